/*
 * Keeps a shopping cart as a JSON CartModel in ShareManager storage and works out its quantities,
 * prices and discounts. Nearly every method calls fetchCart first, which re-reads storage into the
 * cart field, then reads or changes that field; putCart writes the field back, so it must only run
 * after a fetch has assigned it. Changes to the set of products or their selection end by
 * refreshing the optional badge. Prices use promo rules, new-customer eligibility and VIP status
 * from userManager, and a backend call can replace the stored product details while keeping
 * quantity and selection.
 */
package com.talretor.app_android.manager

import android.content.Context
import android.view.View

import com.talretor.app_android.function.common.popup.PopupBtn2View
import com.talretor.app_android.macro.priceFormat
import com.talretor.app_android.macro.vipPriceFormat
import com.talretor.app_android.manager.ui.AlertManager
import com.talretor.app_android.model.app.CartModel
import com.talretor.app_android.model.product.ProductModel
import com.talretor.app_android.model.promo.PromoModel
import com.talretor.app_android.network.ApiClient
import com.talretor.app_android.response.ProductsInfoResponse
import com.talretor.app_android.service.ProductsInfoService
import com.google.android.material.badge.BadgeDrawable
import com.google.gson.Gson
import com.orhanobut.logger.Logger

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CartManager {

    /**
     * Storage key under which the cart JSON is read and written.
     */
    private val SHAREDPREFERENCES_KEY_CART = "app.cart"
    /**
     * Snapshot from the last fetchCart; it is overwritten by almost every call, so edits to it
     * only last if putCart follows.
     */
    var cart: CartModel? = null

    private val gson  = Gson()
    /**
     * Optional badge; while null, badge updates do nothing.
     */
    var badge: BadgeDrawable? = null

    fun addToCart(product: ProductModel) {
        product.selected = true
        // Preorder items are only added after the user accepts the remote-config popup; other
        // items are added at once.
        if (product.preorder) {//预售弹窗
            val context: Context = ContextManager.context!!
            val popup: PopupBtn2View = PopupBtn2View(context)
            var title = remoteConfigManager.remoteConfig.getString("popup_preorder_addCart_title")
            var message = remoteConfigManager.remoteConfig.getString("popup_preorder_addCart_desc")
            popup.setTitle(title, message)
            popup.confirmBtn.text = "Accept"
            popup.confirmBtn.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    popup.dismiss()
                    // modifyProduct also shows its own stock or added alert, so the user may see
                    // one of these alerts twice here.
                    if(modifyProduct(product,1)){
                        AlertManager.showAddToCart(product.name)
                    }else{
                        AlertManager.showOverStock(product.name)
                    }

                }
            })
            popup.showPopupWindow()
        } else {
            if(modifyProduct(product,1)){
                AlertManager.showAddToCart(product.name)
            }
        }
    }

    //更新安卓角标
    fun updateBadge() {
        modifyBadge(countOfCartItem())
    }

    fun emptyCart(): CartModel {
        //清空购物车
        val cart: CartModel = CartModel(mutableSetOf())
        // Writes the empty cart to storage but does not assign the cart field; callers such as
        // fetchCart's users assign the returned value.
        var carts = gson.toJson(cart, CartModel::class.java)
        //更新安卓角标
        modifyBadge(0)
        val sharedPreferences: ShareManager = ShareManager()
        sharedPreferences.put(SHAREDPREFERENCES_KEY_CART, carts)
        return cart
    }

    /**
     * Collects the selected products from a freshly loaded cart; an empty cart gives an empty
     * list.
     */
    val toPay: MutableList<ProductModel> get() {
        var toPay = mutableListOf<ProductModel>()
        cart = this.fetchCart()
        for (p in cart!!.products) {
            if(p.selected) toPay.add(p)
        }
        return toPay
    }

    /**
     * Removes every selected product, as after checkout, and keeps the unselected ones.
     */
    fun finish() {
        cart = this.fetchCart()
        //remove
        for (p in cart!!.products.toList()) {
            if (p.selected) {
                cart!!.products.remove(p)
            }
        }
        putCart()

        modifyBadge(countOfCartItem())
    }

    //计算角标数量
    fun countOfCartItem(): Int {
        // Sums cart_qty of selected products only, e.g. quantities 2 and 3 selected plus 4
        // unselected give a badge of 5.
        cart = this.fetchCart()
        var result = 0
        for (p in cart!!.products) {
            if(p.selected){
                result += p.cart_qty
            }
        }
        return result
    }

    fun selectAll(selected: Boolean) {
        cart = this.fetchCart()
        for (p in cart!!.products) p.selected = selected
        putCart()
        updateBadge()
    }

    val isSelectAll: Boolean get() {
        cart = this.fetchCart()
        // An empty cart counts as all selected.
        for (p in cart!!.products) if (!p.selected) return false
        return true
    }

    fun selectProduct(product: ProductModel, selected: Boolean) {
        cart = this.fetchCart()
        for (p in cart!!.products) {
            if (p.id == product.id) {
                p.selected = selected
                break
            }
        }
        putCart()
        updateBadge()
    }

    fun changeSelectedProduct(product: ProductModel) {
        cart = this.fetchCart()
        for (p in cart!!.products) {
            if (p.id == product.id) {
                p.selected = !p.selected
                break
            }
        }
        putCart()
        updateBadge()
    }


    fun getCartWeight(): Double {
        cart = this.fetchCart()
        var result = 0.0
        // Weight times quantity for each selected item, e.g. 0.5 × 4 plus 1.2 × 1 gives 3.2.
        for (p in cart!!.products) if (p.selected) result += (p.weight * p.cart_qty)
        return result
    }

    fun existPreorder(): Boolean {
        cart = this.fetchCart()
        for (p in cart!!.products) if (p.selected && p.preorder) return true
        return false
    }

    fun deleteProductFromCart(product: ProductModel): Boolean {
        cart = this.fetchCart()
        for (p in cart!!.products) {
            if (p.id == product.id) {
                // Returns straight after removing, so the set is not iterated again after the
                // change.
                cart!!.products.remove(p)
                putCart()
                modifyBadge(countOfCartItem())
                return true
            }
        }
        return false
    }

    //根据商品计算购物车商品subtotal
    val cartTotal: Double get() {
        // Adds getSubTotal of each selected product and rounds the sum with priceFormat.
        cart = this.fetchCart()
        var total = 0.0
        for (p in cart!!.products) {
            if (p.selected) {
                total += getSubTotal(p)
            }
        }
        return priceFormat(total)
    }

    val cartDiscount: Double get() {
        cart = this.fetchCart()
        var discount = 0.0
        for (p in cart!!.products) {
            if (p.selected) {
                // Each product's discount is its regular value of ordered units, free units
                // included, minus its subtotal.
                discount += getSubTotalDiscount(p)
            }
        }
        return priceFormat(discount)
    }

    val cartVIPDiscount: Double get() {
        cart = this.fetchCart()
        var vipDiscount = 0.0
        for (p in cart!!.products) {
            if (p.selected) {
                // VIP savings per selected product, from getVIPDiscount times quantity.
                vipDiscount += getSubTotalVIPDiscount(p)
            }
        }
        return priceFormat(vipDiscount)
    }

    fun getSubTotal(product: ProductModel): Double {
        // Promo rules come from the stored copy, which must exist or the !! throws, while quantity
        // comes from the argument.
        val cartProduct = getProduct(product)!!
        val promo = cartProduct.promo
        // Type 3 sells full groups of condition_qty at special_price per unit and the rest at
        // getPrice, e.g. qty 5, condition 2: 4 units at the special price plus 1 at getPrice; a
        // condition_qty of 0 throws ArithmeticException.
        if (promo.promo_type_id == 3 && (!promo.new_customer || userManager.isNewCustomer())) {
            val groupedQty = (product.cart_qty / promo.condition_qty) * promo.condition_qty
            val restQty = (product.cart_qty - groupedQty)
            return groupedQty * promo.special_price + restQty * getPrice(product)
        } else if (promo.promo_type_id == 6 && (!promo.new_customer || userManager.isNewCustomer())) {
            // Type 6 charges full groups at getPrice, which is the special price once qty reaches
            // the condition, and leftovers at regular price, e.g. qty 5, condition 2: 4 special
            // plus 1 regular; below the condition all units are regular.
            val groupedQty = (product.cart_qty / promo.condition_qty) * promo.condition_qty
            val restQty = (product.cart_qty - groupedQty)
            return groupedQty * getPrice(product) + restQty * product.regular_price
        }
        // Only this fallback path is rounded; the two promo branches return unrounded sums.
        return priceFormat(product.cart_qty * getPrice(product))
    }

    fun getSubTotalDiscount(product: ProductModel): Double {
        // For type 4, free units are valued at regular price, e.g. qty 5, condition 2, free 1: 7
        // units × regular minus the subtotal.
        return priceFormat((getOrderQty(product) * product.regular_price) - getSubTotal(product))
    }

    fun getSubTotalVIPDiscount(product: ProductModel):Double {
        return priceFormat(product.cart_qty * this.getVIPDiscount(product))
    }

    /**
     * Counts units across all products sharing the promo rule, selected or not.
     */
    fun getQtyOfPromoInCart(ruleId: Int): Int {
        cart = this.fetchCart()
        var result = 0
        for (p in cart!!.products) {
            if (ruleId == p.promo.rule_id) {
                result += p.cart_qty
            }
        }
        return result
    }

    fun getPrice(product: ProductModel): Double {
        val promo = product.promo
        // Type 7 pools quantity across its rule, e.g. 2 of one item and 1 of another with
        // condition 3 makes both special priced.
        if (promo.promo_type_id == 7 && (!promo.new_customer || userManager.isNewCustomer()) && getQtyOfPromoInCart(promo.rule_id) >= promo.condition_qty) {
            return priceFormat(promo.special_price)
        }
        if (promo.promo_type_id == 6 && (!promo.new_customer || userManager.isNewCustomer()) && product.cart_qty >= promo.condition_qty) return priceFormat(promo.special_price)
        // Any other eligible promo keeps the regular price and blocks the VIP price below.
        if (promo.promo_type_id > 0 && (!promo.new_customer || userManager.isNewCustomer())) return priceFormat(product.regular_price)
        // Only items without an eligible promo reach the VIP price path.
        return if (userManager.isVIP()) vipPriceFormat(product.regular_price) else priceFormat(product.regular_price)
    }

    fun getDiscount(product: ProductModel): Double {
        return priceFormat(product.regular_price - getPrice(product))
    }

    fun getVIPDiscount(product: ProductModel):Double {
        val promo: PromoModel = product.promo
        // Returns no VIP saving for promos open to everyone, and for new-customer promos when the
        // current user is a new customer.
        if (promo.promo_type_id > 0) {
            if (!promo.new_customer) {
                return 0.00
            } else if (userManager.getCurrentUser() != null && userManager.getCurrentUser()!!.new_customer) {
                return 0.00
            }
        }
        // Otherwise 10 percent of the regular price, e.g. 0.10 × 20.0 gives 2.0; isVIP is not
        // checked here.
        return (product.regular_price * 0.10)
    }

    fun getOrderQty(product: ProductModel): Int {
        val promo: PromoModel = product.promo
        if (promo.promo_type_id == 4 && (!promo.new_customer || userManager.isNewCustomer())) {
            // Type 4 adds free units per full group, e.g. qty 7, condition 3, free 1 gives 2 free
            // and 9 ordered.
            var free = (product.cart_qty / promo.condition_qty) * promo.free
            return (product.cart_qty + free)
        }
        return (product.cart_qty)
    }

    fun modifyProduct(product: ProductModel, qty: Int):Boolean {
        cart = this.fetchCart()
        //check num
        if (!checkQtyOfProduct(product, qty)) {
            AlertManager.showOverStock(product.name)
            return false
        }

        if (qty > 0) AlertManager.showAddToCart(product.name)
        if (existProduct(product)) {
            val p = getProduct(product)
            // The stored entry is removed before cart_qty changes and re-added only while
            // positive, so a negative qty that brings it to zero or below drops the product.
            cart!!.products.remove(p!!)
            p.cart_qty = p.cart_qty + qty
            if (p.cart_qty > 0) {
                cart!!.products.add(p)
            }
        } else {
            // A new product always starts at quantity 1, whatever qty was passed.
            product.cart_qty = 1
            cart!!.products.add(product)
        }
        putCart()
        updateBadge()
        return true
    }

    fun countOfCartProduct():Int {
        cart = this.fetchCart()
        var result = 0
        for (p in cart!!.products) {
            result += 1
        }
        return result
    }

    fun fetchCart(): CartModel {
        val sharedPreferences: ShareManager = ShareManager()
        var store = sharedPreferences.get(SHAREDPREFERENCES_KEY_CART)
        // A missing or empty string, or JSON whose products field is null, resets storage to an
        // empty cart.
        if (store != null && !store.isNullOrEmpty()) {
            var cart = Gson().fromJson(store, CartModel::class.java)
            this.cart = cart
            if (cart.products == null) {
                return emptyCart()
            }
            return cart
        }
        return emptyCart()
    }

    /**
     * Serializes the cart field, so callers must have assigned it through fetchCart first.
     */
    private fun putCart() {
        val carts = gson.toJson(cart, CartModel::class.java)
        val sharedPreferences: ShareManager = ShareManager()
        sharedPreferences.put(SHAREDPREFERENCES_KEY_CART, carts)
    }

    private fun checkQtyOfProduct(product: ProductModel,incrQty: Int = 1): Boolean {
        val p = getProduct(product)
        if (p != null) {
            // Rejects when the new total would exceed stock, e.g. cart_qty 3 plus 1 against stock
            // 3.
            if (p.cart_qty + incrQty > product.stock_quantity) return false
            // A promo limit of 0 or less means no limit.
            if (p.cart_qty + incrQty > product.promo.limit && p.promo.limit > 0) return false
        } else if (product.stock_quantity < 1) return false
        return true
    }

    /**
     * Products are matched by id only, not by object equality.
     */
    fun getProduct(product: ProductModel): ProductModel? {
        cart = this.fetchCart()
        for (p in cart!!.products) {
            if (p.id == product.id) return p
        }
        return null
    }

    fun getProductById(productId: Int): ProductModel? {
        cart = this.fetchCart()
        for (p in cart!!.products) {
            if (p.id == productId) return p
        }
        return null
    }

    private fun existProduct(product: ProductModel): Boolean {
        val p = getProduct(product)
        return p != null
    }

    private fun modifyBadge(count: Int) {
        // The badge is made visible even when the count is 0.
        if (badge != null) badge!!.number = count
        if (badge != null) badge!!.isVisible = true
    }

    //////BackEnd相关
    fun checkQtyWithBackend(): Map<String, MutableList<String>> {
        // Only builds the "ids" request body from the cart's product ids; no request is sent.
        cart = this.fetchCart()
        val idArr = mutableListOf<String>()
        for (p in cart!!.products) idArr.add(p.id.toString());
        return mapOf("ids" to idArr)
    }

    fun checkProductInfoWithBackend() {
        cart = this.fetchCart()
        val idArr = mutableListOf<String>()
        for (p in cart!!.products) idArr.add(p.id.toString())
        val params = mapOf("ids" to idArr)
        val client = ApiClient.getApiClient("application/json")
        val service = client.create(ProductsInfoService::class.java)
        val call = service.fetchProductsInfo(params)
        // The callback runs later, so the cart may have changed between building the id list and
        // handling the reply.
        call.enqueue(object :Callback<ProductsInfoResponse>{
            override fun onResponse(call: Call<ProductsInfoResponse>, response: Response<ProductsInfoResponse>) {
                Logger.d(response)
                var body = response.body()
                // Only a 200 status with a body replaces cart entries; other responses leave
                // storage untouched.
                if (response.code() == 200 && body != null) {
                    servicesManager.commonSuccess(response.code(), body.code)
                    for (product in body.data) {
                        // Keeps the stored quantity and selection on the fresh product data; a
                        // returned id that is no longer in the cart makes the !! throw.
                        val productTemp = getProduct(product)!!
                        product.cart_qty = productTemp.cart_qty
                        product.selected = productTemp.selected
                        //替换购物车
                        cart!!.products.remove(productTemp)
                        cart!!.products.add(product)
                        putCart()
                    }
                }
            }

            override fun onFailure(call: Call<ProductsInfoResponse>, t: Throwable) {
                servicesManager.commonError(t)
            }
        })
    }
}

/**
 * Shared instance used by the rest of the app.
 */
var cartManager = CartManager()
