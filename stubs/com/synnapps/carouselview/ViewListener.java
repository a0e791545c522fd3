package com.synnapps.carouselview;

import android.view.View;

/** Small replacement for a carousel view library (its jar is not served): makes a page's view. */
public interface ViewListener {
    View setViewForPosition(int position);
}
