package com.core.sdk.ui.fragmentation;

/**
 * An activity that hosts the fragment stack. Implementations are support FragmentActivities.
 */
public interface ISupportActivity {
    SupportActivityDelegate getSupportDelegate();
}
