// Stand-in for Chip (com.robertlevonyan.views.chip, 2.x): a text view drawn as a rounded grey chip.
package com.robertlevonyan.views.chip;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import androidx.appcompat.widget.AppCompatTextView;

public class Chip extends AppCompatTextView {
    public Chip(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        GradientDrawable background = new GradientDrawable();
        // Fixed look; the library's icon and close-button attributes are ignored here.
        background.setColor(0xFFE0E0E0);
        background.setCornerRadius(16 * density);
        setBackground(background);
        setPadding((int) (12 * density), (int) (6 * density), (int) (12 * density), (int) (6 * density));
    }
}
