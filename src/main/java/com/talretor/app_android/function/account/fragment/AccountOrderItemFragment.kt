/*
 * Lists the products of the cart held by cartManager in a RecyclerView and makes no network
 * request. The list is built in onViewCreated, once the layout exists.
 */
package com.talretor.app_android.function.account.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.talretor.app_android.R
import com.talretor.app_android.function.account.adapter.AccountOrderItemAdapter
import com.talretor.app_android.manager.cartManager

class AccountOrderItemFragment : Fragment() {

    var accountOrderItemAdapter: AccountOrderItemAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_account_order_item, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Runs after onCreateView has returned, so requireView inside setOrderItemView finds the
        // inflated layout.
        setOrderItemView()
    }

    private fun setOrderItemView(){
        // When fetchCart returns null, no adapter is built and the field keeps its previous value;
        // on first show that value is null, so the list stays empty.
        cartManager.fetchCart()?.let {
            // The cart's products are turned into a List with toList before being handed to the
            // adapter.
            accountOrderItemAdapter = AccountOrderItemAdapter(it.products.toList())
        }

        val recyclerView = requireView().findViewById<RecyclerView>(R.id.account_order_items)

        // Set the layout manager on the recycler view
        recyclerView.layoutManager = LinearLayoutManager(activity)

        // Set the adapter on the recycler view
        recyclerView.adapter = accountOrderItemAdapter
    }
}
