// Stand-in for ImageSlider (com.denzcoskun.imageslider): shows one slide's image (loaded with Picasso) and moves
// to the next every 3 s while attached; a tap calls the listener with the shown slide's position.
package com.denzcoskun.imageslider;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import com.denzcoskun.imageslider.interfaces.ItemClickListener;
import com.denzcoskun.imageslider.models.SlideModel;
import com.squareup.picasso.Picasso;
import java.util.ArrayList;
import java.util.List;

/**
 * One image view swapped in place: no swiping or indicator dots, unlike the library's ViewPager
 * slider.
 */
public class ImageSlider extends FrameLayout {
    /**
     * Fixed here; the library takes the period and whether to cycle from layout attributes
     * (iss_period, iss_auto_cycle), which this stub ignores.
     */
    private static final long PERIOD = 3000;
    private final ImageView image;
    private List<SlideModel> slides = new ArrayList<>();
    private int current;
    private ItemClickListener listener;
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (!slides.isEmpty()) {
                show((current + 1) % slides.size());
            }
            postDelayed(this, PERIOD);
        }
    };

    public ImageSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        image.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && !slides.isEmpty()) {
                    listener.onItemSelected(current);
                }
            }
        });
    }

    public void setImageList(List<SlideModel> imageList) {
        slides = imageList;
        show(0);
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    private void show(int position) {
        current = position;
        if (slides.isEmpty()) {
            image.setImageDrawable(null);
        } else {
            Picasso.get().load(slides.get(position).getImageUrl()).into(image);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        postDelayed(next, PERIOD);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}
