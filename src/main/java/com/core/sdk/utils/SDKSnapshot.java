package com.core.sdk.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * Draws a view into a bitmap of the view's size.
 */
public class SDKSnapshot {
    private final View view;

    public SDKSnapshot(View view) {
        this.view = view;
    }

    public Bitmap apply() {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
