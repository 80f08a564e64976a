/*
 * Gives each SDK screen a fixed setup order and a presenter bound to the fragment itself as view.
 * onAttach saves the host activity, which createPresenter later passes to TopSDKPresenter, so
 * presenters are built only after attach. onCreateView hands the inflated view to setUpView before
 * setUpData, so data setup runs with the views already in hand. onDestroyView detaches and drops
 * the proxy, so a later onCreateView builds a fresh presenter. Navigation calls go through the
 * SupportFragmentDelegate.
 */
package com.core.sdk.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.core.sdk.base.mvp.BaseCallback;
import com.core.sdk.base.mvp.BaseCallbackProxy;
import com.core.sdk.manager.mvp.TopSDKPresenter;
import com.core.sdk.manager.mvp.TopSDKView;
import com.core.sdk.ui.fragmentation.ISupportFragment;
import com.core.sdk.ui.fragmentation.SupportFragmentDelegate;

/**
 * Base of the SDK screens in the fragment stack. onCreateView inflates setLayout() (a layout id),
 * creates and attaches the presenter (unless isContainsMvp() is false), then runs setUpView(view)
 * and setUpData().
 */
public abstract class CommonAllBaseFragment extends Fragment
        implements ISupportFragment, TopSDKView, BaseCallback<TopSDKView, TopSDKPresenter> {

    /**
     * Host activity captured in onAttach; it is null until then, and it is the context each new
     * presenter receives.
     */
    protected FragmentActivity _mActivity;
    private final SupportFragmentDelegate mDelegate = new SupportFragmentDelegate(this);
    private BaseCallbackProxy<TopSDKView, TopSDKPresenter> mProxy;
    private TopSDKPresenter mPresenter;
    private TopSDKView mMvpView;

    public abstract Object setLayout();

    public abstract void setUpView(View view);

    public abstract void setUpData();

    public abstract void showStatus(Object o);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        _mActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // setLayout() must return an Integer layout id; any other object fails this cast with a
        // ClassCastException.
        View view = inflater.inflate((Integer) setLayout(), container, false);
        // Subclasses that return false from isContainsMvp() get no proxy, and onDestroyView then
        // has nothing to detach.
        if (isContainsMvp()) {
            mProxy = new BaseCallbackProxy<>(this);
            mProxy.createPresenter();
            mProxy.createView();
            mProxy.attachView();
        }
        setUpView(view);
        setUpData();
        return view;
    }

    @Override
    public void onDestroyView() {
        // The null check covers fragments without MVP; clearing the field means a recreated view
        // builds a new proxy instead of reusing a detached one.
        if (mProxy != null) {
            mProxy.detachView();
            mProxy = null;
        }
        super.onDestroyView();
    }

    public boolean isContainsMvp() {
        return true;
    }

    public SupportFragmentDelegate getSupportDelegate() {
        return mDelegate;
    }

    public void start(ISupportFragment toFragment) {
        mDelegate.start(toFragment);
    }

    public void pop() {
        mDelegate.pop();
    }

    public void onNewBundle(Bundle args) {
    }

    /**
     * Returning false leaves the back key to the activity, which then pops the stack; a subclass
     * returns true to keep it.
     */
    @Override
    public boolean onBackPressedSupport() {
        return false;
    }

    @Override
    public TopSDKPresenter createPresenter() {
        // Uses the activity saved in onAttach, so this must not run before the fragment is
        // attached.
        return new TopSDKPresenter(_mActivity);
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
