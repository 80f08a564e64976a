/*
 * Singleton that builds, shows, hides and destroys the SDK's floating icon through FloatWindow,
 * and tracks its last position in mx and my. initFloatWindow must run first: it resolves an
 * Alignment, turns it into starting coordinates with TopLocation, and builds the window once.
 * showFloatWindow shows the icon only while TopManager holds a token, and starts a 3-second Timer
 * whose task messages the Handler to swap in a side image and set isHide; a tap or a drag away
 * from the edge restores the normal icon. Hide and destroy save mx and my to preferences, so the
 * next loadAlignment picks the user position.
 */
package com.core.sdk.widget.floatwindow.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.BounceInterpolator;
import android.widget.ImageView;

import com.core.sdk.platfrom.TopManager;
import com.core.sdk.utils.SDKDensityUtil;
import com.core.sdk.utils.SDKRes;
import com.core.sdk.utils.SDKSharedPreferenceUtils;
import com.core.sdk.utils.SDKTools;
import com.core.sdk.widget.floatwindow.FloatWindow;
import com.core.sdk.widget.floatwindow.PermissionListener;
import com.core.sdk.widget.floatwindow.ViewStateListener;

import java.util.Timer;
import java.util.TimerTask;

public class FloatWindowHelper {
    private static final String TAG = "TAG";
    /**
     * Created at class load together with the Handler field, so the Handler binds to the looper of
     * the thread that first touches this class.
     */
    private static FloatWindowHelper instance = new FloatWindowHelper();
    private Activity mContext;
    /**
     * Defaults until initFloatWindow overwrites them from TopLocation; after that onPositionUpdate
     * keeps them current.
     */
    private int mx = 10, my = 30;
    /**
     * True while the timer's side image is shown; cleared when the normal icon comes back.
     */
    private boolean isHide = false;
    /**
     * Screen size in pixels, captured in initFloatWindow; both are zero before then, so the
     * half-screen checks compare against 0.
     */
    private int width = 0, height = 0;
    private Timer mTimer = null;
    private ImageView imageView;
    private View mView = null;
    private Alignment mAlignment;
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            updateFloatWindow();
        }
    };

    public static FloatWindowHelper getInstance() {
        return instance;
    }

    private void showNormalIcon(ImageView imageView) {
        // Chooses between two normal icon drawables, looked up by name, using TopManager's
        // isNoSpecial flag.
        if (TopManager.getInstance().isNoSpecial()){
            imageView.setImageResource(SDKRes.getResId(mContext , "icon_yzx_top_win" , "drawable"));
        }else {
            imageView.setImageResource(SDKRes.getResId(mContext , "icon_yzx_top_win2", "drawable"));
        }
    }

    /**
     * Order of precedence: a saved position (either coordinate non-zero), then a configured
     * coordinate, then a named location, else centerLeft. Example: saved FloatX 0 and FloatY 400
     * gives user.
     */
    public void loadAlignment(){
        int floatX = (int)SDKSharedPreferenceUtils.getParam("FloatX", 0);
        int floatY = (int)SDKSharedPreferenceUtils.getParam("FloatY", 0);
        if (floatX == 0 && floatY == 0) {

            if (TopManager.getInstance().getSDKConfig().getData().getGame().getBuoyCoordinate() != null){
                mAlignment = Alignment.custom;
                return;
            }

            if (TopManager.getInstance().getSDKConfig().getData().getGame().getBuoyLocation() != null) {
                String buoyLocation = TopManager.getInstance().getSDKConfig().getData().getGame().getBuoyLocation();
                // Any unrecognised location string falls back to centerLeft, the same as having no
                // location.
                switch (buoyLocation){
                    case "leftMid":
                        mAlignment = Alignment.centerLeft;
                        break;
                    case "leftTop":
                        mAlignment = Alignment.topLeft;
                        break;
                    case "leftBottom":
                        mAlignment = Alignment.bottomLeft;
                        break;
                    case "rightMid":
                        mAlignment = Alignment.centerRight;
                        break;
                    case "rightTop":
                        mAlignment = Alignment.topRight;
                        break;
                    case "rightBottom":
                        mAlignment = Alignment.bottomRight;
                        break;
                    default:
                        mAlignment = Alignment.centerLeft;
                        break;
                }
            }else {
                mAlignment = Alignment.centerLeft;
            }

        } else {
            mAlignment = Alignment.user;
        }
    }

    /**
     * 初始化悬浮窗
     */
    public void initFloatWindow(Activity activity) {
        // Runs before the early return, so mAlignment and mContext are refreshed even when the
        // window already exists.
        loadAlignment();
        mContext = activity;
        // A non-null window means it was built already, so a repeat call neither rebuilds it nor
        // rebinds the click listener.
        if (FloatWindow.get() != null) {
            return;
        }
        imageView = new ImageView(activity.getApplicationContext());
        showNormalIcon(imageView);

        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        // Stored for the half-screen tests in updateFloatWindow and onMoveAnimStart.
        width = wm.getDefaultDisplay().getWidth();
        height = wm.getDefaultDisplay().getHeight();

        Log.d("TopLocation" , "getX: " + new TopLocation(activity , mAlignment).getX());
        Log.d("TopLocation" , "getX: " + new TopLocation(activity , mAlignment).getY());
        // These match the setX and setY values below, so mx and my start in step with where the
        // window is placed.
        mx = new TopLocation(activity , mAlignment).getX();
        my = new TopLocation(activity , mAlignment).getY();
        FloatWindow
                .with(activity)
                .setView(imageView)
                .setWidth(SDKDensityUtil.dp2px(activity, 45))
                .setHeight(SDKDensityUtil.dp2px(activity, 45))
                .setX(new TopLocation(activity , mAlignment).getX())
                .setY(new TopLocation(activity , mAlignment).getY())
                .setMoveType(3, 0, 0)
                .setMoveStyle(500, new BounceInterpolator())
                .setFilter(false)
                .setViewStateListener(mViewStateListener)
                .setPermissionListener(mPermissionListener)
                .setDesktopShow(false)
                .build();

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the side image only restores the normal icon; a tap on the normal icon
                // opens the center activity.
                if (isHide) {
                    isHide = false;
                    showNormalIcon(imageView);
                } else {
                    SDKTools.openCenterActivity(mContext ,"ACTION");
                }
            }
        });
    }

    /**
     * 透明度
     */
    private void setAlphaView(int i) {
        if (mView != null) {
            mView.setAlpha(i);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                imageView.setImageAlpha(i);
            }
        }
    }

    /**
     * 显示悬浮窗
     */
    public void showFloatWindow() {
        // Together with the next check, this makes the call do nothing until initFloatWindow has
        // run and built the window.
        if (mContext == null) {
            return;
        }
        if (FloatWindow.get() == null) {
            return;
        }
        if (TopManager.getInstance().getToken() != null) {
            // Posted so that show runs on the handler's looper thread; mView is read straight
            // after, without waiting for it.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!FloatWindow.get().isShowing()) {
                        FloatWindow.get().show();
                    }
                }
            });
            mView = FloatWindow.get().getView();
            // Restarts the 3-second countdown to the side image each time this runs.
            handlerSendMsg();
        }

        // Without a token the icon is hidden, which also saves a non-zero position.
        if (TopManager.getInstance().getToken() == null) {
            hideFloatWindow();
        }
    }

    private void handlerSendMsg() {
        // A cancelled Timer cannot schedule again, so the old one is cancelled and a fresh one is
        // made, leaving one pending task at most.
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = new Timer();
        MyTimerTask task = new MyTimerTask();
        mTimer.schedule(task, 3000);
    }

    private class MyTimerTask extends TimerTask {

        @Override
        public void run() {
            // The task runs on the Timer's own thread; the message moves the icon change onto the
            // handler's looper instead.
            handler.sendEmptyMessage(0);
        }
    }

    private void updateFloatWindow() {
        // Does nothing if the window was destroyed or hidden before the timer fired.
        if (FloatWindow.get() == null || FloatWindow.get().getView() == null){
            return;
        }
        if (!FloatWindow.get().isShowing()){
            return;
        }

        // Example with width 1080: mx 0 is below 540 and gets the right image, mx 1080 gets the
        // left image, and mx exactly 540 matches neither, so only isHide changes.
        isHide = true;
        if ( (mx < (width / 2)) && (FloatWindow.get() != null ))  {
            imageView.setImageResource(SDKRes.getResId(mContext , "icon_yzx_top_float_right" , "drawable"));
        }

        if ( (mx >  (width / 2)) && (FloatWindow.get() != null )) {
            imageView.setImageResource(SDKRes.getResId(mContext, "icon_yzx_top_float_left", "drawable"));
        }
    }

    /**
     * 隐藏悬浮窗
     */
    public void hideFloatWindow() {
        Log.d(TAG, "hideFloatWindow: ");
        if (FloatWindow.get() != null) {
            FloatWindow.get().hide();

            // The position is saved unless the window's X and Y are both zero, so 0,0 keeps
            // meaning nothing saved.
            if (FloatWindow.get().getX() != 0 || FloatWindow.get().getY() != 0) {

                // Saves mx and my from the last onPositionUpdate; the window's own getX and getY
                // only decide whether to save.
                SDKSharedPreferenceUtils.setParam("FloatX", mx);
                SDKSharedPreferenceUtils.setParam("FloatY", my);
            }
        }
    }

    public void destroyFloatWindow() {
        Log.d(TAG, "destroyFloatWindow: " + my);
        Log.d(TAG, "destroyFloatWindow: " + mx);
        if (FloatWindow.get() != null) {
            if (FloatWindow.get().getX() != 0 || FloatWindow.get().getY() != 0) {

                // Same rule as hideFloatWindow: the position is stored before the window is
                // destroyed.
                SDKSharedPreferenceUtils.setParam("FloatX", mx);
                SDKSharedPreferenceUtils.setParam("FloatY", my);
            }

            FloatWindow.destroy();
        }
    }

    /**
     * Both outcomes are only logged.
     */
    private PermissionListener mPermissionListener = new PermissionListener() {
        @Override
        public void onSuccess() {
            Log.e(TAG, "PermissionListener------onSuccess");
        }

        @Override
        public void onFail() {
            Log.e(TAG, "PermissionListener--------onFail");
        }
    };

    private ViewStateListener mViewStateListener = new ViewStateListener() {
        @Override
        public void onPositionUpdate(int x, int y) {
            Log.d(TAG, "onPositionUpdate: x=" + x + " y=" + y);
            // Cancelling the timer keeps the side image from appearing mid-drag; onMoveAnimEnd
            // starts it again.
            mx = x;
            my = y;

            if (mTimer != null) {
                mTimer.cancel();
                mTimer = null;
            }
        }

        @Override
        public void onShow() {
            Log.d(TAG, "onShow");
            // Hides an icon that was shown while no token is held.
            if (TopManager.getInstance().getToken() == null) {
                hideFloatWindow();
            }
        }

        @Override
        public void onHide() {
            Log.d(TAG, "onHide");
        }

        @Override
        public void onDismiss() {
            Log.d(TAG, "onDismiss");
        }

        @Override
        public void onMoveAnimStart() {
            Log.d(TAG, "onMoveAnimStart");

            // Restores the normal icon once it settles away from an edge. Example with width 1080
            // and a 120 px icon: it restores for mx from 6 to 539 or from 541 to 954.
            if (mx > 5 && mx < (width / 2)){
                if (isHide){
                    isHide = false;
                    showNormalIcon(imageView);
                }
            }
            if (mx > (width / 2) && mx < (width - 5 - imageView.getWidth())) {
                if (isHide){
                    isHide = false;
                    showNormalIcon(imageView);
                }
            }
        }

        @Override
        public void onMoveAnimEnd() {
            // Keeps the icon off the top and bottom edges. Example with height 1920 and a 120 px
            // view: my 50 moves to 60, and my 1850 moves to 1920 - 240 = 1680.
            if (FloatWindow.get() != null && my < FloatWindow.get().getView().getHeight()) {
                FloatWindow.get().updateY(FloatWindow.get().getView().getHeight() / 2);
            }
            if (FloatWindow.get() != null && my > height - FloatWindow.get().getView().getHeight()) {
                FloatWindow.get().updateY(height - FloatWindow.get().getView().getHeight() * 2);
            }
            // Restarts the countdown to the side image after each drag ends.
            handlerSendMsg();
        }

        @Override
        public void onBackToDesktop() {
            Log.d(TAG, "onBackToDesktop");
        }
    };
}
