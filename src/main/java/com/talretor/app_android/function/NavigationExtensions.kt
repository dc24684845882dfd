/*
 * Wires a bottom navigation bar to several navigation graphs that share one container. Setup finds
 * or adds one NavHostFragment per graph, attaches the one whose graph id equals the bar's current
 * item and detaches the rest. Later taps swap which fragment is attached and publish its
 * controller through the returned LiveData. If no graph matches the current item, the LiveData
 * holds no value until the first tap.
 */
package com.talretor.app_android.function

import android.content.Intent
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import com.google.android.material.bottomnavigation.BottomNavigationView

/**
 * One NavHostFragment per graph in containerId, each keeping its own back stack. The menu item ids
 * must equal the graph ids. Only the selected tab is attached; the LiveData holds its controller.
 */
fun BottomNavigationView.setupWithNavController(
    navGraphIds: List<Int>,
    fragmentManager: FragmentManager,
    containerId: Int,
    intent: Intent
): LiveData<NavController> {
    val graphIdToTag = mutableMapOf<Int, String>()
    val selectedNavController = MutableLiveData<NavController>()

    navGraphIds.forEachIndexed { index, navGraphId ->
        val tag = "bottomNavigation#$index"
        // The index-based tag lets a recreated activity find the fragments its FragmentManager
        // restored, instead of adding duplicates; commitNow makes the new host's controller and
        // graph ready for the next line.
        val navHostFragment = fragmentManager.findFragmentByTag(tag) as NavHostFragment?
            ?: NavHostFragment.create(navGraphId).also {
                fragmentManager.beginTransaction().add(containerId, it, tag).commitNow()
            }
        val graphId = navHostFragment.navController.graph.id
        // Selection is later looked up by menu item id, so an item whose id matches no graph id
        // finds no tag here.
        graphIdToTag[graphId] = tag
        if (selectedItemId == graphId) {
            selectedNavController.value = navHostFragment.navController
            fragmentManager.beginTransaction().attach(navHostFragment)
                .setPrimaryNavigationFragment(navHostFragment).commitNow()
        } else {
            fragmentManager.beginTransaction().detach(navHostFragment).commitNow()
        }
    }

    // Detaching the other tabs and attaching the chosen one in a single transaction keeps each
    // hidden tab's fragment, and its back stack, alive; making it the primary navigation fragment
    // lets it receive the back press. Returning true marks the item selected.
    setOnItemSelectedListener { item ->
        val selectedFragment = fragmentManager.findFragmentByTag(graphIdToTag[item.itemId]) as NavHostFragment
        val transaction = fragmentManager.beginTransaction()
        graphIdToTag.values.forEach { tag ->
            val fragment = fragmentManager.findFragmentByTag(tag)!!
            if (fragment != selectedFragment) transaction.detach(fragment)
        }
        transaction.attach(selectedFragment).setPrimaryNavigationFragment(selectedFragment).commitNow()
        selectedNavController.value = selectedFragment.navController
        true
    }

    setOnItemReselectedListener { item ->
        val navController = (fragmentManager.findFragmentByTag(graphIdToTag[item.itemId]) as NavHostFragment).navController
        // Pops to the tab's start destination while keeping that destination, because inclusive is
        // false.
        navController.popBackStack(navController.graph.startDestinationId, false)
    }

    return selectedNavController
}
