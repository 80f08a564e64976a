package com.core.sdk.widget.floatwindow;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * A single float window placed in an activity's own window (see {@link FloatPhone}). Build it with
 * {@code with(activity)...build()}, reach it with {@link #get()}, remove it with {@link #destroy()}.
 * The window is added on the first {@link #show()}.
 */
public class FloatWindow {
    private static FloatWindow sWindow;

    private final Builder mB;
    private final FloatView mFloatView;
    private boolean mAdded;
    private boolean mShowing;
    private ValueAnimator mAnimator;

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    /** The window built last, or null when none was built or it was destroyed. */
    public static FloatWindow get() {
        return sWindow;
    }

    /** Removes the window from the screen and forgets it. */
    public static void destroy() {
        FloatWindow window = sWindow;
        if (window == null) {
            return;
        }
        sWindow = null;
        window.cancelAnimator();
        if (window.mAdded) {
            window.mFloatView.dismiss();
        }
        window.mShowing = false;
        window.mB.mViewStateListener.onDismiss();
    }

    private FloatWindow(Builder b) {
        mB = b;
        mFloatView = new FloatPhone(b.mActivity, null);
        mFloatView.setSize(b.mWidth, b.mHeight);
        mFloatView.setGravity(Gravity.START | Gravity.TOP, b.mX, b.mY);
        mFloatView.setView(b.mView);
        initTouch();
    }

    public boolean isShowing() {
        return mShowing;
    }

    public void show() {
        if (mShowing) {
            return;
        }
        if (!mAdded) {
            mFloatView.init();
            mAdded = true;
        } else {
            mB.mView.setVisibility(View.VISIBLE);
        }
        mShowing = true;
        mB.mViewStateListener.onShow();
    }

    public void hide() {
        if (!mShowing) {
            return;
        }
        mB.mView.setVisibility(View.INVISIBLE);
        mShowing = false;
        mB.mViewStateListener.onHide();
    }

    public View getView() {
        return mB.mView;
    }

    public int getX() {
        return mFloatView.getX();
    }

    public int getY() {
        return mFloatView.getY();
    }

    public void updateY(int y) {
        mFloatView.updateY(y);
    }

    /**
     * A move beyond the touch slop drags the window; on release it slides to the nearest side
     * edge. A touch without such a move is passed on as a click of the view.
     */
    private void initTouch() {
        final View view = mB.mView;
        final int touchSlop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
        view.setOnTouchListener(new View.OnTouchListener() {
            private float mDownX, mDownY;
            private int mStartX, mStartY;
            private boolean mDragging;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        cancelAnimator();
                        mDownX = event.getRawX();
                        mDownY = event.getRawY();
                        mStartX = mFloatView.getX();
                        mStartY = mFloatView.getY();
                        mDragging = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float dx = event.getRawX() - mDownX;
                        float dy = event.getRawY() - mDownY;
                        if (!mDragging && Math.hypot(dx, dy) > touchSlop) {
                            mDragging = true;
                        }
                        if (mDragging) {
                            int x = mStartX + (int) dx;
                            int y = mStartY + (int) dy;
                            mFloatView.updateXY(x, y);
                            mB.mViewStateListener.onPositionUpdate(x, y);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (mDragging) {
                            slideToEdge();
                        } else {
                            v.performClick();
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        if (mDragging) {
                            slideToEdge();
                        }
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
    }

    private void slideToEdge() {
        View view = mB.mView;
        int screenWidth = view.getResources().getDisplayMetrics().widthPixels;
        int startX = mFloatView.getX();
        int endX = startX + view.getWidth() / 2 < screenWidth / 2
                ? mB.mSlideLeftMargin
                : screenWidth - view.getWidth() - mB.mSlideRightMargin;
        mAnimator = ValueAnimator.ofInt(startX, endX);
        mAnimator.setDuration(mB.mDuration);
        mAnimator.setInterpolator(mB.mInterpolator);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int x = (Integer) animation.getAnimatedValue();
                mFloatView.updateX(x);
                mB.mViewStateListener.onPositionUpdate(x, mFloatView.getY());
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                mB.mViewStateListener.onMoveAnimStart();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mAnimator = null;
                mB.mViewStateListener.onMoveAnimEnd();
            }
        });
        mAnimator.start();
    }

    /** Stops a running slide without reporting its end (a new drag or destroy takes over). */
    private void cancelAnimator() {
        if (mAnimator != null) {
            mAnimator.removeAllListeners();
            mAnimator.removeAllUpdateListeners();
            mAnimator.cancel();
            mAnimator = null;
        }
    }

    public static class Builder {
        private final Activity mActivity;
        private View mView;
        private int mWidth;
        private int mHeight;
        private int mX;
        private int mY;
        private int mSlideLeftMargin;
        private int mSlideRightMargin;
        private long mDuration;
        private TimeInterpolator mInterpolator;
        private ViewStateListener mViewStateListener;

        private Builder(Activity activity) {
            mActivity = activity;
        }

        public Builder setView(View view) {
            mView = view;
            return this;
        }

        public Builder setWidth(int width) {
            mWidth = width;
            return this;
        }

        public Builder setHeight(int height) {
            mHeight = height;
            return this;
        }

        /** Pixels from the left edge. */
        public Builder setX(int x) {
            mX = x;
            return this;
        }

        /** Pixels from the top edge. */
        public Builder setY(int y) {
            mY = y;
            return this;
        }

        /**
         * The view is always draggable and slides to the nearest side edge, kept the given
         * margins away (the slide type, 3, is the only one used).
         */
        public Builder setMoveType(int moveType, int slideLeftMargin, int slideRightMargin) {
            mSlideLeftMargin = slideLeftMargin;
            mSlideRightMargin = slideRightMargin;
            return this;
        }

        /** Duration and interpolator of the slide to the edge. */
        public Builder setMoveStyle(long duration, TimeInterpolator interpolator) {
            mDuration = duration;
            mInterpolator = interpolator;
            return this;
        }

        /**
         * Kept for callers; has no effect: the window belongs to the activity it was built for,
         * so it is never shown over other activities.
         */
        public Builder setFilter(boolean show, Class<?>... activities) {
            return this;
        }

        public Builder setViewStateListener(ViewStateListener listener) {
            mViewStateListener = listener;
            return this;
        }

        /** Kept for callers; the window needs no permission, so the listener is never called. */
        public Builder setPermissionListener(PermissionListener listener) {
            return this;
        }

        /**
         * Kept for callers; has no effect: a window inside the activity is never shown on the
         * desktop.
         */
        public Builder setDesktopShow(boolean show) {
            return this;
        }

        /** Creates the window (replacing one built before) without showing it. */
        public FloatWindow build() {
            destroy();
            sWindow = new FloatWindow(this);
            return sWindow;
        }
    }
}
