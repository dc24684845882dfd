/*
 * Loads every category from the server and shows two lists: major categories and the subcategories
 * of one chosen major category. A 200 response with a body fills categoryData, builds the major
 * list and shows the first category's subcategories. Tapping a major cell rebuilds the subcategory
 * list for that position, and tapping a subcategory navigates to the product list with its id.
 * Both lists and their click handlers index into categoryData.
 */
package com.talretor.app_android.function.category.fragement

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talretor.app_android.R
import com.talretor.app_android.base.BaseFragment
import com.talretor.app_android.function.category.adapter.MajorCategoryListAdapter
import com.talretor.app_android.function.category.adapter.SubCategoryListAdapter
import com.talretor.app_android.function.common.interfaces.CellClickListener
import com.talretor.app_android.manager.servicesManager
import com.talretor.app_android.manager.ui.HUDManager
import com.talretor.app_android.model.CategoryModel
import com.talretor.app_android.network.ApiClient
import com.talretor.app_android.response.CategoryResponse
import com.talretor.app_android.service.CategoryService
import javax.net.ssl.HttpsURLConnection
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

class CategoryFragment : BaseFragment()  {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps this fragment instance, and so its fields such as categoryData, across
        // configuration changes like rotation.
        this.retainInstance = true

    }

    override fun setRootView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        return inflater.inflate(R.layout.fragment_category, container, false)
    }

    /**
     * Filled only by a successful response and empty until then, so no subcategory list is built
     * for an empty result.
     */
    private var categoryData: List<CategoryModel> = listOf()
    override fun initView(view: View) {
        this.fetchCategoryData()
    }

    private fun fetchCategoryData() {

        // Shown before the request; every callback path then hands the outcome to servicesManager.
        HUDManager.show()

        // Retrofit runs the call in the background and on Android delivers these callbacks on the
        // main thread, so they can touch views.
        ApiClient.getApiClient().create(CategoryService::class.java).fetchAllCategories().enqueue(object :
            Callback<CategoryResponse> {
            override fun onResponse(
                call: Call<CategoryResponse>,
                response: Response<CategoryResponse>
            ) {

                val categoryResponse = response.body()
                // Lists are built only for a 200 response with a body. The first category's
                // subcategories are shown by default, if there is a first category.
                if(response.code() == HttpsURLConnection.HTTP_OK && categoryResponse != null) {
                    categoryData = categoryResponse.data
                    setMajorCategoryListView()
                    if (categoryData.isNotEmpty()) setSubCategoryListView(0)
                }

                // commonSuccess runs whenever a body exists, even for a non-200 status, and gets
                // both the HTTP code and the body's own code. No body is handled as a failure.
                categoryResponse?.let { servicesManager.commonSuccess(response.code(), it.code) }
                    ?: onFailure(call, HttpException(response))
            }

            // Reached for network errors from Retrofit and also directly from onResponse when the
            // body is missing.
            override fun onFailure(call: Call<CategoryResponse>, t: Throwable) {
                servicesManager.commonError(t)
            }
        })
    }

    override fun initData() {

    }

    var majorCategoryListAdapter: MajorCategoryListAdapter? = null
    private fun setMajorCategoryListView() {
        this.majorCategoryListAdapter = MajorCategoryListAdapter(categoryData)
        this.majorCategoryListAdapter!!.setCellClickListener(object : CellClickListener {
            override fun onCellClickListener() {

            }

            // position is the tapped major category's index in categoryData, e.g. the third cell
            // gives index 2.
            override fun onCellClickListener(position: Int) {

                setSubCategoryListView(position)

            }

        })
        // The view may be gone by the time the response arrives; then nothing is shown.
        val recycler: RecyclerView = this.view?.findViewById<RecyclerView>(R.id.major_category_list) ?: return
        recycler.layoutManager = LinearLayoutManager(activity)
        recycler.adapter = this.majorCategoryListAdapter
    }

    var subCategoryListAdapter: SubCategoryListAdapter? = null
    private fun setSubCategoryListView(index: Int) {
        // index must be a valid position in categoryData; the subcategory adapter is rebuilt, not
        // updated, on every major tap.
        this.subCategoryListAdapter = SubCategoryListAdapter(categoryData[index].sub_categories)
        this.subCategoryListAdapter!!.setCellClickListener(object : CellClickListener {
            override fun onCellClickListener() {

            }

            override fun onCellClickListener(position: Int) {
                // index is captured when this adapter is built, so the id comes from the major
                // category shown at that time.
                val categoryID = categoryData[index].sub_categories[position].id
                // The subcategory id travels as the categoryID argument of the product list
                // destination.
                val action = CategoryFragmentDirections.actionCategoryFragment2ToProductsListFragment2(categoryID)
                findNavController().navigate(action)
            }

        })
        val recycler: RecyclerView = this.view?.findViewById<RecyclerView>(R.id.sub_category_list) ?: return
        recycler.layoutManager = LinearLayoutManager(activity)
        recycler.adapter = this.subCategoryListAdapter

    }

}
