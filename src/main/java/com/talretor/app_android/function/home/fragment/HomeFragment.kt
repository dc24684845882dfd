/*
 * Builds the home screen: a horizontal strip of scene tabs above one vertical list whose rows come
 * from several scene endpoints. initView starts the all-scenes request and sets up search, list
 * layout and the promo popup. A successful answer fills the tab strip and then loads the recommend
 * scene into the main list. Tapping a tab loads one of three scene kinds, and each answer replaces
 * the whole list through the shared MultiTypeAdapter. The scene fields hold the latest answers so
 * the list builders can read them after each request returns.
 */
package com.talretor.app_android.function.home.fragment

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.SearchView
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talretor.app_android.R
import com.talretor.app_android.base.BaseFragment
import com.talretor.app_android.function.common.interfaces.CellClickListener
import com.talretor.app_android.function.common.popup.PopupPromo
import com.talretor.app_android.function.home.adapter.HomeBannerItemAdapter
import com.talretor.app_android.function.home.adapter.HomeBrandAdapter
import com.talretor.app_android.function.home.adapter.HomeColumnAdapter
import com.talretor.app_android.function.home.adapter.HomeDetailListAdapter
import com.talretor.app_android.function.home.adapter.HomeQRCodeAdapter
import com.talretor.app_android.function.home.adapter.HomeRecProductAdapter
import com.talretor.app_android.function.home.adapter.HomeSectionAdapter
import com.talretor.app_android.function.home.adapter.HomeSlidesImageAdapter
import com.talretor.app_android.function.home.adapter.HomeSlidesProductAdapter
import com.talretor.app_android.function.home.adapter.HomeSpecialColumnAdapter
import com.talretor.app_android.function.home.adapter.HomeTopListAdapter
import com.talretor.app_android.function.home.bean.Column
import com.talretor.app_android.function.home.bean.HomeSpecialColumn
import com.talretor.app_android.function.home.bean.QRCode
import com.talretor.app_android.function.home.bean.QRCodeList
import com.talretor.app_android.function.home.bean.SceneBannerList
import com.talretor.app_android.function.home.bean.SceneBrandList
import com.talretor.app_android.function.home.bean.SceneRecProductList
import com.talretor.app_android.function.home.bean.SceneSectionList
import com.talretor.app_android.function.home.bean.SceneSlideImage
import com.talretor.app_android.function.home.bean.SceneSlideProductList
import com.talretor.app_android.manager.ContextManager
import com.talretor.app_android.manager.remoteConfigManager
import com.talretor.app_android.manager.SearchHistoryManager
import com.talretor.app_android.manager.servicesManager
import com.talretor.app_android.manager.ShareManager
import com.talretor.app_android.manager.ui.buttonDisableOneMoment
import com.talretor.app_android.manager.ui.HUDManager
import com.talretor.app_android.model.scene.DASceneHomeModel
import com.talretor.app_android.model.scene.DAScenePreorderModel
import com.talretor.app_android.model.scene.SceneModel
import com.talretor.app_android.network.ApiClient
import com.talretor.app_android.response.SceneAllResponse
import com.talretor.app_android.response.SceneBySceneIDResponse
import com.talretor.app_android.response.ScenePreorderBySceneIDResponse
import com.talretor.app_android.response.SceneRecommendsResponse
import com.talretor.app_android.service.SceneAllService
import com.talretor.app_android.service.SceneBySceneIDService
import me.drakeet.multitype.Items
import me.drakeet.multitype.MultiTypeAdapter
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

/**
 * Fragment whose row list is rebuilt in full after each scene request; no rows are merged or
 * diffed.
 */
class HomeFragment: BaseFragment() {
    /**
     * Rebuilt by setView, which runs from initView and again before every plain scene load, so
     * this field always points at the newest adapter.
     */
    private var mMultiTypeAdapter: MultiTypeAdapter? = null
    private val mItems = Items()
    /**
     * Created only after the all-scenes answer arrives; until then the tab strip has no adapter of
     * its own.
     */
    var homeTopListAdapter: HomeTopListAdapter? = null
    /**
     * Tab order in the strip matches this list, so a tapped cell position indexes straight into
     * it.
     */
    private var sceneData: List<SceneModel> = emptyList()
    var homeDetailListAdapter: HomeDetailListAdapter? = null
    /**
     * Latest answers from the detail, recommend and preorder requests; each is overwritten before
     * its list builder reads it.
     */
    private var sceneDetailData: SceneModel? = null
    private var sceneRecommendDetailData: DASceneHomeModel? = null
    private var scenePreorderDetailData: DAScenePreorderModel? = null


    /**This method is used to load the HomeFragment view with nessesary details*/
    override fun setRootView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated without attaching, so the fragment machinery adds it to the container itself.
        val rootView: View = inflater.inflate(R.layout.fragment_home, container, false)

        //Customer service user interfacse
        rootView.findViewById<ImageView>(R.id.home_customer_service).also {
            // Opens the contact page in the in-app web view, with the loading HUD shown over the
            // move.
            it.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    HUDManager.show()
                    val action = HomeFragmentDirections.actionHomeFragmentToWebViewFragment("https://www.shop.example/contact-us-android/?app=android")
                    findNavController().navigate(action)
                    // The HUD is dismissed on a fixed 2000 ms timer on the main thread, not when
                    // the page finishes loading.
                    Handler(Looper.getMainLooper()).postDelayed({
                        HUDManager.dismiss()
                    }, 2000)
                }
            })
        }

        // Both adapters are assigned again by setView and setHomeTopListView once they are built.
        rootView.findViewById<RecyclerView>(R.id.home_page).apply {
            this.setHasFixedSize(true)
            this.adapter = mMultiTypeAdapter
        }

        rootView.findViewById<RecyclerView>(R.id.home_top_list).apply {
            this.setHasFixedSize(true)
            this.adapter = homeTopListAdapter
        }

        return rootView
    }

    /**
     * Starts the network load before the list and tab layouts are set up; the answer comes back
     * later on the main thread, where Retrofit on Android delivers callbacks.
     */
    override fun initView(view: View) {
        //search action
        val searchView: SearchView? = view.findViewById(R.id.home_searchView)

        // Scene loads begin with this call; everything else on the page waits for its answer.
        fetchSceneData()
        // Clears focus so the search field does not take focus and raise the keyboard when the
        // page opens.
        searchView?.clearFocus()
        if (searchView != null) {
            searching(searchView)
        }

        // setView creates and registers the row adapter; the main list scrolls vertically only if
        // the view was found.
        setView()?.let{ recyclerView ->
            recyclerView.adapter = mMultiTypeAdapter
            val layoutManager = LinearLayoutManager(context)
            layoutManager.orientation = RecyclerView.VERTICAL
            recyclerView.layoutManager = layoutManager

           // The tab strip is laid out horizontally, so scenes appear side by side.
           val topRecyclerView = view.findViewById<RecyclerView>(R.id.home_top_list)
            val orientationLayoutManager = LinearLayoutManager(context)
            orientationLayoutManager.orientation = RecyclerView.HORIZONTAL
            topRecyclerView!!.layoutManager = orientationLayoutManager
        }
        // Runs on each call of initView, which is what advances the saved entry count for the
        // popup.
        checkPromoPopup()
    }

    override fun initData() {

    }

        /**API Request for all scenes*/
    private fun fetchSceneData() {
        HUDManager.show()
        val fetchSceneAllService = ApiClient.getApiClient().create(SceneAllService::class.java)
        // A failure passes through commonError and leaves sceneData and the tabs unchanged.
        fetchSceneAllService.fetchAllScenes().enqueue(object : Callback<SceneAllResponse> {
            override fun onResponse(call: Call<SceneAllResponse>, response: Response<SceneAllResponse>) {
                val scenesAllData = response.body()
                // Only an HTTP 200 with a parsed body updates the page. Any other status leaves
                // the current rows unchanged and is handled as a failure.
                if (response.code() == 200 && scenesAllData != null) {
                    servicesManager.commonSuccess(response.code(), scenesAllData.code)
                    sceneData = scenesAllData.data
                    // The page may have been left before the answer came; its view is gone then.
                    if (view == null) return
                    setHomeTopListView()
                    fetchRecommendSceneDetailData()
                } else {
                    // A non-200 code or an empty body is wrapped in an HttpException, so every
                    // error goes through one handler.
                    onFailure(call, HttpException(response))
                }
            }
            override fun onFailure(call: Call<SceneAllResponse>, t: Throwable) {
                servicesManager.commonError(t)
            }
        })
    }

    /**
     * Loads one ordinary scene by its ID and rebuilds the list as banners, sections and slides.
     */
    private fun fetchSceneDetailData(sceneID: Int) {
        HUDManager.show()
        val fetchSceneBySceneIDService = ApiClient.getApiClient().create(SceneBySceneIDService::class.java)
        fetchSceneBySceneIDService.fetchSceneBySceneID(sceneID).enqueue(object : Callback<SceneBySceneIDResponse> {
            override fun onResponse(call: Call<SceneBySceneIDResponse>, response: Response<SceneBySceneIDResponse>) {
                val sceneBySceneIDData = response.body()
                if (response.code() == 200 && sceneBySceneIDData != null) {
                    servicesManager.commonSuccess(response.code(), sceneBySceneIDData.code)
                    sceneDetailData = sceneBySceneIDData.data
                    // Stops before setHomeDetailListView, whose requireView would throw once the
                    // view is gone.
                    if (view == null) return
                    setHomeDetailListView()

                } else {
                    onFailure(call, HttpException(response))
                }
            }
            override fun onFailure(call: Call<SceneBySceneIDResponse>, t: Throwable) {
                servicesManager.commonError(t)
            }
        })
    }

    /**
     * Preorder content always comes from scene ID 10, whichever tab led here.
     */
    private fun fetchPreorderSceneDetailData() {
        HUDManager.show()
        val fetchSceneBySceneIDService = ApiClient.getApiClient().create(SceneBySceneIDService::class.java)
        fetchSceneBySceneIDService.fetchScenePreorderBySceneID(10).enqueue(object : Callback<ScenePreorderBySceneIDResponse> {
            override fun onResponse(call: Call<ScenePreorderBySceneIDResponse>, response: Response<ScenePreorderBySceneIDResponse>) {
                val scenePreorderBySceneIDData = response.body()
                if (response.code() == 200 && scenePreorderBySceneIDData != null) {
                    servicesManager.commonSuccess(response.code(), scenePreorderBySceneIDData.code)
                    scenePreorderDetailData = scenePreorderBySceneIDData.data
                    // Replaces the whole main list with the preorder slides.
                    setHomePreorderDetailListView()

                } else {
                    onFailure(call, HttpException(response))
                }
            }
            override fun onFailure(call: Call<ScenePreorderBySceneIDResponse>, t: Throwable) {
                servicesManager.commonError(t)
            }
        })

    }

    /** set preorder scene */
    private fun setHomePreorderDetailListView() {
        // Each slide gives two rows: its image, then its products. For example, 3 slides give 6
        // rows, in slide order.
        val newItems = Items()
        var slideImage: SceneSlideImage
        // Expects the preorder answer to have been stored with a slides list; a null list throws
        // here.
        scenePreorderDetailData?.slides!!.forEach { sceneSlideModel ->
            slideImage = SceneSlideImage(sceneSlideModel.thumbnail, sceneSlideModel.tag_id,
                sceneSlideModel.product_id, sceneSlideModel.product_id.toString())
            newItems.add(slideImage)
            newItems.add(SceneSlideProductList(sceneSlideModel.products))
        }
        // Swaps in the new rows and redraws the full list, as no per-row change notices are sent.
        mMultiTypeAdapter!!.setItems(newItems)
        mMultiTypeAdapter!!.notifyDataSetChanged()
    }

    /**Request API to pull scene recommend special data for home page*/
    private fun fetchRecommendSceneDetailData() {
        HUDManager.show()
        val fetchSceneBySceneIDService = ApiClient.getApiClient().create(SceneBySceneIDService::class.java)
        fetchSceneBySceneIDService.fetchSceneRecommendBySceneID(9).enqueue(object : Callback<SceneRecommendsResponse> {
            override fun onResponse(call: Call<SceneRecommendsResponse>, response: Response<SceneRecommendsResponse>) {
                val sceneRecommendBySceneIDData = response.body()
                if (response.code() == 200 && sceneRecommendBySceneIDData != null) {
                    servicesManager.commonSuccess(response.code(), sceneRecommendBySceneIDData.code)
                    sceneRecommendDetailData = sceneRecommendBySceneIDData.data
                    setHomeRecommendDetailListView()

                } else {
                    onFailure(call, HttpException(response))
                }
            }
            override fun onFailure(call: Call<SceneRecommendsResponse>, t: Throwable) {
                servicesManager.commonError(t)
            }
        })
    }

    /** Set recommend scene list */
    private fun setHomeRecommendDetailListView() {
        val newItems = Items()
        // When the answer lacks a part, the row is still added with a null list, and its adapter
        // gets the null.
        newItems.add(SceneSectionList(sceneRecommendDetailData?.sections))
        newItems.add(SceneBannerList(sceneRecommendDetailData?.banners))
        // These titles are fixed text in the code, not taken from the server answer.
        newItems.add(HomeSpecialColumn("完美生活"))
        newItems.add(Column("大国精选"))
        newItems.add(SceneRecProductList(sceneRecommendDetailData?.recommends))
        newItems.add(Column("品牌精选"))
        newItems.add(SceneBrandList(sceneRecommendDetailData?.brands))

        // Branch contact cards are built here from local drawables and fixed text; they do not
        // come from the API.
        newItems.add(
            QRCodeList(
                arrayListOf(
                    QRCode(R.drawable.qrcode_ct, "City Branch", "WeChat: exampleshop2","Address:1 Example St\n Example City"),
                    QRCode(R.drawable.qrcode_albany,"Albany Branch","WeChat: exampleshop3","Address:2 Example \nRoad, Example Town")
                )
            )
        )

        newItems.add(Column("Copyright @ example cosmetics"))

        // Replaces the rows as a whole; any rows from an earlier scene are dropped.
        mMultiTypeAdapter!!.items = newItems
        mMultiTypeAdapter!!.notifyDataSetChanged()
    }

    private fun setView(): RecyclerView? {
        // Every row class that the list builders add must be registered here, mapping each bean
        // class to the adapter that draws it.
        mMultiTypeAdapter = MultiTypeAdapter().apply {
            register(Column::class.java, HomeColumnAdapter())
            register(HomeSpecialColumn::class.java, HomeSpecialColumnAdapter())
            register(SceneBannerList::class.java, HomeBannerItemAdapter())
            register(SceneBrandList::class.java, HomeBrandAdapter())
            register(SceneSectionList::class.java, HomeSectionAdapter())
            register(SceneSlideImage::class.java, HomeSlidesImageAdapter())
            register(SceneSlideProductList::class.java, HomeSlidesProductAdapter())
            register(SceneRecProductList::class.java, HomeRecProductAdapter())
            register(QRCodeList::class.java, HomeQRCodeAdapter())
        }

        // When the view is missing, the new adapter is kept but attached to nothing, and null is
        // returned.
        val recyclerView = view?.findViewById<RecyclerView>(R.id.home_page)
        if (recyclerView != null) {
            recyclerView.adapter = mMultiTypeAdapter
        }
        return recyclerView
    }

    private fun setHomeTopListView() {
        // Rebuilt from sceneData each time the all-scenes answer arrives, so the tab list and
        // sceneData stay the same length.
        homeTopListAdapter = HomeTopListAdapter(sceneData).apply {
            setCellClickListener(object : CellClickListener {
                override fun onCellClickListener(position: Int) {
                    // IDs 9 and 10 pick the recommend and preorder layouts; any other ID loads a
                    // plain scene. For example, a tab whose scene has ID 4 calls
                    // fetchSceneDetailData(4).
                    if (sceneData[position].id == 9) {
                        fetchRecommendSceneDetailData()
                    } else if (sceneData[position].id == 10) {
                        fetchPreorderSceneDetailData()
                    } else {
                        fetchSceneDetailData(sceneData[position].id)
                    }
                }

                // The listener also has a version with no position; this page ignores it.
                override fun onCellClickListener() {

                }

            })
        }

        // requireView throws if the view is gone, which is why fetchSceneData checks the view
        // before calling this.
        requireView().findViewById<RecyclerView>(R.id.home_top_list).apply {
            this.adapter = homeTopListAdapter
        }
    }

    private fun setHomeDetailListView() {
        // Clears only mItems; the adapter is given the separate newItems list below.
        mItems.clear()
        val newItems = Items()
        // Makes a new adapter and attaches it to the list before the rows are set.
        setView()
        val slideElements = sceneDetailData?.slides
        // Banners come before sections here, the reverse of the recommend layout. Two slides, for
        // example, give 2 + 4 = 6 rows.
        newItems.add(SceneBannerList(sceneDetailData?.banners))
        newItems.add(SceneSectionList(sceneDetailData?.sections))

        var slideImage: SceneSlideImage
        // Expects the scene answer to carry a slides list; a null list throws here.
        slideElements!!.forEach { sceneSlideModel ->
            slideImage = SceneSlideImage(
                sceneSlideModel.thumbnail, sceneSlideModel.tag_id, sceneSlideModel.product_id,
                sceneSlideModel.product_id.toString()
            )
            newItems.add(slideImage)
            newItems.add(SceneSlideProductList(sceneSlideModel.products))
        }

        requireView().findViewById<RecyclerView>(R.id.home_page).let {
            // Jumps back to the top so a newly chosen scene does not open at the old scroll
            // position.
            it.scrollToPosition(0)
        }

        mMultiTypeAdapter!!.items = newItems
        mMultiTypeAdapter!!.notifyDataSetChanged()
    }

    // Search actions
    private fun searching(search: SearchView) {
        search.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                // Collapses the search field to its icon before leaving the page.
                search.isIconified = true
                // A null query becomes the text "null", which is then saved and searched like any
                // other word.
                val word = query.toString()
                //Save the keyword to search history
                SearchHistoryManager().addKeyword(word)
                val action = HomeFragmentDirections.actionHomeFragmentToSearchResultsFragment2(word)
                findNavController().navigate(action)
                // False lets SearchView also run its default action after the listener.
                return false
            }

            override fun onQueryTextChange(newText: String): Boolean {
                // Typing does nothing here; false leaves the default handling in place.
                return false
            }
        })
    }

    // Check activity advertising pop-ups
    private fun checkPromoPopup() {
        //Popup image URL
        val promoUrl = remoteConfigManager.remoteConfig.getString("home_popup_image_url")
        //Number of page entry to display advertising page
        val popupTimes = remoteConfigManager.remoteConfig.getString("home_popup_times")
        //target type
        val targetType = remoteConfigManager.remoteConfig.getString("home_popup_target_type")
        //The ID of target product or category.
        val targetID = remoteConfigManager.remoteConfig.getString("home_popup_target_id")
        // Created on every page entry, even when no promotion is set up, so the click listener
        // below always has a target.
        val popupView:PopupPromo = PopupPromo(ContextManager.context!!)
        //There are promotion activities
        if (promoUrl.length > 0) {
            //Determine the number of times the page has been entered
            val savedStartTimes = ShareManager().get(resources.getString(R.string.app_share_key_start_times))
            // With no saved value the count starts at 1 and is raised to 2, so the first entry
            // already counts as two.
            var startTimes = 1
            if (savedStartTimes != null) { startTimes = Integer.parseInt(savedStartTimes) }
            // Example with home_popup_times set to 3: the first entry saves 2, the second reaches
            // 3, shows the popup and resets to 0, then 1, 2, 3 shows it again.
            startTimes++
            //Number of pages entered +1
            val shareManagerPut = ShareManager()
            // Stored as text, and read back with parseInt on the next entry.
            shareManagerPut.put(resources.getString(R.string.app_share_key_start_times), startTimes.toString())
            //Show the popup once the entry count is reached
            if (startTimes >= popupTimes.toInt()) {
                //Poster activity promotion
                popupView.setImage(promoUrl)
                // Shown only after the image is set, so the popup opens with the promotion loaded.
                popupView.showPopupWindow()
                //Reset the entry count
                val shareManagerReset = ShareManager()
                // Storing "0" means the next entry counts 1, so later cycles take one more entry
                // than the first.
                shareManagerReset.put(resources.getString(R.string.app_share_key_start_times), "0")
            }
        }
        //Monitor click
        popupView.bannerImage.setOnClickListener(object : View.OnClickListener {
            // Closes the popup, briefly blocks the tapped view from repeat taps, then moves to the
            // target.
            override fun onClick(v: View) {
                popupView.dismiss()
                buttonDisableOneMoment(v)
                // Only the exact string "product" opens a product page; any other type, empty
                // included, opens a category list.
                if (targetType == "product") { //Open product detail
                    // targetID must parse as an integer; other text makes toInt throw.
                    val action = HomeFragmentDirections.actionHomeFragmentToProductsDetailFragment4(targetID.toInt(), "Product")
                    findNavController().navigate(action)
                } else { //default is category
                    // The category list opens with targetID and a fixed second argument of 0.
                    val action = HomeFragmentDirections.actionHomeFragmentToHomeProductsListFragment(targetID.toInt(), 0)
                    findNavController().navigate(action)
                }
            }
        })
    }

}
