package com.core.sdk.widget.floatwindow;

import android.view.View;

/**
 * How a {@link FloatWindow} puts its view on screen. Positions are pixel offsets from the
 * gravity corner.
 */
abstract class FloatView {

    abstract void setSize(int width, int height);

    abstract void setView(View view);

    abstract void setGravity(int gravity, int x, int y);

    /** Puts the view on screen. */
    abstract void init();

    /** Takes the view off screen for good. */
    abstract void dismiss();

    abstract void updateXY(int x, int y);

    abstract void updateX(int x);

    abstract void updateY(int y);

    abstract int getX();

    abstract int getY();
}
