/*
 * Callback contract for cell clicks, with one overload that reports the clicked position and one
 * that does not.
 */
package com.talretor.app_android.function.common.interfaces

interface CellClickListener {
    fun onCellClickListener ()
    fun onCellClickListener (position : Int)

}
