// Stand-in for LoopView's listener (com.weigan.loopview.OnItemSelectedListener): called with the selected index.
package com.weigan.loopview;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
