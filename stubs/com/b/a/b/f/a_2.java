package com.b.a.b.f;

import android.graphics.Bitmap;
import android.view.View;

/** Universal Image Loader's ImageLoadingListener under the names the app calls it by. */
public interface a_2 {
    /** started */
    void a(String imageUri, View view);

    /** failed */
    void a(String imageUri, View view, com.b.a.b.a.b_2 failReason);

    /** complete */
    void a(String imageUri, View view, Bitmap loadedImage);

    /** cancelled */
    void b(String imageUri, View view);
}
