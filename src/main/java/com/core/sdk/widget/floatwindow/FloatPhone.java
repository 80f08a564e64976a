/*
 * Places a view in the activity's own window manager as a translucent, non-focusable application
 * window, and moves it by rewriting the x and y of one shared LayoutParams. Callers set the size,
 * view and gravity first, and then init adds the view. The update methods push new coordinates
 * through updateViewLayout until dismiss sets a removal flag, after which they return without
 * touching the window manager. mX and mY mirror the last coordinates written, so getX and getY
 * answer without asking the window.
 */
package com.core.sdk.widget.floatwindow;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

class FloatPhone extends FloatView{

    private final WindowManager mWindowManager;
    private final WindowManager.LayoutParams mLayoutParams;
    private View mView;

    private final Activity mContext;
    private int mX, mY;
    /**
     * Set only by dismiss and never cleared, so after removal every update call is ignored and
     * this object is not reused.
     */
    private boolean isRemove = false;

    FloatPhone(Activity context , PermissionListener listener) {
        mContext = context;
        mWindowManager = context.getWindowManager();
        mLayoutParams = new WindowManager.LayoutParams();
        // An application window attached to the activity, not a system overlay.
        mLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        mLayoutParams.format = PixelFormat.TRANSLUCENT;
        mLayoutParams.windowAnimations = android.R.style.Animation_Toast;
        //设置不会被其他window获取焦点
        mLayoutParams.flags = mLayoutParams.flags | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        //全屏显示
        mLayoutParams.flags = mLayoutParams.flags | WindowManager.LayoutParams.FLAG_FULLSCREEN;
        // Until setGravity replaces it, x and y are offsets from the top-left corner.
        mLayoutParams.gravity = Gravity.START | Gravity.TOP;
        mLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public void setSize(int width, int height) {
        mLayoutParams.width = width;
        mLayoutParams.height = height;
    }

    @Override
    public void setView(View view) {
        mView = view;
    }

    @Override
    public void setGravity(int gravity, int x, int y) {
        mLayoutParams.gravity = gravity;
        // The chained assignment keeps mX and mY equal to what the layout params hold.
        mLayoutParams.x = mX = x;
        mLayoutParams.y = mY = y;
    }

    @Override
    public void init() {
        try {
            // Needs mView from setView first; a failure is only logged, so the view then never
            // appears.
            mWindowManager.addView(mView, mLayoutParams);
        } catch (Exception e) {
            LogUtil.e("TYPE_TOAST 失败");
        }
    }

    @Override
    public void dismiss() {
        Log.d("TAG" , "dismiss");
        isRemove = true ;
        try {
            // Removes the view synchronously; an exception, such as for a view that was never
            // added, is printed and ignored.
            mWindowManager.removeViewImmediate(mView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateXY(int x, int y) {
        // Skipping after dismiss avoids calling updateViewLayout on a view that is no longer
        // attached.
        if (isRemove){
            return;
        }
        mLayoutParams.x = mX = x;
        mLayoutParams.y = mY = y;
        mWindowManager.updateViewLayout(mView, mLayoutParams);
    }

    @Override
    void updateX(int x) {
        if (isRemove){
            return;
        }
        mLayoutParams.x = mX = x;
        mWindowManager.updateViewLayout(mView, mLayoutParams);
    }

    @Override
    void updateY(int y) {
        if (isRemove){
            return;
        }
        mLayoutParams.y = mY = y;
        mWindowManager.updateViewLayout(mView, mLayoutParams);
    }

    @Override
    int getX() {
        // The last x set through setGravity or an update, not a position read back from the
        // window.
        return mX;
    }

    @Override
    int getY() {
        return mY;
    }
}
