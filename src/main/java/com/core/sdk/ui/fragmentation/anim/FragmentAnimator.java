package com.core.sdk.ui.fragmentation.anim;

/**
 * Animation resource ids for the fragment stack (enter, exit, pop enter, pop exit).
 * 0 means no animation, which is the default.
 */
public class FragmentAnimator {
    private int enter;
    private int exit;
    private int popEnter;
    private int popExit;

    public FragmentAnimator() {
    }

    public FragmentAnimator(int enter, int exit, int popEnter, int popExit) {
        this.enter = enter;
        this.exit = exit;
        this.popEnter = popEnter;
        this.popExit = popExit;
    }

    public int getEnter() {
        return enter;
    }

    public int getExit() {
        return exit;
    }

    public int getPopEnter() {
        return popEnter;
    }

    public int getPopExit() {
        return popExit;
    }
}
