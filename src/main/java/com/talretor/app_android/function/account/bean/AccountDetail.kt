/*
 * Holds a nullable user as the account-detail row in AccountFragment's multi-type list.
 */
package com.talretor.app_android.function.account.bean

import com.talretor.app_android.model.user.UserModel

class AccountDetail(var accountDetail: UserModel?)
