package com.b.a.b.a;

import com.nostra13.universalimageloader.core.assist.FailReason;

/** Universal Image Loader's FailReason under the name the app calls it by. */
public class b_2 {

    public final FailReason reason;

    public b_2(FailReason reason) {
        this.reason = reason;
    }
}
