/*
 * Holds the checkout choices for one order: pickup or delivery, contact, notes, payment type and
 * top-up selection. It turns them into totals and NewOrderModel requests. Totals add cartManager's
 * cart total to the shipping fee, or use the top-up level's price when isTopup is set, then
 * subtract user credit or the remit amount. createOrder needs contact set, and top-up paths need
 * topupLevel and topupProduct set, because these are force-unwrapped.
 */
package com.talretor.app_android.manager

import com.talretor.app_android.macro.DeviceFunction
import com.talretor.app_android.macro.getPriceString
import com.talretor.app_android.model.order.NewOrderModel
import com.talretor.app_android.model.order.OrderAddressModel
import com.talretor.app_android.model.order.OrderLineItemModel
import com.talretor.app_android.model.order.OrderModel
import com.talretor.app_android.model.order.OrderShippingLineModel
import com.talretor.app_android.model.payment.TopupLevelModel
import com.talretor.app_android.model.product.ProductModel
import com.talretor.app_android.model.remit.PaymentTypeRemitModel
import com.talretor.app_android.model.user.AccountContactModel
import com.stripe.android.Stripe

class ContactManager {
  /**
   * Read by createOrder to choose between a note naming pickupBranch and a plain delivery note.
   */
  var isPickup = false
  var isAuckland = false
  var pickupBranch = ""
  var paymentType = PaymentType.WECHAT
  var paymentTypeIdx = 0
  var remitAmount: Double = 0.0
  var isTopup = false
  var orderShippingFee: Double = 0.0
  var order: OrderModel? = null
  var isAgreeTAC: Boolean = false
  /**
   * Its display_name becomes the order's payment method unless createOrder is called with
   * isCredit; null gives an empty string.
   */
  var paymentTypeObj: PaymentTypeRemitModel? = null

  var contact: AccountContactModel? = null
  var notes = ""

  var topupLevel: TopupLevelModel? = null
  var topupProduct: ProductModel? = null
  lateinit var stripe: Stripe

  /**
   * Top-up orders ignore cart and shipping. For example, cart 40.0 plus shipping 5.0 gives 45.0.
   * Throws if isTopup is set while topupLevel is null.
   */
  fun getOrderTotal(): Double {
    if(isTopup) {
      return topupLevel!!.price
    }
    return cartManager.cartTotal + orderShippingFee
  }

  val orderTotalToPay: Double get() {
    if(isTopup) {
      return topupLevel!!.price
    }
    // Credit takes precedence over remitAmount: with total 50.0, credit 20.0 leaves 30.0 to pay,
    // and credit 80.0 leaves 0.0 rather than a negative amount.
    if(userManager.credit > 0) {
      val topay = getOrderTotal() - userManager.credit
      return if (topay >= 0) {
        topay
      } else {
        0.0
      }
    }
    // Reached only with zero or negative credit; for example, total 50.0 and remitAmount 5.0 give
    // 45.0.
    return getOrderTotal() - remitAmount
  }
  /**
   * Applies the smaller of credit and order total, so credit 80.0 on a 50.0 order uses 50.0.
   */
  val orderCreditUsage: Double get() {
    if(isTopup) return 0.0
    if(userManager.credit >= getOrderTotal()) {
      return getOrderTotal()
    }
    return userManager.credit
  }

  val totalTopup: Double get() {
    if(!isTopup) return 0.0
    return topupLevel!!.price
  }

  fun createOrder(isCredit: Boolean = false): NewOrderModel {
    val orderAddress = OrderAddressModel()
    // Reads the shared contactManager, not this instance, and throws if no contact is set; the
    // same address fills both billing and shipping.
    val contact = contactManager.contact!!
    orderAddress.address_1 = contact.street
    orderAddress.address_2 = contact.area
    orderAddress.country = contact.country
    orderAddress.phone = contact.phone
    orderAddress.email = contact.email
    orderAddress.first_name = contact.first_name
    orderAddress.last_name = contact.last_name
    orderAddress.postcode = contact.zipcode
    orderAddress.state = contact.region

    val cartItems = cartManager.toPay

    var listOfLineItems = ArrayList<OrderLineItemModel>()
    cartItems.forEach { cartItem ->
      val orderLineItem = OrderLineItemModel()
      orderLineItem.product_id = cartItem.id
      // Quantity and subtotal come from cartManager, and sub_total and total receive the same
      // formatted value.
      orderLineItem.quantity = cartManager.getOrderQty(cartItem)

      orderLineItem.sub_total = getPriceString(cartManager.getSubTotal(cartItem))
      orderLineItem.total = getPriceString(cartManager.getSubTotal(cartItem))
      listOfLineItems.add(orderLineItem)
    }

    val orderShippingLineModel = OrderShippingLineModel()
    orderShippingLineModel.method_id = "shipping fee"
    orderShippingLineModel.method_title = "shipping fee"
    orderShippingLineModel.total = getPriceString(contactManager.orderShippingFee)

    val orderShippingLines = listOf(orderShippingLineModel)

    val neworder = NewOrderModel(
      billing = orderAddress,
      shipping = orderAddress,
      line_items = listOfLineItems,
      shipping_lines = orderShippingLines
    )

    // Passing isCredit replaces the selected payment type with the literal Credit.
    neworder.payment_method = paymentTypeObj?.display_name ?: ""
    neworder.payment_method_title = paymentTypeObj?.display_name ?: ""
    if(isCredit)
    {
      neworder.payment_method = "Credit"
      neworder.payment_method_title = "Credit"
    }


    // The note records the app version, pickup branch or delivery, and the user's notes, framed by
    // rows of asterisks.
    val deliveryType = if (contactManager.isPickup) {
    "Pick up at ${contactManager.pickupBranch}"
    } else {
      "Delivery"
    }
    neworder.customer_note = "*****************************\n Android ${DeviceFunction.appVersionName} - $deliveryType \n*****************************\n 客户留言: ${contactManager.notes} )"

    return neworder
  }
  /**
   * Builds a one-item order for topupProduct at the topupLevel price, with a zero shipping line
   * and no billing or shipping address; throws if either top-up field is null.
   */
  fun createTopupOrder(): NewOrderModel
  {
    val orderAddress = OrderAddressModel()

    var listOfLineItems = ArrayList<OrderLineItemModel>()
    val orderLineItem = OrderLineItemModel()
    orderLineItem.product_id = topupProduct!!.id
    orderLineItem.quantity = 1

    orderLineItem.sub_total = getPriceString(topupLevel!!.price)
    orderLineItem.total = getPriceString(topupLevel!!.price)
    listOfLineItems.add(orderLineItem)

    val orderShippingLineModel = OrderShippingLineModel()
    orderShippingLineModel.method_id = "shipping fee"
    orderShippingLineModel.method_title = "shipping fee"
    orderShippingLineModel.total = getPriceString(0.0)

    val orderShippingLines = listOf(orderShippingLineModel)

    // The first two positional arguments receive the selected payment type's display name, or an
    // empty string when none is chosen.
    val neworder = NewOrderModel(
      paymentTypeObj?.display_name ?: "",
      paymentTypeObj?.display_name ?: "",
      billing = null,
      shipping = null,
      line_items = listOfLineItems,
      shipping_lines = orderShippingLines
    )

    return neworder
  }
}

/**
 * createOrder reads from this shared instance, so state set on any other ContactManager is not
 * used for the address, shipping fee or note.
 */
var contactManager = ContactManager()
