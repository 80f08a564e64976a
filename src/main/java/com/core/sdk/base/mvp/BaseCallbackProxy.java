/*
 * Wraps a BaseCallback and delegates its getters and setters to it, adding reuse and null checks.
 * createPresenter and createView return the wrapped object's existing instance when there is one;
 * otherwise they create, store and return a new one. attachView then hands the stored view to the
 * presenter, and detachView releases it.
 */
package com.core.sdk.base.mvp;

import android.util.Log;

import java.util.Objects;

/**
 * 组合方式，优化MVP架构
 */
public class BaseCallbackProxy<V extends BaseView, P extends BasePresenter<V>> implements BaseCallback<V, P> {
    private BaseCallback<V, P> mvpCallback;
    private static final String TAG = "MVPActivityTest";
    public BaseCallbackProxy(BaseCallback<V, P> mvpCallback) {
        this.mvpCallback = mvpCallback;
    }
    /**
     * 优先复用已有的 presenter，没有时再创建
     */
    @Override
    public P createPresenter() {
        P presenter = mvpCallback.getPresenter();
        if (presenter == null) {
            presenter = mvpCallback.createPresenter();
        }
        // A null from both the getter and the factory fails here with NullPointerException, before
        // anything is stored.
        Objects.requireNonNull(presenter, "SDKBasePresenter is not null!");
        mvpCallback.setPresenter(presenter);
        // The result is read back through getPresenter, so this throws if the wrapped setter does
        // not keep the value.
        return getPresenter();
    }

    @Override
    public V createView() {
        V mvpView = mvpCallback.getMvpView();
        if (mvpView == null) {
            mvpView = mvpCallback.createView();
        }
        Objects.requireNonNull(mvpView, "SDKBasePresenter is not null!");
        mvpCallback.setMvpView(mvpView);
        return getMvpView();
    }

    @Override
    public void setPresenter(P presenter) {
        mvpCallback.setPresenter(presenter);
    }

    @Override
    public P getPresenter() {
        // Unlike getMvpView, this throws when no presenter is stored, so attachView and detachView
        // need createPresenter or setPresenter first.
        P presenter = mvpCallback.getPresenter();
        Objects.requireNonNull(presenter, "SDKBasePresenter is not null!");
        return presenter;
    }

    @Override
    public void setMvpView(V baseMvpView) {
        mvpCallback.setMvpView(baseMvpView);
    }

    @Override
    public V getMvpView() {
        return mvpCallback.getMvpView();
    }

    public void attachView() {
        // The view is not null-checked, so a missing view reaches the presenter's attachView as
        // null.
        getPresenter().attachView(getMvpView());
    }

    public void detachView() {
        Log.d(TAG, "detachView: getPresenter().detachView()");
        getPresenter().detachView();
    }
}
