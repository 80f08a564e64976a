/*
 * Intro step before real-name verification that reads its type argument in setUpData. Its next
 * button opens FragmentIdentityVerification with that same type. Back sends the player to the
 * game.
 */
package com.core.sdk.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.core.sdk.base.CommonAllBaseFragment;
import com.core.sdk.manager.SDKEntity;
import com.core.sdk.utils.SDKRes;
import com.core.sdk.utils.SDKTools;

public class FragmentIdentityVerificationAlt extends CommonAllBaseFragment {
    public static FragmentIdentityVerificationAlt newInstance(String type) {
        Bundle args = new Bundle();
        FragmentIdentityVerificationAlt fragment = new FragmentIdentityVerificationAlt();
        args.putString(SDKEntity.KEY_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Object setLayout() {
        return SDKRes.getResId(_mActivity, "yzx_top_fragment_identity_verification_alt", "layout");
    }

    @Override
    public void setUpView(View rootView) {
        yzx_top_guest_ver_next = rootView.findViewById(SDKRes.getId(_mActivity, "yzx_top_guest_ver_next"));
        yzx_top_guest_ver_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // type is set in setUpData, so the value given to newInstance passes through
                // unchanged.
                start(FragmentIdentityVerification.newInstance(type));
            }
        });
    }

    private Button yzx_top_guest_ver_next;
    private String type;

    @Override
    public void setUpData() {
        type = getArguments().getString(SDKEntity.KEY_TYPE);
    }

    @Override
    public boolean onBackPressedSupport() {
        // Back goes to the game, and returning false reports the press as not consumed.
        SDKTools.inGame(_mActivity);
        return false;
    }

    @Override
    public void onRequestResult(String requestType, String data) {

    }

    @Override
    public void showStatus(Object requestType) {

    }
}
