/*
 * Describes how a toast view is built and placed. Implementers must create the view; gravity
 * defaults to centered, and offsets and margins default to zero unless overridden.
 */
package com.core.sdk.widget.toast.config;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

/**
 * @descrip : Toast样式(平台协议)
 */
public interface IToastStyle<V extends View> {
    /**
     * 创建 View 对象
     */
    V createView(Context context);

    default int getGravity() {
        return Gravity.CENTER;
    }

    default int getXOffset() {
        return 0;
    }

    default int getYOffset() {
        return 0;
    }

    default float getHorizontalMargin() {
        return 0;
    }

    default float getVerticalMargin() {
        return 0;
    }
}
