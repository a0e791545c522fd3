/*
 * Callback pair for DialogHelper's message dialog: OK calls onConfirm, and the optional cancel
 * button calls onCancel.
 */
package com.lanrovex.listeners;

/**
 * The answer to a data failure dialog.
 */
public interface DataFailureListener {
    void onConfirm();

    void onCancel();
}
