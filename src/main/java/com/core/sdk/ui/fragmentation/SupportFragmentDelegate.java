package com.core.sdk.ui.fragmentation;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

/**
 * The fragment side of the fragment stack. The host activity must be an ISupportActivity; a call
 * on a fragment that is no longer attached to one goes to Fragmentation's exception handler.
 */
public class SupportFragmentDelegate {
    private final Fragment mFragment;

    public SupportFragmentDelegate(ISupportFragment support) {
        mFragment = (Fragment) support;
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
        FragmentManager fm = mFragment.getFragmentManager();
        if (hostDelegate() == null || fm == null || !mFragment.isAdded()) {
            Fragmentation.report(new IllegalStateException(mFragment.getClass().getSimpleName()
                    + " is not attached to an ISupportActivity, can not start "
                    + toFragment.getClass().getSimpleName()));
            return;
        }
        Fragment to = (Fragment) toFragment;
        String tag = to.getClass().getName();
        fm.beginTransaction()
                .add(mFragment.getId(), to, tag)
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
