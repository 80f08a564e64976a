package com.core.sdk.ui.fragmentation;

/**
 * A screen of the fragment stack. Implementations are support Fragments.
 */
public interface ISupportFragment {
    /**
     * @return true when the fragment has handled back itself
     */
    boolean onBackPressedSupport();
}
