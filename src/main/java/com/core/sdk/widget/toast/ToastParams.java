package com.core.sdk.widget.toast;

/**
 * Parameters of one toast request; here only the argument type of IToastStrategy.showToast and
 * IToastInterceptor.intercept.
 */
public class ToastParams {
}
