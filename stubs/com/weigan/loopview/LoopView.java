// Stand-in for LoopView (com.weigan.loopview): a scrolling list of the items instead of a wheel; tapping an
// item selects it and calls the listener. Only the members the app calls, plus the inflation constructor.
package com.weigan.loopview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import java.util.List;

public class LoopView extends ScrollView {
    private final LinearLayout list;
    private OnItemSelectedListener listener;
    private int selectedItem;

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        addView(list);
    }

    public int getSelectedItem() {
        return selectedItem;
    }

    public void setListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public void setItems(List<String> items) {
        list.removeAllViews();
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < items.size(); i++) {
            final int index = i;
            TextView item = new TextView(getContext());
            item.setText(items.get(i));
            item.setGravity(Gravity.CENTER);
            item.setPadding(pad, pad, pad, pad);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(index);
                    if (listener != null) {
                        listener.onItemSelected(index);
                    }
                }
            });
            list.addView(item);
        }
        select(selectedItem);
    }

    public void setInitPosition(int position) {
        select(position);
    }

    /** A list does not wrap around, so there is nothing to switch off. */
    public void setNotLoop() {
    }

    private void select(int index) {
        selectedItem = index;
        for (int i = 0; i < list.getChildCount(); i++) {
            list.getChildAt(i).setBackgroundColor(i == index ? Color.LTGRAY : Color.TRANSPARENT);
        }
    }
}
