package com.synnapps.carouselview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

/**
 * Small replacement for a carousel view library (its jar is not served): pages from a view or an
 * image listener, slid by a ViewFlipper, with a row of dots as the page indicator.
 */
public class CarouselView extends FrameLayout {

    private final ViewFlipper flipper;
    private final TextView indicator;
    private ViewListener viewListener;
    private ImageListener imageListener;
    private int pageCount;

    public CarouselView(Context context, AttributeSet attrs) {
        super(context, attrs);
        flipper = new ViewFlipper(context);
        flipper.setFlipInterval(3500);
        addView(flipper, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new TextView(context);
        addView(indicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    public void setViewListener(ViewListener listener) {
        viewListener = listener;
    }

    public void setImageListener(ImageListener listener) {
        imageListener = listener;
    }

    public void setPageCount(int count) {
        pageCount = count;
    }

    public void setSlideInterval(int millis) {
        flipper.setFlipInterval(millis);
    }

    public void setIndicatorVisibility(int visibility) {
        indicator.setVisibility(visibility);
    }

    /** Shows the pages and starts sliding. */
    public void playCarousel() {
        stopCarousel();
        StringBuilder dots = new StringBuilder();
        for (int i = 0; i < pageCount; i++) {
            if (viewListener != null) {
                flipper.addView(viewListener.setViewForPosition(i));
            } else if (imageListener != null) {
                ImageView image = new ImageView(getContext());
                imageListener.setImageForPosition(i, image);
                flipper.addView(image);
            }
            dots.append(i == 0 ? "●" : " ○");
        }
        indicator.setText(dots);
        if (pageCount > 1)
            flipper.startFlipping();
    }

    /** Stops sliding and clears the pages. */
    public void stopCarousel() {
        // Unlike the library, whose stopCarousel only halts the automatic sliding, this stub also
        // removes every page, so the carousel stays empty until playCarousel rebuilds it.
        flipper.stopFlipping();
        flipper.removeAllViews();
    }
}
