/*
 * Shows one product's detail page as a vertical list of mixed row types and lets the user add the
 * product to the cart or buy it at once. The product ID from the navigation arguments starts an
 * asynchronous fetch. When a successful response arrives, the product is stored in a field that
 * the button handlers also read, and setProductDetailView turns it into an ordered list of row
 * objects. A MultiTypeAdapter picks each row's layout by the object's class, so every row class
 * put in the list needs a matching register call in onViewCreated.
 */
package com.talretor.app_android.function.category.fragement

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.fragment.app.Fragment
import androidx.navigation.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.talretor.app_android.R
import com.talretor.app_android.function.category.adapter.ProductDetailDesColumnAdapter
import com.talretor.app_android.function.category.adapter.ProductDetailDesTitleAdapter
import com.talretor.app_android.function.category.adapter.ProductDetailPriceItemAdapter
import com.talretor.app_android.function.category.adapter.ProductsDetailDescImageAdapter
import com.talretor.app_android.function.category.adapter.ProductsDetailImageAdapter
import com.talretor.app_android.function.category.adapter.ProductsDetailPageImageAdapter
import com.talretor.app_android.function.category.bean.ColumnTitle
import com.talretor.app_android.function.category.bean.ProductDetailDescImage
import com.talretor.app_android.function.category.bean.ProductDetailImage
import com.talretor.app_android.function.category.bean.ProductDetailPageImage
import com.talretor.app_android.function.category.bean.ProductDetailPrices
import com.talretor.app_android.function.home.adapter.HomeSlidesProductAdapter
import com.talretor.app_android.function.home.adapter.RecProductAdapter
import com.talretor.app_android.function.home.bean.Column
import com.talretor.app_android.function.home.bean.RecProductList
import com.talretor.app_android.function.home.bean.SceneSlideProductList
import com.talretor.app_android.macro.stringFilterHTMLMark
import com.talretor.app_android.manager.cartManager
import com.talretor.app_android.manager.servicesManager
import com.talretor.app_android.manager.ui.HUDManager
import com.talretor.app_android.model.product.ProductModel
import com.talretor.app_android.network.ApiClient
import com.talretor.app_android.response.ProductResponse
import com.talretor.app_android.service.ProductService

import me.drakeet.multitype.Items
import me.drakeet.multitype.MultiTypeAdapter

import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

class ProductsDetailFragment : Fragment() {

    /**
     * Created in onViewCreated, and given items only after the product response arrives.
     */
    private var mMultiTypeAdapter: MultiTypeAdapter? = null
    private val args: ProductsDetailFragmentArgs by navArgs()

    private var mItems = Items()

    /**
     * Null until a successful fetch; both buttons skip the cart step while it is null.
     */
    private var productDetailData: ProductModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_products_detail, container, false)

        val addToCartButton = view.findViewById<Button>(R.id.product_detail_addtocart_button)
        val buyNowButton = view.findViewById<Button>(R.id.product_detail_buynow_button)

        // A tap before the product has loaded does nothing, because the product is still null.
        addToCartButton.setOnClickListener {
            this.productDetailData?.let { product -> cartManager.addToCart(product) }
        }
        // Navigates to the cart even if the product has not loaded, in which case nothing is added
        // first.
        buyNowButton.setOnClickListener {
            this.productDetailData?.let { product -> cartManager.addToCart(product) }
            it.findNavController().navigate(R.id.action_productDetailPage_to_cart)
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The fetch starts before the adapter exists. This works because Retrofit's enqueue
        // delivers the callback later on the main thread, after this method has finished and the
        // adapter is set.
        fetchProductDetailData(args.productID)

        // Each register call maps a row object's class to the binder that inflates and fills its
        // view. A class must be registered here before setProductDetailView supplies objects of
        // that class.
        mMultiTypeAdapter = MultiTypeAdapter()
        mMultiTypeAdapter!!.register(ProductDetailPageImage::class.java, ProductsDetailPageImageAdapter())
        mMultiTypeAdapter!!.register(ProductDetailImage::class.java, ProductsDetailImageAdapter())
        mMultiTypeAdapter!!.register(ProductDetailDescImage::class.java, ProductsDetailDescImageAdapter())
        mMultiTypeAdapter!!.register(SceneSlideProductList::class.java, HomeSlidesProductAdapter())
        mMultiTypeAdapter!!.register(RecProductList::class.java, RecProductAdapter())
        mMultiTypeAdapter!!.register(ProductDetailPrices::class.java, ProductDetailPriceItemAdapter())
        mMultiTypeAdapter!!.register(Column::class.java, ProductDetailDesColumnAdapter())
        mMultiTypeAdapter!!.register(ColumnTitle::class.java, ProductDetailDesTitleAdapter())
        val productDetailPage = view.findViewById<RecyclerView>(R.id.product_detail_page)
        productDetailPage.adapter = mMultiTypeAdapter

        // Rows stack top to bottom in the order setProductDetailView adds them.
        val nLayoutManager = LinearLayoutManager(context)
        nLayoutManager.orientation = RecyclerView.VERTICAL
        productDetailPage.layoutManager = nLayoutManager
    }

    /**
     * Shows the progress HUD, then queues the product request on a service built from ApiClient.
     * The callback either stores the product and builds the page, or passes the error to
     * servicesManager.commonError.
     */
    private fun fetchProductDetailData(productID: Int) {
        HUDManager.show()
        val apiService = ApiClient.getApiClient().create(ProductService::class.java)
        apiService.fetchProduct(productID).enqueue(object :
                Callback<ProductResponse> {
            override fun onResponse(
                    call: Call<ProductResponse>,
                    response: Response<ProductResponse>
            ) {
                val jsonData = response.body()

                // Only a 200 status with a body fills the page. Any other status, or an empty
                // body, leaves the list empty and is handled as a failure.
                if (response.code() == 200 && jsonData != null) {
                    servicesManager.commonSuccess(response.code(), jsonData.code)
                    // The product is stored before the view is built, so setProductDetailView and
                    // the cart buttons read the same product.
                    this@ProductsDetailFragment.productDetailData = jsonData.data
                    // An id of 0 stands for no real product. The data is kept, but the list is not
                    // rebuilt and stays as it was.
                    if (this@ProductsDetailFragment.productDetailData!!.id != 0) {
                        setProductDetailView()
                    }
                } else {
                    // A non-200 status or a missing body is wrapped in an HttpException and sent
                    // down the same failure path as network errors.
                    onFailure(call, HttpException(response))
                }
            }

            override fun onFailure(call: Call<ProductResponse>, t: Throwable) {
                servicesManager.commonError(t)
            }
        })
    }

    /**
     * Rebuilds the whole list from productDetailData. The add order below is the on-screen order,
     * from the page-image and price rows at the top, through name, short description and detail
     * images, to the recommended products at the bottom.
     */
    private fun setProductDetailView() {
        // A new Items object replaces the old one instead of being appended to, so a second call
        // does not duplicate rows.
        mItems = Items()
        mItems.add(this.productDetailData?.let { ProductDetailPageImage(it) })
        mItems.add(this.productDetailData?.let { ProductDetailPrices(it) })
        mItems.add(Column(this.productDetailData!!.name))
        // The short description is passed through stringFilterHTMLMark instead of being shown raw.
        mItems.add(Column(stringFilterHTMLMark(this.productDetailData!!.short_description)))
        mItems.add(ColumnTitle("产品特点"))
        mItems.add(ProductDetailDescImage("Description detail image"))
        // The detail image path is the fixed prefix, then the product's sku, then _detail.png. For
        // sku A1, the path ends in A1_detail.png.
        mItems.add(ProductDetailImage("https://cdn.example/images/store/detail/" + productDetailData?.sku + "_detail.png"))
        mItems.add(Column("产品推荐"))
        // The recommended row takes the product's relations list as it is.
        mItems.add(RecProductList(productDetailData?.relations))
        // notifyDataSetChanged is needed because swapping the items list alone does not make the
        // RecyclerView redraw.
        mMultiTypeAdapter!!.items = mItems
        mMultiTypeAdapter!!.notifyDataSetChanged()
    }


}
