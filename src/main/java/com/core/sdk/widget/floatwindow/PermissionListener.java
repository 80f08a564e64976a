package com.core.sdk.widget.floatwindow;

/**
 * Outcome of a permission request for the float window. The window lives in the activity's own
 * window and needs no permission, so nothing reports to this listener at present.
 */
public interface PermissionListener {
    void onSuccess();

    void onFail();
}
