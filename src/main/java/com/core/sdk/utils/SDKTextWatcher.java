/*
 * Reduces TextWatcher to one no-argument callback after every edit, so a form can re-check its
 * fields without handling the change details.
 */
package com.core.sdk.utils;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Calls back after each change of the watched text.
 */
public class SDKTextWatcher implements TextWatcher {
    private final TextWatcherNext next;

    public SDKTextWatcher(TextWatcherNext next) {
        this.next = next;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // With a null callback the watcher does nothing.
        if (next != null) {
            next.changeNext();
        }
    }

    public interface TextWatcherNext {
        void changeNext();
    }
}
