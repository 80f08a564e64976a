/*
 * Loads one page after decoding the URL argument, with JavaScript and DOM storage turned on and a
 * marker appended to the user agent.
 */
package com.core.sdk.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.core.sdk.base.CommonAllBaseFragment;
import com.core.sdk.manager.SDKEntity;
import com.core.sdk.utils.SDKRes;

import java.net.URLDecoder;

/**
 * Plain web page for the percent-encoded URL in KEY_DATA. The close button leaves the screen.
 */
public class FragmentWebview extends CommonAllBaseFragment {
    private WebView yzx_top_webview;

    public static FragmentWebview newInstance(String url) {
        Bundle args = new Bundle();
        args.putString(SDKEntity.KEY_DATA, url);
        FragmentWebview fragment = new FragmentWebview();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Object setLayout() {
        return SDKRes.getLayoutId(_mActivity, "yzx_top_fragment_webview");
    }

    @Override
    public void setUpView(View view) {
        yzx_top_webview = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_webview"));
        view.findViewById(SDKRes.getId(_mActivity, "yzx_top_webview_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _mActivity.finish();
            }
        });
    }

    @Override
    public void setUpData() {
        WebSettings settings = yzx_top_webview.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // The marker is appended with no separator, so it joins the last token of the default
        // string: an agent ending in "Safari/x" becomes "Safari/xTopSDKAndroid".
        settings.setUserAgentString(settings.getUserAgentString() + "TopSDKAndroid");
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        yzx_top_webview.setWebViewClient(new WebViewClient());
        // The one-argument URLDecoder.decode uses the platform default charset and turns "%3A"
        // into ":" and "+" into a space.
        yzx_top_webview.loadUrl(URLDecoder.decode(getArguments().getString(SDKEntity.KEY_DATA)));
    }

    @Override
    public void onRequestResult(String key, String data) {

    }

    @Override
    public void showStatus(Object key) {

    }
}
