/*
 * Enumerates the three payment methods a checkout can select.
 */
package com.talretor.app_android.manager

enum class PaymentType {
  WECHAT,
  CARD,
  ALIPAY
}
