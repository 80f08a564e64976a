package com.core.sdk.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

import com.core.sdk.base.mvp.BaseCallback;
import com.core.sdk.base.mvp.BaseCallbackProxy;
import com.core.sdk.manager.mvp.TopSDKPresenter;
import com.core.sdk.manager.mvp.TopSDKView;
import com.core.sdk.ui.fragmentation.ISupportActivity;
import com.core.sdk.ui.fragmentation.SupportActivityDelegate;
import com.core.sdk.ui.fragmentation.anim.FragmentAnimator;

/**
 * Base of the SDK activities: hosts the fragment stack and is the view of its own
 * TopSDKPresenter. onCreate creates and attaches the presenter, runs setUpContentView(), then
 * setUpData() unless setUpContentView() finished the activity.
 */
public abstract class CommonAllBaseActivity extends FragmentActivity
        implements ISupportActivity, TopSDKView, BaseCallback<TopSDKView, TopSDKPresenter> {

    protected Activity mActivity;
    private final SupportActivityDelegate mDelegate = new SupportActivityDelegate(this);
    private BaseCallbackProxy<TopSDKView, TopSDKPresenter> mProxy;
    private TopSDKPresenter mPresenter;
    private TopSDKView mMvpView;

    protected abstract void setUpContentView();

    protected abstract void setUpData(Bundle savedInstanceState);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mActivity = this;
        super.onCreate(savedInstanceState);
        mProxy = new BaseCallbackProxy<>(this);
        mProxy.createPresenter();
        mProxy.createView();
        mProxy.attachView();
        setUpContentView();
        if (!isFinishing()) {
            setUpData(savedInstanceState);
        }
    }

    @Override
    protected void onDestroy() {
        mProxy.detachView();
        super.onDestroy();
    }

    public Activity getActivity() {
        return mActivity;
    }

    public boolean isContainsBaseLayout() {
        return false;
    }

    @Override
    public SupportActivityDelegate getSupportDelegate() {
        return mDelegate;
    }

    public FragmentAnimator onCreateFragmentAnimator() {
        return new FragmentAnimator();
    }

    /**
     * The back key goes to the top fragment first, so that its onBackPressedSupport() runs even
     * where a subclass overrides onBackPressed(); only when the fragment does not take it is
     * onBackPressed() called.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled()
                    && !mDelegate.dispatchBackPressedToFragment()) {
                onBackPressed();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /** Back that no fragment took: pops the stack, or finishes the activity at the root. */
    @Override
    public void onBackPressed() {
        mDelegate.pop();
    }

    @Override
    public TopSDKPresenter createPresenter() {
        return new TopSDKPresenter(this);
    }

    @Override
    public TopSDKView createView() {
        return this;
    }

    @Override
    public void setPresenter(TopSDKPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public TopSDKPresenter getPresenter() {
        return mPresenter;
    }

    @Override
    public void setMvpView(TopSDKView view) {
        mMvpView = view;
    }

    @Override
    public TopSDKView getMvpView() {
        return mMvpView;
    }
}
