/*
 * Contract a screen implements so that a proxy can create, store and read back its presenter and
 * view.
 */
package com.core.sdk.base.mvp;

public interface BaseCallback<V extends BaseView, P extends BasePresenter<V>> {

    P createPresenter();

    V createView();

    void setPresenter(P presenter);

    P getPresenter();

    void setMvpView(V view);

    V getMvpView();
}
