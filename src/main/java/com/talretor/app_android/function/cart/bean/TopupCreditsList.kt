/*
 * Wraps one mutable, nullable list of TopupLevelModel items and nothing else.
 */
package com.talretor.app_android.function.cart.bean

import com.talretor.app_android.model.payment.TopupLevelModel

class TopupCreditsList(
    var topupCreditsList:List<TopupLevelModel>?
) {
}
