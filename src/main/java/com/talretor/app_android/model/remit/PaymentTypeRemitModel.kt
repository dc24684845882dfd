/*
 * Holds a payment type's fields plus a display name, a remit amount and a remit description, all
 * mutable and defaulted.
 */
package com.talretor.app_android.model.remit

/**
 * Repeats every PaymentTypeModel property but does not extend that class, so a field added to one
 * is not added to the other.
 */
data class PaymentTypeRemitModel(var activate:Boolean = false,
                                 var id: Int = 0,
                                 var name: String = "",
                                 var display_name: String = "",
                                 var image_url: String = "",
                                 var update_time: String = "",
                                 var create_time: String = "",
                                 var remit_amount:Double = 0.0,
                                 var remit_desc:String = ""
)
