package com.core.sdk.ui.fragmentation;

import com.core.sdk.ui.fragmentation.anim.FragmentAnimator;

/**
 * An activity that hosts the fragment stack. Implementations are support FragmentActivities.
 */
public interface ISupportActivity {
    SupportActivityDelegate getSupportDelegate();

    FragmentAnimator onCreateFragmentAnimator();

    /**
     * Back that no fragment took: pops the stack, or finishes the activity at the root.
     */
    void onBackPressedSupport();
}
