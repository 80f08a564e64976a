package com.core.sdk.ui.fragmentation;

import android.os.Bundle;

/**
 * A screen of the fragment stack. Implementations are support Fragments.
 */
public interface ISupportFragment {
    SupportFragmentDelegate getSupportDelegate();

    void onNewBundle(Bundle args);

    /**
     * @return true when the fragment has handled back itself
     */
    boolean onBackPressedSupport();
}
