/*
 * Runs the account registration screen, which is filled with an account name and password passed
 * in through its arguments. setUpView binds the views and copies the arguments into them.
 * setUpData builds the agreement text and wires up the back and submit buttons. Submit checks the
 * input and the agreement box, then hands a parameter map to the presenter. The presenter's
 * replies come back through onRequestResult, which either refills the fields or finishes
 * registration: it stores the account, tries to save a screenshot of the credentials, saves the
 * token and shows a confirmation dialog.
 */
package com.core.sdk.ui.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.core.sdk.base.CommonAllBaseFragment;
import com.core.sdk.manager.SDKEntity;
import com.core.sdk.module.GuestBean;
import com.core.sdk.module.TopGuestUser;
import com.core.sdk.module.TopUserBean;
import com.core.sdk.platfrom.InfoAltManager;
import com.core.sdk.platfrom.TopManager;
import com.core.sdk.plugin.analytics.YZXTopAnalytics;
import com.core.sdk.utils.SDKGsonUtil;
import com.core.sdk.utils.SDKGuestAccount;
import com.core.sdk.utils.SDKMatchUtils;
import com.core.sdk.utils.SDKRes;
import com.core.sdk.utils.SDKSharePictureAction;
import com.core.sdk.utils.SDKSharedPreferenceUtils;
import com.core.sdk.utils.SDKSnapshot;
import com.core.sdk.utils.SDKTools;
import com.core.sdk.widget.textview.Slice;
import com.core.sdk.widget.textview.SpannableTextView;
import com.core.sdk.widget.textview.callback.OnTextClick;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class FragmentRegisterTop extends CommonAllBaseFragment {

    private EditText yzx_top_account_register_name, yzx_top_account_register_pw;
    private Button yzx_top_account_register_submit;
    private TextView yzx_top_account_quick_back, yzx_top_account_quick_alt;
    private LinearLayout yzx_top_account_register_ed;
    private SpannableTextView yzx_register_info;
    private CheckBox yzx_check_info;
    /**
     * Title for the post-registration dialog. onRequestResult sets it to a saved or a failed
     * message before showing the dialog.
     */
    private String dialogTitle = "";

    /**
     * The name and password go under KEY_DATA and KEY_EXT, which setUpView reads back into the two
     * input fields. The token goes under KEY_TOKEN.
     */
    public static FragmentRegisterTop newInstance(String name, String pwd, String token) {
        Bundle args = new Bundle();
        args.putString(SDKEntity.KEY_DATA, name);
        args.putString(SDKEntity.KEY_EXT, pwd);
        args.putString(SDKEntity.KEY_TOKEN, token);
        FragmentRegisterTop fragment = new FragmentRegisterTop();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Object setLayout() {
        // The layout is looked up by resource name at runtime, not through a generated R constant.
        return SDKRes.getResId(_mActivity, "yzx_top_fragment_register", "layout");
    }

    /**
     * Binds every view by looking up its resource id by name.
     */
    public void setUpView(View view) {
        if (getArguments() == null) {
            pop();
        }
        yzx_top_account_register_name = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_account_register_name"));
        yzx_top_account_register_ed = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_account_register_ed"));
        yzx_top_account_quick_alt = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_account_quick_alt"));

        yzx_register_info = view.findViewById(SDKRes.getId(_mActivity, "yzx_register_info"));
        yzx_top_account_register_pw = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_account_register_pw"));
        yzx_top_account_register_submit = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_account_register_submit"));
        yzx_top_account_quick_back = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_account_quick_back"));
        yzx_check_info = view.findViewById(SDKRes.getId(_mActivity, "yzx_check_info"));

        // Prefills both fields from the arguments passed to newInstance.
        yzx_top_account_register_name.setText(getArguments().getString(SDKEntity.KEY_DATA));
        yzx_top_account_register_pw.setText(getArguments().getString(SDKEntity.KEY_EXT));
        // The box always starts unchecked, so the user must tick it before submit will send a
        // request.
        yzx_check_info.setChecked(false);
        // The account field can't be edited by the user. onRequestResult can still replace its
        // text with a generated account.
        yzx_top_account_register_name.setEnabled(false);
    }

    public void setUpData() {
        // The agreement line is built from four slices in order: plain text, a clickable
        // user-agreement link, plain text, and a clickable privacy-policy link.
        yzx_register_info.addSlice(new Slice.Builder("我已阅读并同意").build());
        yzx_register_info.addSlice(new Slice.Builder("用户协议").textColor(Color.parseColor("#F6C700"))
                .underline().setOnTextClick(new OnTextClick() {
                    @Override
                    public void onTextClick(View widget, Slice slice) {
                        // Opens the user agreement in a web dialog, with the URL supplied by
                        // TopManager. The callback passed to it does nothing.
                        InfoAltManager.showWebDialog(getActivity(), "用户协议", TopManager.getInstance().getTopRegisterProtocolUrl(),new Runnable() {
                            @Override
                            public void run() { }
                        });
                    }
                }).build());
        yzx_register_info.addSlice(new Slice.Builder("及").build());
        yzx_register_info.addSlice(new Slice.Builder("隐私政策").textColor(Color.parseColor("#F6C700"))
                .underline().setOnTextClick(new OnTextClick() {
                    @Override
                    public void onTextClick(View widget, Slice slice) {
                        // Same as the agreement link, but loads the privacy policy URL.
                        InfoAltManager.showWebDialog(getActivity(), "隐私政策", TopManager.getInstance().getTopPrivacyProtocolUrl(),new Runnable() {
                            @Override
                            public void run() { }
                        });
                    }
                }).build());
        // Renders the slices added above. Slices added after this call would need another
        // display() call.
        yzx_register_info.display();
        yzx_top_account_quick_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pop();
            }
        });
        yzx_top_account_register_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Rejects an empty name or one over 15 characters here. Any further format rules
                // are left to matchUserName on the next check.
                if (TextUtils.isEmpty(yzx_top_account_register_name.getEditableText().toString()) || yzx_top_account_register_name.getEditableText().toString().length() > 15) {
                    InfoAltManager.showToast("账号格式，6到15位英文和数字组合,不能包含符号或中文");
                    return;
                }

                if (!SDKMatchUtils.matchUserName(yzx_top_account_register_name.getEditableText().toString())) {
                    InfoAltManager.showToast("账号格式错误，6到15位英文和数字组合,不能包含符号或中文");
                    return;
                }

                // Checks the password the same way: empty or over 15 characters fails here, and
                // other rules are left to isPwd.
                if (TextUtils.isEmpty(yzx_top_account_register_pw.getEditableText().toString()) || yzx_top_account_register_pw.getEditableText().toString().length() > 15) {
                    InfoAltManager.showToast("请输入密码 6-15英文和数字组合");
                    return;
                }
                if (!SDKMatchUtils.isPwd(yzx_top_account_register_pw.getEditableText().toString())) {
                    InfoAltManager.showToast("请输入密码 6-15英文和数字组合");
                    return;
                }
                // The box is checked last, so format errors are reported before the missing
                // agreement. Each failed check shows a toast and returns without sending a
                // request.
                if (!yzx_check_info.isChecked()) {
                    InfoAltManager.showToast("请先同意用户协议及隐私政策");
                    return;
                }
                // Builds the request from the current field text plus a fixed regtype value of 3,
                // then passes it to the presenter.
                Map<String, Object> params = new HashMap();
                params.put("account", yzx_top_account_register_name.getEditableText().toString());
                params.put("regtype", 3);
                params.put("password", yzx_top_account_register_pw.getEditableText().toString());
                getPresenter().topAccountRegister(params);
            }
        });

    }

    @Override
    public void showStatus(Object object) {

    }

    @Override
    public void onRequestResult(String action, String data) {
        // Picks the branch by the action string. Any action other than the two random-account ones
        // is treated as a registration reply and parsed as a TopUserBean.
        if (action.equals("RESULT_RANDOMACCOUNT")) {
            GuestBean bean = SDKGsonUtil.GsonToBean(data, GuestBean.class);
            // Replaces both fields with the generated username and password from the reply.
            yzx_top_account_register_name.setText(bean.getData().getUsername());
            yzx_top_account_register_pw.setText(bean.getData().getPassword());
        } else if (action.equals("RESULT_RANDOMACCOUNT_AGAIN")) {
            getPresenter().randomAccount();
        } else {
            TopUserBean bean = SDKGsonUtil.GsonToBean(data, TopUserBean.class);
            TopGuestUser user = new TopGuestUser();
            user.setName(bean.getData().getUsername());
            // Only the name is kept: the password is not stored on the device
            try {
                SDKGuestAccount.setUserInfo(_mActivity, user);
                // Loads the stored map of saved accounts and adds the entered account name with an
                // empty value. A name that is already there is overwritten.
                Map map = SDKSharedPreferenceUtils.getHashMapData(_mActivity, SDKEntity.KEY_NAME_PW);
                map.put(yzx_top_account_register_name.getEditableText().toString(), "");
                YZXTopAnalytics.getInstance().register();
                TopManager.getInstance().setLoginInfo(_mActivity, map);
                // The screenshot is only attempted when external-storage write permission is
                // granted. Otherwise the title is set straight to the failed message.
                boolean hasStoragePermission = ContextCompat.checkSelfPermission(_mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
                if (hasStoragePermission) {
                    // Hides the agreement, the check box and both navigation links before the
                    // snapshot is taken, and changes the button text to a reminder to keep the
                    // credentials.
                    yzx_register_info.setVisibility(View.GONE);
                    yzx_check_info.setVisibility(View.GONE);
                    yzx_top_account_quick_alt.setVisibility(View.GONE);
                    yzx_top_account_quick_back.setVisibility(View.GONE);
                    yzx_top_account_register_submit.setText("请妥善保存自己的游客账户密码");
                    SDKSnapshot snapshot = new SDKSnapshot(_mActivity.getWindow().getDecorView());
                    dialogTitle = "账号密码已成功截图保存到相册";
                    // The saved title is set first. The callback switches it to the failed title
                    // if saving the bitmap reports failure.
                    SDKSharePictureAction.saveBitmap2file(_mActivity, snapshot.apply(), new Runnable() {
                        @Override
                        public void run() {
                            dialogTitle = "账户密码截图保存失败";
                        }
                    });
                } else {
                    dialogTitle = "账户密码截图保存失败";
                }
                // The token is saved after the screenshot step but before the dialog.
                TopManager.getInstance().saveUserToken(bean);
                // dialogTitle is read when showDialog is called. When the user confirms the
                // dialog, checkAuth runs with this fragment's support delegate.
                InfoAltManager.showDialog(_mActivity, dialogTitle, "注册成功,请牢记自己的账户密码,建议您在浮标,用户设置绑定您的手机号,防止账户丢失", "我知道了", new Runnable() {
                    @Override
                    public void run() {
                        SDKTools.checkAuth(_mActivity, getSupportDelegate());
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
