/*
 * Callback telling the caller whether a screenshot attempt succeeded.
 */
package com.core.sdk.screenshot;

public interface OnScreenShotListener {
    void screenShot(boolean isSuccess);
}
