/*
 * Fills product views. setImage loads the product, promo and remit images with Picasso and toggles
 * a low-stock label. The two setAliWechat methods show the remit title image and rule text.
 * setPromo picks price labels, values and a label background by promo type. Every method writes
 * straight into the views passed in and keeps no state, and where data is missing, several paths
 * leave text views as they were.
 */
package com.talretor.app_android.manager

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.talretor.app_android.R
import com.talretor.app_android.macro.getPriceString
import com.talretor.app_android.macro.getVIPPriceString
import com.talretor.app_android.model.product.ProductModel
import com.rishabhharit.roundedimageview.RoundedImageView
import com.squareup.picasso.Picasso

class PromoManager {
  /**
   * Only the first product image is loaded; with an empty list, pImageView is left as it was.
   */
  fun setImage(product: ProductModel, pImageView: ImageView, pDiscountImageView: ImageView, pAliWechatImageView: ImageView,pLowStock:TextView) {
    if(product.images.isNotEmpty()) {
      Picasso.get().load(product.images[0].image_src).placeholder(R.drawable.placeholder).into(pImageView)
    }
    // Low stock means three or fewer: a quantity of 3 shows the label and 4 hides it.
    if (product.stock_quantity>3){
      pLowStock.setVisibility(View.GONE)
    } else{
      pLowStock.setVisibility(View.VISIBLE)
    }
    // A rule_id above zero marks a promo with its own badge image; otherwise the badge view shows
    // placeholder_null.
    if(product.promo.rule_id > 0) {
      Picasso.get().load(product.promo.image_url).placeholder(R.drawable.placeholder_null).into(pDiscountImageView)
    } else {
      pDiscountImageView.setImageResource(R.drawable.placeholder_null)
    }
    if(product.remit != null) {
      Picasso.get().load(product.remit!!.image_url).placeholder(R.drawable.placeholder_null).into(pAliWechatImageView)
    } else {
      pAliWechatImageView.setImageResource(R.drawable.placeholder_null)
    }
  }

  /**
   * Sets the redirect label only when the remit rule text is non-empty. Without a remit, only the
   * title image is reset, and both text views keep their earlier text.
   */
  fun setAliWechatImage(product: ProductModel, pAliWechatTitleImg: ImageView , pAliWechatText: TextView, pAliWechatRedirect: TextView){
    if(product.remit != null) {
      Picasso.get().load(product.remit!!.title_image_src).placeholder(R.drawable.placeholder_null)
        .into(pAliWechatTitleImg)
      pAliWechatText.setText(product.remit!!.remit_rule_desc)

      if(!product.remit!!.remit_rule_desc.isNullOrEmpty()){
        pAliWechatRedirect.setText("凑单")
      }
    } else {
      pAliWechatTitleImg.setImageResource(R.drawable.placeholder_null)
    }

  }
  
  /**
   * Same as setAliWechatImage, without the redirect label.
   */
  fun setAliWechatImageWithoutbutton(product: ProductModel, pAliWechatTitleImg: ImageView , pAliWechatText: TextView){
    if(product.remit != null) {
      Picasso.get().load(product.remit!!.title_image_src).placeholder(R.drawable.placeholder_null)
        .into(pAliWechatTitleImg)
      pAliWechatText.setText(product.remit!!.remit_rule_desc)
    } else {
      pAliWechatTitleImg.setImageResource(R.drawable.placeholder_null)
    }
    
  }

  /**
   * Branches on promo_type_id. Types below 1, and new-customer promos shown to a customer who is
   * not new, get regular pricing. Types 3, 4, 6 and 7 have their own layouts, and any other type
   * returns without touching the views.
   */
  fun setPromo(product:ProductModel, pPriceLabel: TextView, pPrice: TextView, pVipPriceLabel: TextView, pVipPrice: TextView, pVipPriceBgImage: RoundedImageView) {
    
    
    val promo = product.promo
    // new_customer == true treats null as false. For example, type 7 with new_customer true for a
    // returning customer takes this branch and shows prices derived from regular_price.
    if(promo.promo_type_id < 1 || (promo.new_customer == true && !userManager.isNewCustomer())) {
      pPriceLabel.setText(R.string.promo_0_normal_price_label)
      pVipPriceLabel.setText(R.string.promo_0_vip_price_label)
      pPriceLabel.visibility = TextView.VISIBLE
      pPrice.visibility = TextView.VISIBLE
      pVipPriceBgImage.setImageResource(R.drawable.vip_label_background)
      pPrice.setText(getPriceString(product.regular_price))
      pVipPrice.setText(getVIPPriceString(product.regular_price))
      return
    }
  

    // Each branch sets visibility explicitly, so price views hidden for a type 4 product are shown
    // again when the same views are later filled for another type.
    if(promo.promo_type_id == 7) {
      // With condition_qty above 1, the label states the required quantity (3 gives a label about
      // 3 items), and the special price sits beside the single-item regular price.
      if(promo.condition_qty > 1) {
        val extraPriceText = "任意满${promo.condition_qty}件\nmore than ${promo.condition_qty}"
        pPriceLabel.setText(R.string.promo_single_price_label)
        pVipPriceLabel.setText(extraPriceText)
        pPrice.visibility = TextView.VISIBLE
        pPriceLabel.visibility = TextView.VISIBLE
        pVipPriceBgImage.setImageResource(R.drawable.special_label_background)
        pPrice.setText(getPriceString(product.regular_price))
        pVipPrice.setText(getPriceString(promo.special_price))
      } else {
        if(promo.new_customer == true) {
          pVipPriceLabel.setText(R.string.promo_new_customer_price_label)
        } else {
          pVipPriceLabel.setText(R.string.promo_special_price_label)
        }
        pPriceLabel.setText(R.string.promo_original_price_label)
        pPrice.visibility = TextView.VISIBLE
        pPriceLabel.visibility = TextView.VISIBLE
        pVipPriceBgImage.setImageResource(R.drawable.special_label_background)
        pPrice.setText(getPriceString(product.regular_price))
        // Unlike types 3 and 6, the single-quantity type 7 price comes from cartManager.getPrice
        // rather than promo.special_price.
        pVipPrice.setText(getPriceString(cartManager.getPrice(product)))
      }
      return
    }
    // Type 6 produces the same output as type 3 below.
    if(promo.promo_type_id == 6) {
      if(promo.condition_qty > 1) {
        val extraPriceText = "${promo.condition_qty}个价格\nfor"
        pPriceLabel.setText(R.string.promo_single_price_label)
        pVipPriceLabel.setText(extraPriceText)
        pPrice.visibility = TextView.VISIBLE
        pPriceLabel.visibility = TextView.VISIBLE
        pVipPriceBgImage.setImageResource(R.drawable.special_label_background)
        pPrice.setText(getPriceString(product.regular_price))
        pVipPrice.setText(getPriceString(product.promo.special_price))
      } else {
        if(promo.new_customer == true) {
          pVipPriceLabel.setText(R.string.promo_new_customer_price_label)
        } else {
          pVipPriceLabel.setText(R.string.promo_special_price_label)
        }
        pPriceLabel.setText(R.string.promo_original_price_label)
        pPrice.visibility = TextView.VISIBLE
        pPriceLabel.visibility = TextView.VISIBLE
        pVipPriceBgImage.setImageResource(R.drawable.special_label_background)
        pPrice.setText(getPriceString(product.regular_price))
        pVipPrice.setText(getPriceString(product.promo.special_price))
      }
      return
    }
    // Type 4 has no quantity variant. The regular price views are made INVISIBLE, which keeps
    // their layout space, and only the cartManager price shows.
    if(promo.promo_type_id == 4) {
      pPriceLabel.setText(R.string.promo_original_price_label)
      if(promo.new_customer == true) {
        pVipPriceLabel.setText(R.string.promo_new_customer_price_label)
      } else {
        pVipPriceLabel.setText(R.string.promo_special_price_label)
      }
      pPriceLabel.visibility = TextView.INVISIBLE
      pPrice.visibility = TextView.INVISIBLE
      pVipPriceBgImage.setImageResource(R.drawable.special_label_background)
      pPrice.setText(getPriceString(product.regular_price))
      pVipPrice.setText(getPriceString(cartManager.getPrice(product)))
      return
    }

    // Multi-quantity and single-quantity layouts both show promo.special_price as the special
    // price.
    if(promo.promo_type_id == 3) {
      if(promo.condition_qty > 1) {
        val extraPriceText = "${promo.condition_qty}个价格\nfor"
        pPriceLabel.setText(R.string.promo_single_price_label)
        pVipPriceLabel.setText(extraPriceText)
        pPrice.visibility = TextView.VISIBLE
        pPriceLabel.visibility = TextView.VISIBLE
        pVipPriceBgImage.setImageResource(R.drawable.special_label_background)
        pPrice.setText(getPriceString(product.regular_price))
        pVipPrice.setText(getPriceString(product.promo.special_price))
      } else {
        if(promo.new_customer == true) {
          pVipPriceLabel.setText(R.string.promo_new_customer_price_label)
        } else {
          pVipPriceLabel.setText(R.string.promo_special_price_label)
        }
        pPriceLabel.setText(R.string.promo_original_price_label)
        pPrice.visibility = TextView.VISIBLE
        pPriceLabel.visibility = TextView.VISIBLE
        pVipPriceBgImage.setImageResource(R.drawable.special_label_background)
        pPrice.setText(getPriceString(product.regular_price))
        pVipPrice.setText(getPriceString(product.promo.special_price))
      }
      return
    }
  }
}

/**
 * Single top-level instance; PromoManager holds no state, so sharing it carries no per-product
 * data between calls.
 */
val promoManager = PromoManager()
