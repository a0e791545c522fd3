package com.libwork.libcommon;

/**
 * Stand-in for the maker's library com.libwork.libcommon (not served anywhere): told how a
 * content update check goes.
 */
public interface ContentUpdateListener {
    void onCheckStarted();

    void onContentReady();

    void onCheckFinished();
}
