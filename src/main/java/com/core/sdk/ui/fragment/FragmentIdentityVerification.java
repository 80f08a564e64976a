/*
 * Real-name verification screen that checks a name and ID number locally and sends them with the
 * session token through topAuthentication. The type argument decides three things: whether the
 * close icon shows, whether an open counter is bumped, and where checkShowGuestBind leads
 * afterwards. From checkShowGuestBind, type "1" can lead to the alternate phone-binding screen,
 * and type "2" with a pending pay module opens the pay activity and finishes. Close, close_back
 * and back show an anti-addiction notice, and they continue only when the first auth entry's
 * status is not 2. setUpData must run before those handlers fire, because they read topUserBean
 * and type.
 */
package com.core.sdk.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.core.sdk.base.CommonAllBaseFragment;
import com.core.sdk.manager.SDKEntity;
import com.core.sdk.module.TopUserBean;
import com.core.sdk.platfrom.InfoAltManager;
import com.core.sdk.platfrom.TopManager;
import com.core.sdk.utils.SDKGsonUtil;
import com.core.sdk.utils.SDKMatchUtils;
import com.core.sdk.utils.SDKRes;
import com.core.sdk.utils.SDKTools;

import java.util.HashMap;
import java.util.Map;

public class FragmentIdentityVerification extends CommonAllBaseFragment {
    /**
     * This is parsed from the stored login info in setUpData and replaced by the server response
     * on success; status 2 on its first auth entry keeps the user on this screen.
     */
    private TopUserBean topUserBean;

    public static FragmentIdentityVerification newInstance(String type) {

        Bundle args = new Bundle();
        FragmentIdentityVerification fragment = new FragmentIdentityVerification();
        // The type is stored under KEY_TYPE and read back in setUpData.
        args.putString(SDKEntity.KEY_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Object setLayout() {
        return SDKRes.getResId(_mActivity, "yzx_top_fragment_identity_verification", "layout");
    }

    @Override
    public void setUpView(View rootView) {
        yzx_top_guest_ver_submit = rootView.findViewById(SDKRes.getId(_mActivity, "yzx_top_guest_ver_submit"));
        yzx_top_guest_ver_close_back = rootView.findViewById(SDKRes.getId(_mActivity, "yzx_top_guest_ver_close_back"));
        yzx_top_guest_name = rootView.findViewById(SDKRes.getId(_mActivity, "yzx_top_guest_name"));
        yzx_top_guest_number = rootView.findViewById(SDKRes.getId(_mActivity, "yzx_top_guest_number"));
        yzx_top_guest_ver_close = rootView.findViewById(SDKRes.getId(_mActivity, "yzx_top_guest_ver_close"));

        yzx_top_guest_ver_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Inputs are trimmed, so a name of only spaces counts as empty.
                String name = yzx_top_guest_name.getText().toString().trim();
                String number = yzx_top_guest_number.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    InfoAltManager.showToast("请输入名字");
                    return;
                }
                if (TextUtils.isEmpty(number)) {
                    InfoAltManager.showToast("请输入身份证号码");
                    return;
                }
                // The ID format is checked locally before any request, so a malformed number never
                // reaches the presenter.
                if (!SDKMatchUtils.isLegalId(number)) {
                    InfoAltManager.showToast("身份号码不正确");
                    return;
                }

                Map<String, Object> authParams = new HashMap<>();
                authParams.put("realname", name);
                authParams.put("cardid", number);
                authParams.put("token", TopManager.getInstance().getToken().getToken());
                getPresenter().topAuthentication(authParams);
            }
        });
        yzx_top_guest_ver_close_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the first auth entry's status is 2, dismissing the dialog does nothing and
                // the user stays on this screen.
                InfoAltManager.showDialog(_mActivity, "温馨提示", "  根据国家新闻出版署《关于防止未成年人沉迷网络游戏工作的通知》要求，所有网络游戏用户均需要使用有效身份证信息方可进行游戏账号注册，未成年人将受到防沉迷功能限制", "我知道了", new Runnable() {
                    @Override
                    public void run() {
                        if (topUserBean.getData().getAuth().get(0).getStatus() != 2) {
                            checkShowGuestBind();
                        }
                    }
                });
            }
        });

        // This uses the same dialog and status-2 rule as close_back.
        yzx_top_guest_ver_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InfoAltManager.showDialog(_mActivity, "温馨提示", "  根据国家新闻出版署《关于防止未成年人沉迷网络游戏工作的通知》要求，所有网络游戏用户均需要使用有效身份证信息方可进行游戏账号注册，未成年人将受到防沉迷功能限制", "我知道了", new Runnable() {
                    @Override
                    public void run() {
                        if (topUserBean.getData().getAuth().get(0).getStatus() != 2) {
                            checkShowGuestBind();
                        }
                    }
                });
            }
        });

    }

    private EditText yzx_top_guest_name;
    private EditText yzx_top_guest_number;
    private Button yzx_top_guest_ver_submit;
    private TextView yzx_top_guest_ver_close_back;
    private ImageView yzx_top_guest_ver_close;

    /**
     * The shown code compares it with "1", "2" and "4"; other values follow the else paths.
     */
    private String type;

    @Override
    public void setUpData() {
        topUserBean = SDKGsonUtil.GsonToBean(TopManager.getInstance().getLoginInfoBean(), TopUserBean.class);
        type = getArguments().getString(SDKEntity.KEY_TYPE);
        // When isRnClose is false, only the close icon is hidden, and no count or status changes.
        if (!TopManager.getInstance().getToken().isRnClose()) {
            yzx_top_guest_ver_close.setVisibility(View.GONE);
        } else {
            // For type "2", status 2 is forced on the parsed bean, which blocks leaving through
            // close or back. Otherwise, visitor_popup "2" hides the close icon, and any type other
            // than "4" increments an open count selected by "false" for type "1" and "true"
            // otherwise. For example, type "3" with a stored count of 2 saves 3 under "true".
            if (!type.equals("2")) {
                if (TopManager.getInstance().getSDKConfig().getData().getVisitor_popup().equals("2")) {
                    yzx_top_guest_ver_close.setVisibility(View.GONE);
                } else if (!type.equals("4")) {
                    int times = TopManager.getInstance().getPayOpenAuthCount(type.equals("1") ? "false" : "true");
                    times++;
                    TopManager.getInstance().setPayOpenAuthCount(_mActivity, times, type.equals("1") ? "false" : "true");
                }
            } else {
                topUserBean.getData().getAuth().get(0).setStatus(2);
            }
        }
    }

    @Override
    public boolean onBackPressedSupport() {
        // Back is intercepted only when isRnClose is true; returning true consumes it. Status 2
        // shows a dialog with an empty action, and other statuses continue through
        // checkShowGuestBind.
        if (TopManager.getInstance().getToken().isRnClose()) {
            if (topUserBean.getData().getAuth().get(0).getStatus() == 2) {
                InfoAltManager.showDialog(_mActivity, "温馨提示", "  根据国家新闻出版署《关于防止未成年人沉迷网络游戏工作的通知》要求，所有网络游戏用户均需要使用有效身份证信息方可进行游戏账号注册，未成年人将受到防沉迷功能限制", "我知道了", new Runnable() {
                    @Override
                    public void run() {
                    }
                });
                return true;
            }
            InfoAltManager.showDialog(_mActivity, "温馨提示", "  根据国家新闻出版署《关于防止未成年人沉迷网络游戏工作的通知》要求，所有网络游戏用户均需要使用有效身份证信息方可进行游戏账号注册，未成年人将受到防沉迷功能限制", "我知道了", new Runnable() {
                @Override
                public void run() {
                    checkShowGuestBind();
                }
            });
            return true;
        }
        return false;
    }

    @Override
    public void onRequestResult(String requestType, String data) {
        // The request type is not checked, so any result marks the token with isauth "1" and
        // replaces the bean with the response data before the dialog.
        TopManager.getInstance().getToken().setIsauth("1");
        topUserBean = SDKGsonUtil.GsonToBean(data, TopUserBean.class);
        InfoAltManager.showDialog(_mActivity, "温馨提示", "身份认证成功,请开始您的游戏体验", "我知道了", new Runnable() {
            @Override
            public void run() {
                checkShowGuestBind();
            }
        });
    }

    /**
     * An antiaddiction status of 1 is reset to 0 before the bean is saved through saveUserToken;
     * other statuses are saved unchanged.
     */
    private void checkShowGuestBind() {
        if (topUserBean.getData().getAntiaddiction().getStatus() == 1) {
            topUserBean.getData().getAntiaddiction().setStatus(0);
        }
        TopManager.getInstance().saveUserToken(topUserBean);
        // These println calls only log and do not affect the routing below.
        System.out.println("CHECKSDKGsonUtil: " + SDKGsonUtil.GsonString(TopManager.getInstance().getSDKConfig()));

        System.out.println("CHECKSDKGsonUtil: " + TopManager.getInstance().getToken().getResetflag());
        TopManager.getInstance().getToken().getResetflag();

        SDKGsonUtil.GsonString(TopManager.getInstance().getSDKConfig());
        if (type.equals("1")) {

            // Type "1" opens the alternate bind screen only when resetflag is "1" and
            // visitor_popup is exactly "1"; otherwise it goes to the game.
            if (TopManager.getInstance().getToken().getResetflag().equals("1") && !TextUtils.isEmpty(TopManager.getInstance().getSDKConfig().getData().getVisitor_popup()) && TopManager.getInstance().getSDKConfig().getData().getVisitor_popup().equals("1")) {
                start(FragmentGuestBindPhoneAlt.newInstance());
            } else {
                SDKTools.inGame(_mActivity);
            }
        } else {
            if (type.equals("2") && TopManager.getInstance().getPayModule() != null) {
                // The pay module is serialized to JSON and passed with ACTION_TO_PAY, and then the
                // current activity is finished.
                SDKTools.openActivity(_mActivity, "ACTION_TO_PAY", SDKGsonUtil.GsonString(TopManager.getInstance().getPayModule()));
                _mActivity.finish();
            } else {
                SDKTools.inGame(_mActivity);
            }
        }
    }

    @Override
    public void showStatus(Object requestType) {

    }
}
