// Stand-in for Alerter (com.tapadoo.alerter): a banner (title + text on a colour resource) added at the top
// of the activity's decor view and removed after the duration; only the members the app calls.
package com.tapadoo.alerter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.core.content.ContextCompat;

public class Alerter {
    private final Activity activity;
    private String title = "";
    private String text = "";
    private int backgroundColorRes;
    private long duration = 3000;

    private Alerter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Does not clear an alert that is already showing, unlike the library's create(), so banners
     * shown close together overlap at the top of the decor view.
     */
    public static Alerter create(Activity activity) {
        return new Alerter(activity);
    }

    public Alerter setTitle(String title) {
        this.title = title;
        return this;
    }

    public Alerter setText(String text) {
        this.text = text;
        return this;
    }

    public Alerter setBackgroundColorRes(int colorRes) {
        this.backgroundColorRes = colorRes;
        return this;
    }

    public Alerter setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public Alerter show() {
        int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
        final LinearLayout banner = new LinearLayout(activity);
        banner.setOrientation(LinearLayout.VERTICAL);
        banner.setPadding(pad, pad * 2, pad, pad);
        banner.setBackgroundColor(backgroundColorRes != 0 ? ContextCompat.getColor(activity, backgroundColorRes) : Color.DKGRAY);
        banner.addView(line(title, Typeface.BOLD));
        banner.addView(line(text, Typeface.NORMAL));
        final ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        decor.addView(banner, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        // Removed only when the duration ends, with no slide animation and no dismissal on tap,
        // unlike the library's alert.
        banner.postDelayed(new Runnable() {
            @Override
            public void run() {
                decor.removeView(banner);
            }
        }, duration);
        return this;
    }

    private TextView line(String value, int style) {
        TextView view = new TextView(activity);
        view.setText(value);
        view.setTextColor(Color.WHITE);
        view.setTypeface(null, style);
        view.setVisibility(value.isEmpty() ? View.GONE : View.VISIBLE);
        return view;
    }
}
