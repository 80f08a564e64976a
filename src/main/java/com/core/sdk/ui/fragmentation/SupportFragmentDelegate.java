package com.core.sdk.ui.fragmentation;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.core.sdk.ui.fragmentation.anim.FragmentAnimator;

/**
 * The fragment side of the fragment stack. The host activity must be an ISupportActivity.
 */
public class SupportFragmentDelegate {
    private final Fragment mFragment;

    public SupportFragmentDelegate(ISupportFragment support) {
        if (!(support instanceof Fragment)) {
            throw new IllegalArgumentException("ISupportFragment must be a Fragment");
        }
        mFragment = (Fragment) support;
    }

    public FragmentActivity getActivity() {
        return mFragment.getActivity();
    }

    private SupportActivityDelegate hostDelegate() {
        FragmentActivity activity = mFragment.getActivity();
        if (activity instanceof ISupportActivity) {
            return ((ISupportActivity) activity).getSupportDelegate();
        }
        return null;
    }

    /**
     * Adds the fragment to this fragment's container on top of this one (which is hidden),
     * with a back stack entry.
     */
    public void start(ISupportFragment toFragment) {
        SupportActivityDelegate host = hostDelegate();
        FragmentManager fm = mFragment.getFragmentManager();
        if (host == null || fm == null || !mFragment.isAdded()) {
            Fragmentation.report(new IllegalStateException(mFragment.getClass().getSimpleName()
                    + " is not attached to an ISupportActivity, can not start "
                    + toFragment.getClass().getSimpleName()));
            return;
        }
        Fragment to = (Fragment) toFragment;
        String tag = to.getClass().getName();
        FragmentTransaction ft = fm.beginTransaction();
        FragmentAnimator a = host.getFragmentAnimator();
        if (a != null) {
            ft.setCustomAnimations(a.getEnter(), a.getExit(), a.getPopEnter(), a.getPopExit());
        }
        ft.add(mFragment.getId(), to, tag)
                .hide(mFragment)
                .addToBackStack(tag)
                .commitAllowingStateLoss();
        SupportActivityDelegate.execute(fm);
    }

    /**
     * Pops the top fragment, or finishes the activity when it is the root.
     */
    public void pop() {
        SupportActivityDelegate host = hostDelegate();
        if (host == null) {
            Fragmentation.report(new IllegalStateException(mFragment.getClass().getSimpleName()
                    + " is not attached to an ISupportActivity, can not pop"));
            return;
        }
        host.pop();
    }
}
