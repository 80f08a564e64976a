package com.core.sdk.widget.floatwindow;

/** State changes of the float window. */
public interface ViewStateListener {
    /** The window moved, by a drag or by the snap animation; x and y are its new position. */
    void onPositionUpdate(int x, int y);

    void onShow();

    void onHide();

    void onDismiss();

    /** The snap to the nearest side edge starts after a drag. */
    void onMoveAnimStart();

    /** The snap to the nearest side edge has ended. */
    void onMoveAnimEnd();

    void onBackToDesktop();
}
