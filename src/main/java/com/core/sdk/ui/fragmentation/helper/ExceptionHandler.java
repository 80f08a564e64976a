package com.core.sdk.ui.fragmentation.helper;

/**
 * Receives the faults of the fragment stack (a start or pop on a fragment that is no longer
 * attached).
 */
public interface ExceptionHandler {
    void onException(Exception e);
}
