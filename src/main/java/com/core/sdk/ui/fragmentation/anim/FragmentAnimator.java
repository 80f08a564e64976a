package com.core.sdk.ui.fragmentation.anim;

/**
 * Return type of onCreateFragmentAnimator; this stack runs no fragment animations.
 */
public class FragmentAnimator {
}
