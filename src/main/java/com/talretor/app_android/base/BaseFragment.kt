/*
 * Routes the two framework view callbacks into three abstract hooks, so subclasses supply only
 * layout, view wiring and data loading.
 */
package com.talretor.app_android.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

/**
 * Subclasses inflate their layout in setRootView; initView then initData run once the view is set.
 */
abstract class BaseFragment : Fragment() {

    /**
     * Its result is what onCreateView hands the framework; if it returns null the fragment has no
     * view and onViewCreated never runs.
     */
    abstract fun setRootView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?

    abstract fun initView(view: View)

    abstract fun initData()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return setRootView(inflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
        initData()
    }
}
