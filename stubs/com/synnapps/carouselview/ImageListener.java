package com.synnapps.carouselview;

import android.widget.ImageView;

/** Small replacement for a carousel view library (its jar is not served): sets a page's image. */
public interface ImageListener {
    void setImageForPosition(int position, ImageView imageView);
}
