/*
 * Builds the user-center screen from the SDK's stored session and keeps it in step with the
 * server. setUpView binds every view by resource name, decides which rows are visible and shows
 * the T-coin balance from the cached login info. setUpData fills in the id and name, attaches the
 * click actions and requests fresh user info with the saved token, which updates the cached login
 * info and the balance. onResume calls setUpData whenever an open id is present and differs from
 * the fixed string it is checked against, so the listeners and the request are set up again on
 * each return to the screen.
 */
package com.core.sdk.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.core.sdk.base.CommonAllBaseFragment;
import com.core.sdk.itf.IResultCallback;
import com.core.sdk.manager.SDKBoxManager;
import com.core.sdk.manager.SDKEntity;
import com.core.sdk.manager.YZXTopSDK;
import com.core.sdk.manager.mvp.TopSDKModule;
import com.core.sdk.module.TopUserBean;
import com.core.sdk.platfrom.InfoAltManager;
import com.core.sdk.platfrom.TopManager;
import com.core.sdk.utils.SDKGsonUtil;
import com.core.sdk.utils.SDKRes;
import com.core.sdk.utils.SDKSharedPreferenceUtils;
import com.core.sdk.utils.SDKTools;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Views are looked up by resource name through SDKRes rather than by generated ids, so the fields
 * hold only what setUpView found in the inflated layout.
 */
public class FragmentUserCenter extends CommonAllBaseFragment {


    private TextView yzx_top_center_id, yzx_top_center_name, yzx_top_center_ver_status, yzx_top_center_bind_status, yzx_top_center_bt_balance,yzx_top_center_bt_status, yzx_top_center_bind_tv,yzx_top_center_ver_tv, yzx_top_center_logout;
    private View yzx_top_center_change;
    private View yzx_top_center_game, yzx_top_center_tb, yzx_top_center_ver, yzx_top_center_bind;
    private View yzx_top_privacy_agreement, yzx_top_user_agreement;

    /**
     * The argument bundle is empty; the fragment reads all of its state from TopManager and shared
     * preferences instead.
     */
    public static FragmentUserCenter newInstance() {
        Bundle args = new Bundle();
        FragmentUserCenter fragment = new FragmentUserCenter();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public Object setLayout() {
        // The layout is resolved by name at runtime, and the base class inflates whatever id this
        // returns.
        return SDKRes.getResId(_mActivity, "yzx_top_fragment_user_center", "layout");
    }

    @Override
    public void showStatus(Object mCode) {

    }

    @Override
    public void setUpView(View v) {
        yzx_top_center_id = v.findViewById(SDKRes.getId(_mActivity, "yzx_top_center_id"));
        yzx_top_center_name = v.findViewById(SDKRes.getId(_mActivity, "yzx_top_center_name"));
        yzx_top_center_ver_status = v.findViewById(SDKRes.getId(_mActivity, "yzx_top_center_ver_status"));
        yzx_top_center_bind_status = v.findViewById(SDKRes.getId(_mActivity, "yzx_top_center_bind_status"));
        yzx_top_center_tb = v.findViewById(SDKRes.getId(_mActivity, "yzx_top_center_tb"));
        yzx_top_center_bt_balance = v.findViewById(SDKRes.getId(_mActivity, "yzx_top_center_bt_balance"));
        yzx_top_center_bt_status = v.findViewById(SDKRes.getId(_mActivity, "yzx_top_center_bt_status"));
        yzx_top_center_ver = v.findViewById(SDKRes.getId(_mActivity, "yzx_top_center_ver"));
        yzx_top_center_bind = v.findViewById(SDKRes.getId(_mActivity, "yzx_top_center_bind"));
        yzx_top_center_change = v.findViewById(SDKRes.getId(_mActivity, "yzx_top_center_change"));
        yzx_top_center_logout = v.findViewById(SDKRes.getId(_mActivity, "yzx_top_center_logout"));
        yzx_top_center_bind_tv = v.findViewById(SDKRes.getId(_mActivity, "yzx_top_center_bind_tv"));
        yzx_top_center_ver_tv = v.findViewById(SDKRes.getId(_mActivity, "yzx_top_center_ver_tv"));
        yzx_top_center_game = v.findViewById(SDKRes.getId(_mActivity, "yzx_top_center_game"));
        yzx_top_privacy_agreement = v.findViewById(SDKRes.getId(_mActivity, "yzx_top_privacy_agreement"));
        yzx_top_user_agreement = v.findViewById(SDKRes.getId(_mActivity, "yzx_top_user_agreement"));
        // The game-box row appears only when the app config exists and its jump flag is exactly 1;
        // a missing config hides it rather than failing.
        if (TopManager.getInstance().getSDKConfig().getData().getTopappconfig() != null && TopManager.getInstance().getSDKConfig().getData().getTopappconfig().getIsopenjump() == 1) {
            yzx_top_center_game.setVisibility(View.VISIBLE);
        } else {
            yzx_top_center_game.setVisibility(View.GONE);
        }

        if (TopManager.getInstance().getSDKConfig().getData().getClient_show_protocol_every() ==0) {
            yzx_top_privacy_agreement.setVisibility(View.VISIBLE);
            yzx_top_user_agreement.setVisibility(View.VISIBLE);
        } else {
            yzx_top_privacy_agreement.setVisibility(View.VISIBLE);
            yzx_top_user_agreement.setVisibility(View.VISIBLE);
        }

        // The cached login info is a JSON string, so it is parsed into a TopUserBean here to read
        // the balance and recharge link before the fresh request answers.
        TopUserBean mBean = SDKGsonUtil.GsonToBean(TopManager.getInstance().getLoginInfoBean(), TopUserBean.class);
        int tbSurplus = mBean.getData().getTbSurplus();
        // An empty recharge link hides the whole T-coin row, so the balance is shown only when
        // there is somewhere to recharge.
        if (TextUtils.isEmpty(mBean.getData().getTbRechargeUrl())) {
            yzx_top_center_tb.setVisibility(View.GONE);
        } else {
            yzx_top_center_tb.setVisibility(View.VISIBLE);
            // The balance is stored in hundredths, so 1234 is shown as "(余额：12.34)" after the
            // division as a double.
            yzx_top_center_bt_balance.setText(String.format("(余额：%s)", (double) tbSurplus / 100));
        }
    }

    @Override
    public void onRequestResult(String type, String msg) {

    }

    @Override
    public void setUpData() {

        yzx_top_center_bt_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The login info is parsed again at click time so the link reflects any refresh
                // that setLoginInfo has stored since the view was built.
                TopUserBean mBean = SDKGsonUtil.GsonToBean(TopManager.getInstance().getLoginInfoBean(), TopUserBean.class);
                if (!TextUtils.isEmpty(mBean.getData().getTbRechargeUrl())) {
                    // The single-game recharge page is swapped for the home page in the link, and
                    // the activity finishes in both branches.
                    SDKTools.openTBWebView(getActivity(), mBean.getData().getTbRechargeUrl().replace("SingleGameRecharge", "HomePage"));
                } else {
                    InfoAltManager.showToast("T币入口链接异常，请退出重登试试");
                }
                _mActivity.finish();
            }
        });


        yzx_top_center_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the confirm action does anything: it closes the activity and then logs out
                // through TopManager; the cancel action is empty.
                InfoAltManager.showAltDialog(_mActivity, "温馨提示", "退出当前账户,您需要重新登录", new Runnable() {
                    @Override
                    public void run() {
                        _mActivity.finish();
                        TopManager.getInstance().logout();
                    }
                }, new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            }
        });

        yzx_top_center_id.setText(TopManager.getInstance().getToken().getId());
        yzx_top_center_name.setText(TopManager.getInstance().getToken().getUsername());

        TopSDKModule mModule = TopSDKModule.create();

        // The request parameters hold just the token read from shared preferences.
        final Map<String, Object> map = new WeakHashMap<>();
        String token = (String) SDKSharedPreferenceUtils.getParam(SDKEntity.KEY_TOKEN, "");
        // With no saved token the stored value is reset to empty and TopManager is sent result
        // code 5 instead of requesting user info.
        if (TextUtils.isEmpty(token)) {
            SDKSharedPreferenceUtils.setParam(SDKEntity.KEY_TOKEN, "");
            TopManager.getInstance().onResult(5, "");
        } else {
            map.put("token", token);
            // On success the response is both saved as the new login info and used to redraw the
            // T-coin row, with the same hide-or-show rule and hundredths conversion as setUpView.
            mModule.getUserInfo(null, new IResultCallback<String>() {
                @Override
                public void onSuccess(String mData) {
                    TopUserBean mBean = SDKGsonUtil.GsonToBean(mData, TopUserBean.class);
                    TopManager.getInstance().setLoginInfo(mData);
                    int tbSurplus = mBean.getData().getTbSurplus();
                    if (TextUtils.isEmpty(mBean.getData().getTbRechargeUrl())) {
                        yzx_top_center_tb.setVisibility(View.GONE);
                    } else {
                        yzx_top_center_tb.setVisibility(View.VISIBLE);
                        yzx_top_center_bt_balance.setText(String.format("(余额：%s)", (double) tbSurplus / 100));
                    }
                }

                @Override
                public void onError(String msg) {
                    // Any error clears the saved token and closes the screen, so a later open sees
                    // no token and takes the code-5 path.
                    SDKSharedPreferenceUtils.setParam(SDKEntity.KEY_TOKEN, "");
                    _mActivity.finish();
                }

                @Override
                public void onFail(String mData) {
                    // A failed response is handled like an error: the token is cleared and the
                    // screen closes.
                    SDKSharedPreferenceUtils.setParam(SDKEntity.KEY_TOKEN, "");
                    _mActivity.finish();
                }
            }, map);
        }

        // An auth flag of "0" offers verification, opening the identity screen with argument "2";
        // any other value marks the row as verified.
        if (TopManager.getInstance().getToken().getIsauth().equals("0")) {
            yzx_top_center_ver_status.setText("前往认证");
            yzx_top_center_ver.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SDKTools.openActivity(getActivity(), "ACTION_IDEN", "2");
                }
            });
        } else {
            // Already verified: the entry is no longer clickable
            yzx_top_center_ver_tv.setText("已实名认证");
            yzx_top_center_ver_status.setBackgroundResource(SDKRes.getResId(_mActivity, "yzx_round_back_blue", "drawable"));
            yzx_top_center_ver_status.setText("已认证");
            yzx_top_center_ver.setClickable(false);
        }
        // A phone type of "0" means no phone is bound, so the row opens the bind screen; otherwise
        // the row itself gets no listener and only the status label opens the unbind screen.
        if (TopManager.getInstance().getToken().getPhoneType().equals("0")) {
            yzx_top_center_bind_status.setText("前往绑定");
            yzx_top_center_bind.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SDKTools.openActivity(getActivity(), "ACTION_BIND");
                }
            });
        } else {
            yzx_top_center_bind_tv.setText("已绑定手机");
            yzx_top_center_bind.setOnClickListener(null);
            yzx_top_center_bind_status.setBackgroundResource(SDKRes.getResId(_mActivity, "yzx_round_back_blue", "drawable"));
            yzx_top_center_bind_status.setText("修改绑定");
            yzx_top_center_bind_status.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SDKTools.openActivity(getActivity(), "ACTION_UNBIND");
                }
            });
        }

        yzx_top_center_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Accounts without a bound phone change the password directly, while accounts with
                // one go through the forgot-password flow with argument "2", chosen again on each
                // click from the current token.
                if (TopManager.getInstance().getToken().getPhoneType().equals("0")) {
                    SDKTools.openActivity(getActivity(), "ACTION_CHANGE_PW");
                } else {
                    SDKTools.openActivity(getActivity(), "ACTION_FORGET", "2");
                }

            }
        });
        yzx_top_center_game.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the game box; this row is reachable only when setUpView made it visible.
                SDKBoxManager.boxOpen(_mActivity);
            }
        });

        yzx_top_privacy_agreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 展示隐私协议
                InfoAltManager.showWebDialog(getActivity(), "隐私政策", TopManager.getInstance().getTopPrivacyProtocolUrl(), new Runnable() {
                    @Override
                    public void run() {

                    }

                });
            }
        });

        yzx_top_user_agreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 展示用户协议
                InfoAltManager.showWebDialog(getActivity(), "用户协议", TopManager.getInstance().getTopRegisterProtocolUrl(), new Runnable() {

                    @Override
                    public void run() {

                    }

                });
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // The open id is read twice, and the null check comes first so the string comparison
        // cannot throw.
        if (YZXTopSDK.getInstance().getOpenId() != null && !YZXTopSDK.getInstance().getOpenId().equals("00000000")) {
            setUpData();
        }
    }
}
