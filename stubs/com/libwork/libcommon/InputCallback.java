package com.libwork.libcommon;

/**
 * Stand-in for the maker's library com.libwork.libcommon (not served anywhere): what an input
 * dialog hands back, the first value and any further ones.
 */
public interface InputCallback<T> {
    void onInput(T value, String... optionals);
}
