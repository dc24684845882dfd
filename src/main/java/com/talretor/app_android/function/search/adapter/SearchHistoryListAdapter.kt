/*
 * Shows earlier search strings as text rows in a RecyclerView. Tapping a row opens the search
 * results screen for that string. Unlike SearchAdapter, this adapter does not write to the search
 * history, so choosing an entry again does not record it a second time.
 */
package com.talretor.app_android.function.search.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.talretor.app_android.R
import com.talretor.app_android.function.search.fragment.SearchFragmentDirections

class SearchHistoryListAdapter(private val list: List<String>)
    : RecyclerView.Adapter<SearchHistoryListAdapter.SearchHistoryListViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchHistoryListViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return SearchHistoryListViewHolder(inflater, parent)
    }

    /**
     * The listener is replaced on every bind, so a recycled row navigates with the string at its
     * current position.
     */
    override fun onBindViewHolder(holder: SearchHistoryListViewHolder, position: Int) {
        val history = list[position]
        holder.bind(history)
        holder.itemView.setOnClickListener { view ->
            val action =
                SearchFragmentDirections.actionSearchFragmentToSearchResultsFragment(history)
            view.findNavController().navigate(action)
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * Rows are inflated from the search_history_list_cell layout with attachToRoot set to false,
     * and the RecyclerView adds them to the list itself.
     */
    class SearchHistoryListViewHolder(inflater: LayoutInflater, parent: ViewGroup) :
            RecyclerView.ViewHolder(inflater.inflate(
                R.layout.search_history_list_cell,
                parent,
                false
            )) {

        private var textView: TextView

        /**
         * The TextView is found once per holder, so bind only has to set its text.
         */
        init {
            textView = itemView.findViewById(R.id.search_result_item)
        }

        fun bind(searchHistory: String) {
            textView.text = searchHistory
        }
    }
}
