package com.core.sdk.ui.fragmentation;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.List;

/**
 * The activity side of the fragment stack, kept on the activity's support FragmentManager.
 * Root fragments are added without (or, if asked, with) a back stack entry; every start adds one.
 */
public class SupportActivityDelegate {
    private final FragmentActivity mActivity;
    /** Back stack entries that belong to the root (1 when the root was added to the back stack). */
    private int mRootEntries;

    public SupportActivityDelegate(ISupportActivity support) {
        mActivity = (FragmentActivity) support;
    }

    private FragmentManager fm() {
        return mActivity.getSupportFragmentManager();
    }

    public void loadRootFragment(int containerId, ISupportFragment toFragment) {
        loadRootFragment(containerId, toFragment, false, false);
    }

    /** allowAnimation has no effect: the stack runs no animations. */
    public void loadRootFragment(int containerId, ISupportFragment toFragment,
                                 boolean addToBackStack, boolean allowAnimation) {
        Fragment to = (Fragment) toFragment;
        String tag = to.getClass().getName();
        FragmentTransaction ft = fm().beginTransaction();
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
        List<Fragment> fragments = fm().getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment f = fragments.get(i);
            if (f instanceof ISupportFragment && f.isAdded() && !f.isHidden() && !f.isRemoving()) {
                return ((ISupportFragment) f).onBackPressedSupport();
            }
        }
        return false;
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
