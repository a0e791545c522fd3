package com.google.android.gms.plus;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/** Plain stand-in for Google's +1 button (a sign-in service, not rebuilt): a button with the word "+1". */
public class PlusOneButton extends Button {

    public PlusOneButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("+1");
    }

    /**
     * Ignored here, while Google's button binds itself to the url given.
     */
    public void initialize(String url, int requestCode) {
    }
}
