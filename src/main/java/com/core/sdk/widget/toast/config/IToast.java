package com.core.sdk.widget.toast.config;

/**
 * A toast object as created by IToastStrategy.createToast. No code in this project creates or
 * uses one yet.
 */
public interface IToast {
}
