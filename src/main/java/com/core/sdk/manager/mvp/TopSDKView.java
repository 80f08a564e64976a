/*
 * View side of the SDK presenter; results arrive as a tag string and a data string.
 */
package com.core.sdk.manager.mvp;

import com.core.sdk.base.mvp.BaseView;

public interface TopSDKView extends BaseView {

    void onRequestResult(String tag, String data);
}
