/*
 * Declares an adapter class that takes a UserModel and has no body.
 */
package com.talretor.app_android.function.account.adapter

import com.talretor.app_android.model.user.UserModel

class AccountLoginAdapter(userData: UserModel)
