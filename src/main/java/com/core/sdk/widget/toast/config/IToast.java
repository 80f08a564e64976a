package com.core.sdk.widget.toast.config;

/**
 * A toast object; here only the return type of IToastStrategy.createToast.
 */
public interface IToast {
}
