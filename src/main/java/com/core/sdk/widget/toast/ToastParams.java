package com.core.sdk.widget.toast;

/**
 * Parameters of one toast request, the argument type of IToastStrategy.showToast and
 * IToastInterceptor.intercept. No code in this project fills or reads it yet.
 */
public class ToastParams {
}
