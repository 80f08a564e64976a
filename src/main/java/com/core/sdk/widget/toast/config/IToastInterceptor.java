/*
 * Declares one hook that receives a toast's parameters and returns a boolean.
 */
package com.core.sdk.widget.toast.config;

import com.core.sdk.widget.toast.ToastParams;

/**
 * @descrip : Toast拦截器
 */
public interface IToastInterceptor {
    boolean intercept(ToastParams toast);
}
