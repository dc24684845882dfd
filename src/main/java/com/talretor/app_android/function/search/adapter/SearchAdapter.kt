/*
 * Shows a list of keyword strings as chips in a RecyclerView. When a chip is tapped, the keyword
 * is saved through a new SearchHistoryManager, and the app then navigates from the search screen
 * to the results screen with that keyword.
 */
package com.talretor.app_android.function.search.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.talretor.app_android.R
import com.talretor.app_android.function.search.fragment.SearchFragmentDirections
import com.talretor.app_android.manager.SearchHistoryManager
import com.robertlevonyan.views.chip.Chip

class SearchAdapter(private val list: List<String>) : RecyclerView.Adapter<SearchAdapter.SearchViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return SearchViewHolder(inflater, parent)
    }

    /**
     * The click listener is set again on every bind. A recycled holder therefore always acts on
     * the keyword for its current position, not the one it showed before.
     */
    override fun onBindViewHolder(holder: SearchViewHolder, position: Int) {
        val keyword = list[position]
        holder.bind(keyword)
        holder.itemView.setOnClickListener { view ->
            // Remember the tapped keyword before opening its results
            SearchHistoryManager().addKeyword(keyword)
            val action =
                SearchFragmentDirections.actionSearchFragmentToSearchResultsFragment(keyword)
            // The NavController is found from the tapped view, so the navigation runs in whichever
            // navigation host contains this list.
            view.findNavController().navigate(action)
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * The cell is inflated with attachToRoot set to false because the RecyclerView attaches item
     * views itself.
     */
    class SearchViewHolder(inflater: LayoutInflater, parent: ViewGroup) :
            RecyclerView.ViewHolder(inflater.inflate(R.layout.search_keyword_cell, parent, false)) {

        private var keywordText: Chip

        /**
         * The chip is looked up once, when the holder is created, instead of on every bind.
         */
        init {
            keywordText = itemView.findViewById(R.id.keyword_cell)
        }

        fun bind(keyWord: String) {
            keywordText.text = keyWord
        }
    }
}
