package com.core.sdk.widget.toast.config;

import android.app.Application;

import com.core.sdk.widget.toast.ToastParams;

/**
 * @descrip : 吐司策略(平台协议)
 */
public interface IToastStrategy {
    /**
     * 注册策略
     */
    void registerStrategy(Application application);

    /**
     * 显示（吐司）
     */
    void showToast(ToastParams params);

    /**
     * 取消（吐司）
     */
    void cancelToast();

    /**
     * 创建 Toast对象
     */
    IToast createToast(IToastStyle<?> style);
}
