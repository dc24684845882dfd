package com.talretor.app_android.function.cart.fragment

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talretor.app_android.R
import com.talretor.app_android.function.cart.adapter.CartEmptyImageAdapter
import com.talretor.app_android.function.cart.adapter.CartEmptyListAdapter
import com.talretor.app_android.function.cart.adapter.CartProductListAdapter
import com.talretor.app_android.function.cart.adapter.CartRecProductAdapter
import com.talretor.app_android.function.cart.bean.CartEmptyImage
import com.talretor.app_android.function.cart.bean.CartEmptyList
import com.talretor.app_android.function.cart.bean.CartProductList
import com.talretor.app_android.function.common.interfaces.CellClickListener
import com.talretor.app_android.function.common.popup.PopupBtn2View
import com.talretor.app_android.function.common.popup.PopupBtn3View
import com.talretor.app_android.function.home.adapter.HomeColumnAdapter
import com.talretor.app_android.function.home.bean.Column
import com.talretor.app_android.function.home.bean.SceneRecProductList
import com.talretor.app_android.macro.getPriceString
import com.talretor.app_android.manager.ContextManager
import com.talretor.app_android.manager.cartManager
import com.talretor.app_android.manager.remoteConfigManager
import com.talretor.app_android.manager.servicesManager
import com.talretor.app_android.manager.userManager
import com.talretor.app_android.manager.ui.HUDManager
import com.talretor.app_android.manager.ui.buttonDisableOneMoment
import com.talretor.app_android.model.cart.CartUploadRequestModel
import com.talretor.app_android.model.product.ProductModel
import com.talretor.app_android.network.ApiClient
import com.talretor.app_android.response.CartUploadResponse
import com.talretor.app_android.response.ProductCheckQtyResponse
import com.talretor.app_android.response.ProductRecommendResponse
import com.talretor.app_android.service.CartUploadService
import com.talretor.app_android.service.ProductCheckQtyService
import com.talretor.app_android.service.ProductRecommendService
import com.shashank.sony.fancydialoglib.FancyAlertDialog
import me.drakeet.multitype.Items
import me.drakeet.multitype.MultiTypeAdapter
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

/**
 * Drives the cart screen: it shows the cart, recommendations and price labels, and runs checkout
 * through a stock check, a preorder prompt and a VIP/credit check before navigating. The order is
 * view creation (listeners, a cart upload), then the view setup that builds the adapter, then the
 * recommendation response that fills the list. The shared cartManager holds the cart state that
 * every handler reads.
 */
class CartFragment : Fragment() {
    private var cartProductListAdapter: CartProductListAdapter? = null
    private var cartRecProductAdapter: CartRecProductAdapter? = null
    /**
     * Created in onViewCreated, so every method that dereferences it with !! must run after that
     * point.
     */
    internal var mMultiTypeAdapter: MultiTypeAdapter? = null

    /**
     * Rebuilt from scratch on each setCartPageView call rather than edited in place.
     */
    private var mItems = Items()
    /**
     * Stays empty until the recommendation request succeeds, so any rebuild before that shows an
     * empty recommendation section.
     */
    private var recProducts: List<ProductModel> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.fragment_cart, container, false)
        val checkoutButton = v.findViewById<TextView>(R.id.cart_checkout_button)
        val cartSelectAllButton = v.findViewById<ImageView>(R.id.cart_select_all_img)
        val layout = v.findViewById<ConstraintLayout>(R.id.checkout_vip_save_bar)
        val cartPromptText = v.findViewById<TextView>(R.id.checkout_vip_save_bar_text)
        val cartPromptValue = v.findViewById<TextView>(R.id.checkout_vip_save_bar_value)
        // Shows the loading HUD before the view is built; fetchRecommendProductData shows it again
        // once the view exists.
        HUDManager.show()

        // This user is read once and captured by the click listeners below, so they act on whoever
        // was logged in when the view was created, not at click time.
        val user = userManager.getCurrentUser()
        // The discount figure comes from cartManager whether or not the user is VIP; only the
        // prompt text switches.
        cartPromptValue.text = getPriceString(cartManager.cartVIPDiscount)
        val currentUser = userManager.getCurrentUser()
        // A null user counts as non-VIP, so logged-out users get the customer prompt key.
        if(currentUser != null && currentUser.isVIP){
           cartPromptText.text = remoteConfigManager.remoteConfig.getString("cart_prompt_vip")
        }else{
            cartPromptText.text = remoteConfigManager.remoteConfig.getString("cart_prompt_customer")
        }

        // Only sets the icon when everything is selected; a fresh view otherwise keeps the
        // layout's default state.
        if (cartManager.isSelectAll ){
            cartSelectAllButton.isSelected = true
        }

        // The VIP save bar leads to top-up when a user was captured, otherwise to login.
        layout.setOnClickListener {
            if(user != null){
                val action = CartFragmentDirections.actionCartFragmentToCheckoutTopupFragment2()
                findNavController().navigate(action)
            }else{
                findNavController().navigate(R.id.action_cartFragment_to_login)
            }
        }

        // Flips the icon and pushes the new state into cartManager, so the two stay in step; for
        // example, a selected icon becomes unselected and selectAll(false) clears every row.
        cartSelectAllButton.setOnClickListener {
            if (cartSelectAllButton.isSelected){
                cartSelectAllButton.isSelected = !cartSelectAllButton.isSelected
                cartManager.selectAll(false)
            }else{
                cartSelectAllButton.isSelected = !cartSelectAllButton.isSelected
                cartManager.selectAll(true)
            }

            val total = v.findViewById<TextView>(R.id.cart_select_total)

            // Redraws every row so each item's checkbox reflects the new select-all state.
            mMultiTypeAdapter!!.notifyDataSetChanged()

            // The total and discount labels are read from cartManager half a second later, so they
            // show whatever totals it holds at that moment.
            Handler(Looper.getMainLooper()).postDelayed({
                total.text = getPriceString(cartManager.cartTotal)
                cartPromptValue.text = getPriceString(cartManager.cartVIPDiscount)
            }, 500)
        }

        checkoutButton.setOnClickListener {
            // Clicks on an empty cart do nothing at all.
            if (cartManager.countOfCartItem() != 0){
                buttonDisableOneMoment(it)
                // A logged-in user goes to the stock check, which chains into the preorder and VIP
                // checks; a guest is sent to login first.
                if (user != null) {
                    checkCartQty()
                } else {
                    findNavController().navigate(R.id.action_cartFragment_to_login)
                }
            }
        }

        // The upload runs on every view creation, sending the current cart before the user
        // interacts.
        uploadCartProducts()

        return v
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The request is asynchronous and Retrofit delivers its callback on the main thread
        // afterwards, so mMultiTypeAdapter is already assigned below by the time setCartPageView
        // runs.
        fetchRecommendProductData()

        val total = view.findViewById<TextView>(R.id.cart_select_total)
        val cartPromptValue = view.findViewById<TextView>(R.id.checkout_vip_save_bar_value)
        val cartSelectAllButton = view.findViewById<ImageView>(R.id.cart_select_all_img)

        total.text = getPriceString(cartManager.cartTotal)

        mMultiTypeAdapter = MultiTypeAdapter()
        cartProductListAdapter = CartProductListAdapter()
        // Row clicks with a position refresh the totals and also resync the select-all icon, so
        // unticking one row clears it and ticking the last one sets it.
        cartProductListAdapter!!.setCellClickListener(object: CellClickListener{
            override fun onCellClickListener() {}
            override fun onCellClickListener(position: Int) {
                Handler(Looper.getMainLooper()).postDelayed({
                    total.text = getPriceString(cartManager.cartTotal)
                    cartPromptValue.text = getPriceString(cartManager.cartVIPDiscount)
                    cartSelectAllButton.isSelected = cartManager.isSelectAll
                }, 500)
            }
        })
        cartRecProductAdapter = CartRecProductAdapter()
        // A click on a recommended product may change the cart's contents, so the whole page is
        // rebuilt before the labels refresh.
        cartRecProductAdapter!!.setCellClickListener(object: CellClickListener{
            override fun onCellClickListener() {
                setCartPageView()
                Handler(Looper.getMainLooper()).postDelayed({
                    total.text = getPriceString(cartManager.cartTotal)
                    cartPromptValue.text = getPriceString(cartManager.cartVIPDiscount)
                }, 500)
            }

            override fun onCellClickListener(position: Int) {}

        })
        // Each item class that setCartPageView adds has its binder registered here; CartEmptyList
        // is registered but not produced by the code shown.
        mMultiTypeAdapter!!.register(CartProductList::class.java, cartProductListAdapter!!)
        mMultiTypeAdapter!!.register(SceneRecProductList::class.java, cartRecProductAdapter!!)
        mMultiTypeAdapter!!.register(CartEmptyList::class.java, CartEmptyListAdapter())
        mMultiTypeAdapter!!.register(CartEmptyImage::class.java, CartEmptyImageAdapter())
        mMultiTypeAdapter!!.register(Column::class.java, HomeColumnAdapter())
        val cartPage = view.findViewById<RecyclerView>(R.id.cart_page)
        cartPage.adapter = mMultiTypeAdapter

        val manager = LinearLayoutManager(context)
        manager.orientation = RecyclerView.VERTICAL

        cartPage.layoutManager = manager
    }

    private fun uploadCartProducts(){
        // A null cart gives null products, which are sent as they are.
        val carts = cartManager.cart?.products
        val user = userManager.getCurrentUser()
        // Guests are uploaded with user ID 0.
        var userID = 0
        if (user != null){
            userID = user.id
        }

        val uploadRequestModel = CartUploadRequestModel(carts,userID)

        val apiservice = ApiClient.getApiClient().create(CartUploadService::class.java)
        val call = apiservice.upload(uploadRequestModel)
        call.enqueue(object: Callback<CartUploadResponse> {
            override fun onResponse(call: Call<CartUploadResponse>, response: Response<CartUploadResponse>) {

            }

            override fun onFailure(call: Call<CartUploadResponse>, t: Throwable) {

            }
        })
    }

    private fun fetchRecommendProductData(){
        HUDManager.show()
        val apiService = ApiClient.getApiClient().create(ProductRecommendService::class.java)
        val call = apiService.fetchProductRecommend()

        call.enqueue(object: Callback<ProductRecommendResponse> {
            override fun onResponse(
                call: Call<ProductRecommendResponse>,
                response: Response<ProductRecommendResponse>
            ) {

                // Read once so the null check and the later uses see the same body.
                val detail = response.body()

                // Any status other than 200, or an empty body, leaves the page unchanged and ends the loading.
                if (response.code() == 200 && detail != null) {
                    servicesManager.commonSuccess(response.code(), detail.code)

                    // Replaces the stored list; the page reads it on every later rebuild.
                    recProducts = detail.data

                    setCartPageView()
                } else {
                    // Non-200 or bodiless responses are wrapped in an HttpException and routed
                    // through onFailure, so both error paths end in commonError.
                    onFailure(call, HttpException(response))
                }
            }

            override fun onFailure(call: Call<ProductRecommendResponse>, t: Throwable) {
                servicesManager.commonError(t)
            }
        })
    }

    /**
     * Builds the list top to bottom: a cart section, a header, then the recommendations; internal
     * so other classes in the module can trigger a rebuild.
     */
    internal fun setCartPageView(){
        mItems = Items()
        val cart = cartManager.fetchCart()

        // With a null cart no cart section is added and the page starts at the header.
        if (cart != null){
            // Any non-empty cart is shown as one CartProductList holding a copy of the products,
            // so later changes to the cart's collection don't alter this item.
            if (cart.products.size >= 2){
                mItems.add(CartProductList(cart.products.toList()))
            }else if (cart.products.size == 1){
                mItems.add(CartProductList(cart.products.toList()))
            }else{
                // An existing but empty cart shows the empty-cart image instead.
                mItems.add(CartEmptyImage("emptyimage"))
            }
        }

        mItems.add(Column("为您推荐"))
        mItems.add(SceneRecProductList(recProducts))

        // The adapter gets the new list and a full redraw, so it is never left bound to the old
        // Items object.
        mMultiTypeAdapter!!.items = mItems
        mMultiTypeAdapter!!.notifyDataSetChanged()
    }

    /**
     * Second step of checkout, reached only when stock suffices; without a preorder it moves
     * straight to checkVIP.
     */
    private fun checkPreorder(){
        if (cartManager.existPreorder()){
            val popupbtn2View = PopupBtn2View(ContextManager.context!!)
            val title = remoteConfigManager.remoteConfig.getString("popup_preorder_addCart_title")
            val message = remoteConfigManager.remoteConfig.getString("popup_preorder_addCart_desc")
            popupbtn2View.setTitle(title, message)
            popupbtn2View.confirmBtn.text = "Accept"
            // Accepting closes the popup and continues to the VIP check; the checkout only
            // proceeds through this button.
            popupbtn2View.confirmBtn.setOnClickListener {
                popupbtn2View.dismiss()
                checkVIP()
            }
            popupbtn2View.showPopupWindow()
        }else{
            checkVIP()
        }
    }

    private fun checkVIP() {
        // Non-VIP users always get a choice between checking out directly and topping up, whatever
        // their credit.
        if (!userManager.isVIP()) {
            /** 非VIP */
            val popupbtn3View = PopupBtn3View(ContextManager.context!!)
            val title = remoteConfigManager.remoteConfig.getString("cart_alert_topup_title")
            val message = remoteConfigManager.remoteConfig.getString("cart_alert_topup_desc")
                .replace("$1", getPriceString(cartManager.cartVIPDiscount), ignoreCase = false)
            popupbtn3View.setTitle(title, message)
            popupbtn3View.confirmBtn.text = "直接结账"
            popupbtn3View.confirmBtn.setOnClickListener {
                /** 直接结账 */
                popupbtn3View.dismiss()
                val action = CartFragmentDirections.actionCartFragmentToCheckoutFragment()
                findNavController().navigate(action)
            }
            popupbtn3View.topupBtn.text = "前去充值"
            popupbtn3View.topupBtn.setOnClickListener {
                /** 前去充值 */
                popupbtn3View.dismiss()
                val action = CartFragmentDirections.actionCartFragmentToCheckoutTopupFragment2()
                findNavController().navigate(action)
            }
            popupbtn3View.showPopupWindow()
        } else {
            /** VIP */
            if (cartManager.cartTotal > userManager.credit) {
                /** 金额不足 */
                val popupbtn3View = PopupBtn3View(ContextManager.context!!)
                val title = remoteConfigManager.remoteConfig.getString("cart_alert_insufficient_title")
                // The message gets the credit for $1 and the shortfall for $2; for example, a
                // total of 120 with credit 80 fills in 80 and 40, each passed through
                // getPriceString.
                val message = remoteConfigManager.remoteConfig.getString("cart_alert_insufficient_desc")
                    .replace("$1", getPriceString(userManager.credit), ignoreCase = false)
                    .replace("$2", getPriceString(cartManager.cartTotal - userManager.credit), ignoreCase = false)
                popupbtn3View.setTitle(title, message)
                popupbtn3View.confirmBtn.text = "直接结账"
                popupbtn3View.confirmBtn.setOnClickListener {
                    /** 直接结账 */
                    popupbtn3View.dismiss()
                    val action = CartFragmentDirections.actionCartFragmentToCheckoutFragment()
                    findNavController().navigate(action)
                }
                popupbtn3View.topupBtn.text = "前去充值"
                popupbtn3View.topupBtn.setOnClickListener {
                    /** 前去充值 */
                    popupbtn3View.dismiss()
                    val action = CartFragmentDirections.actionCartFragmentToCheckoutTopupFragment2()
                    findNavController().navigate(action)
                }
                popupbtn3View.showPopupWindow()
            }else{
                // VIP users with enough credit skip any popup and go straight to checkout.
                val action = CartFragmentDirections.actionCartFragmentToCheckoutFragment()
                findNavController().navigate(action)
            }
        }
    }

    /**
     * First step of checkout: the backend reports available quantity per product, and only a clean
     * result continues to checkPreorder.
     */
    private fun checkCartQty(){
        /** 查询库存 */
        val productQtyCheckDataModel = cartManager.checkQtyWithBackend()
        // This client is created with a content-type argument, unlike the other requests here.
        val apiService = ApiClient.getApiClient("application/json").create(ProductCheckQtyService::class.java)
        val call = apiService.checkProductQty(productQtyCheckDataModel)

        call.enqueue(object : Callback<ProductCheckQtyResponse> {
            override fun onResponse(call: Call<ProductCheckQtyResponse>, response: Response<ProductCheckQtyResponse>) {
                val detail = response.body()

                if (response.code() == 200 && detail != null) {
                    servicesManager.commonSuccess(response.code(), detail.code)

                    var show = ""
                    // Each entry pairs a product ID with its available quantity; IDs not found in
                    // the cart are skipped.
                    for ((productId, qty) in detail.data) {
                        val product = cartManager.getProductById(productId)
                        product?.let {
                            val orderQty = cartManager.getOrderQty(it)
                            // Only orders above the available quantity are reported; ordering
                            // exactly the stock passes.
                            if(orderQty > qty){
                                // Lines are joined by newlines; for example, ordering 3 of A with
                                // 1 left and 5 of B with 2 left gives "A only left [ 1 ]", a
                                // newline, then "B only left [ 2 ]".
                                if (show.isNotEmpty()){
                                    show = "$show\n"
                                }
                                show += product.name + " only left [ " + qty + " ]"
                            }
                        }
                    }

                    // An empty message means every cart product is in stock, so checkout moves on
                    // to the preorder step.
                    if (show.isEmpty()) {
                        checkPreorder()
                    } else {
                        // A shortage builds the stock dialog instead; both buttons have empty
                        // handlers, so checkout stops here.
                        FancyAlertDialog.Builder(ContextManager.activity)
                            .setTitle("Stock not available!")
                            .setMessage(show)
                            .setNegativeBtnText("Cancel")
                            .setPositiveBtnBackground(R.color.ThemeColorGrayVeryLight)
                            .setPositiveBtnText("OK")
                            .setNegativeBtnBackground(R.color.ThemeColorMainFront)
                            .isCancellable(true)
                            .OnPositiveClicked { }
                            .OnNegativeClicked { }
                            .build()
                    }

                }
            }

            // Network failures go to the shared error handler and checkout does not continue.
            override fun onFailure(call: Call<ProductCheckQtyResponse>, t: Throwable) {
                servicesManager.commonError(t)
            }
        })
    }
}
