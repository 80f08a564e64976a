/*
 * Base presenter that holds its view through a WeakReference, so a presenter that outlives its
 * screen does not keep that screen alive.
 */
package com.core.sdk.manager.mvp;

import com.core.sdk.base.mvp.BasePresenter;
import com.core.sdk.base.mvp.BaseView;

import java.lang.ref.WeakReference;

/**
 * Keeps the attached view weakly; getView() is null once detached.
 */
public class SDKBasePresenter<V extends BaseView> implements BasePresenter<V> {

    private WeakReference<V> mView;

    @Override
    public void attachView(V view) {
        mView = new WeakReference<>(view);
    }

    @Override
    public void detachView() {
        mView = null;
    }

    protected V getView() {
        // Also null once the view has been garbage collected, even without detachView; callers
        // must check before use.
        return mView == null ? null : mView.get();
    }
}
