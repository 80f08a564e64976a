/*
 * Converts an Alignment into starting pixel coordinates for the floating icon. It reads the saved
 * FloatX and FloatY preferences once, at construction, and reads the configured buoy coordinate on
 * each call. Left anchors give x 0 and right anchors give the screen width, while vertical anchors
 * sit at 20%, 50% or 80% of the screen height.
 */
package com.core.sdk.widget.floatwindow.utils;

import android.content.Context;

import com.core.sdk.platfrom.TopManager;
import com.core.sdk.utils.SDKDensityUtil;
import com.core.sdk.utils.SDKSharedPreferenceUtils;

class TopLocation {
    Context mContext;
    int floatXUser ;
    int floatYUser ;
    Alignment mAlignment;

    public TopLocation(Context mContext ,Alignment alignment ){
        mAlignment = alignment ;
        this.mContext = mContext;
        // Read only here, so positions saved later need a new instance; these are used only for
        // the user alignment.
        floatXUser = (int)SDKSharedPreferenceUtils.getParam("FloatX", 0);
        floatYUser = (int)SDKSharedPreferenceUtils.getParam("FloatY", 0);
    }

    public int getX() {

        switch (mAlignment) {
            case centerLeft:
            case topLeft:
            case bottomLeft:
                return 0;
            case centerRight:
            case topRight:
            case bottomRight:
                return SDKDensityUtil.getScreenWidth(mContext);
            case custom:
                // A custom x snaps to an edge. Example with width 1080: x 1080 or more gives 1080,
                // while x 900 gives 0.
                if (TopManager.getInstance().getSDKConfig().getData().getGame().getBuoyCoordinate().getX() >= SDKDensityUtil.getScreenWidth(mContext))
                    return SDKDensityUtil.getScreenWidth(mContext);
                else return 0;
            case user:
                return floatXUser;
        }
        return 0;
    }

    public int getY() {

        switch (mAlignment) {
            case topLeft:
            case topRight:
                // Example with height 1920: top gives 384, centre 960 and bottom 1536.
                return (int) (SDKDensityUtil.getScreenHeight(mContext) * 0.2);
            case centerLeft:
            case centerRight:
                return SDKDensityUtil.getScreenHeight(mContext) / 2;
            case bottomLeft:
            case bottomRight:
                return (int) (SDKDensityUtil.getScreenHeight(mContext) * 0.8);
            case custom:
                // The configured y is returned as is, without clamping to the screen.
                return TopManager.getInstance().getSDKConfig().getData().getGame().getBuoyCoordinate().getY();
            case user:
                return floatYUser;
        }
        return 0;
    }
}
