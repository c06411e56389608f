/*
 * A callback with a single method that the dialogs use to hand a result back to their caller. The
 * dialogs shown here pass a success message string.
 */
package com.fenvevan.simpro.ui.dialog;

public interface OnCallback<T> {
    void onCallback(T o);
}
