package com.core.sdk.ui.fragmentation;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.core.sdk.ui.fragmentation.anim.FragmentAnimator;

import java.util.List;

/**
 * The activity side of the fragment stack, kept on the activity's support FragmentManager.
 * Root fragments are added without (or, if asked, with) a back stack entry; every start adds one.
 */
public class SupportActivityDelegate {
    private final ISupportActivity mSupport;
    private final FragmentActivity mActivity;
    private FragmentAnimator mAnimator;
    /** Back stack entries that belong to the root (1 when the root was added to the back stack). */
    private int mRootEntries;

    public SupportActivityDelegate(ISupportActivity support) {
        if (!(support instanceof FragmentActivity)) {
            throw new IllegalArgumentException("ISupportActivity must be a FragmentActivity");
        }
        mSupport = support;
        mActivity = (FragmentActivity) support;
    }

    public void onCreate(Bundle savedInstanceState) {
        mAnimator = mSupport.onCreateFragmentAnimator();
    }

    FragmentAnimator getFragmentAnimator() {
        if (mAnimator == null) {
            mAnimator = mSupport.onCreateFragmentAnimator();
        }
        return mAnimator;
    }

    private FragmentManager fm() {
        return mActivity.getSupportFragmentManager();
    }

    public void loadRootFragment(int containerId, ISupportFragment toFragment) {
        loadRootFragment(containerId, toFragment, false, false);
    }

    public void loadRootFragment(int containerId, ISupportFragment toFragment,
                                 boolean addToBackStack, boolean allowAnimation) {
        Fragment to = (Fragment) toFragment;
        String tag = to.getClass().getName();
        FragmentTransaction ft = fm().beginTransaction();
        if (allowAnimation) {
            FragmentAnimator a = getFragmentAnimator();
            if (a != null) {
                ft.setCustomAnimations(a.getEnter(), a.getExit(), a.getPopEnter(), a.getPopExit());
            }
        }
        ft.add(containerId, to, tag);
        if (addToBackStack) {
            ft.addToBackStack(tag);
        }
        mRootEntries = addToBackStack ? 1 : 0;
        ft.commitAllowingStateLoss();
        execute(fm());
    }

    public void loadMultipleRootFragment(int containerId, int showPosition, ISupportFragment... toFragments) {
        FragmentTransaction ft = fm().beginTransaction();
        for (int i = 0; i < toFragments.length; i++) {
            Fragment to = (Fragment) toFragments[i];
            ft.add(containerId, to, to.getClass().getName() + "#" + i);
            if (i != showPosition) {
                ft.hide(to);
            }
        }
        mRootEntries = 0;
        ft.commitAllowingStateLoss();
        execute(fm());
    }

    /**
     * Shows the given fragment and hides every other shown fragment of its container.
     */
    public void showHideFragment(ISupportFragment showFragment) {
        Fragment show = (Fragment) showFragment;
        FragmentTransaction ft = fm().beginTransaction();
        for (Fragment f : fm().getFragments()) {
            if (f != show && f instanceof ISupportFragment && f.getId() == show.getId() && !f.isHidden()) {
                ft.hide(f);
            }
        }
        ft.show(show);
        ft.commitAllowingStateLoss();
        execute(fm());
    }

    /**
     * Asks the top shown fragment whether it handles back.
     *
     * @return true when the fragment took it
     */
    public boolean dispatchBackPressedToFragment() {
        ISupportFragment top = getTopFragment();
        return top != null && top.onBackPressedSupport();
    }

    /**
     * Back: the top fragment first, then {@link ISupportActivity#onBackPressedSupport()}.
     */
    public void onBackPressed() {
        if (!dispatchBackPressedToFragment()) {
            mSupport.onBackPressedSupport();
        }
    }

    /**
     * Back that no fragment took: same as {@link #pop()}.
     */
    public void onBackPressedSupport() {
        pop();
    }

    /**
     * Pops the top fragment, or finishes the activity when only the root is left.
     */
    public void pop() {
        FragmentManager fm = fm();
        if (fm.getBackStackEntryCount() > mRootEntries) {
            fm.popBackStack();
            execute(fm);
        } else {
            mActivity.finish();
        }
    }

    ISupportFragment getTopFragment() {
        List<Fragment> fragments = fm().getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment f = fragments.get(i);
            if (f instanceof ISupportFragment && f.isAdded() && !f.isHidden() && !f.isRemoving()) {
                return (ISupportFragment) f;
            }
        }
        return null;
    }

    /**
     * Runs committed transactions now. Inside a running transaction (e.g. a call from a
     * fragment's onCreateView) the FragmentManager refuses; the commit then runs with it.
     */
    static void execute(FragmentManager fm) {
        try {
            fm.executePendingTransactions();
        } catch (IllegalStateException ignored) {
        }
    }
}
