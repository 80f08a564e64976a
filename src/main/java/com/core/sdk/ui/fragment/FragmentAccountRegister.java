/*
 * Handles account registration. setUpView binds the name, password, confirmation and agreement
 * views and arms a one-time icon toggle on each password field; setUpData builds the agreement
 * text with two links that open web dialogs, then wires the back and submit buttons. Submit checks
 * the account, password, confirmation and agreement box in that order and passes account, password
 * and regtype to the presenter's topAccountRegister. When a result arrives with any tag but
 * RESULT_RANDOMACCOUNT_AGAIN, it records a register event and offers to screenshot the screen,
 * asking for storage permission first. Every branch of that offer ends in inGame, which stores the
 * typed account, saves the token and runs the auth check.
 */
package com.core.sdk.ui.fragment;

import android.Manifest;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.core.sdk.base.CommonAllBaseFragment;
import com.core.sdk.base.PermissionManager;
import com.core.sdk.manager.SDKEntity;
import com.core.sdk.module.TopUserBean;
import com.core.sdk.platfrom.InfoAltManager;
import com.core.sdk.platfrom.TopManager;
import com.core.sdk.plugin.analytics.YZXTopAnalytics;
import com.core.sdk.ui.common.YZXAltManagerDialog;
import com.core.sdk.utils.SDKGsonUtil;
import com.core.sdk.utils.SDKMatchUtils;
import com.core.sdk.utils.SDKRes;
import com.core.sdk.utils.SDKSharePictureAction;
import com.core.sdk.utils.SDKSharedPreferenceUtils;
import com.core.sdk.utils.SDKSnapshot;
import com.core.sdk.utils.SDKTools;
import com.core.sdk.widget.edit.PasswordEditText;
import com.core.sdk.widget.textview.Slice;
import com.core.sdk.widget.textview.SpannableTextView;
import com.core.sdk.widget.textview.callback.OnTextClick;

import java.util.HashMap;
import java.util.Map;

public class FragmentAccountRegister extends CommonAllBaseFragment {
    private EditText yzx_top_account_register_name;
    private Button yzx_top_account_register_submit;
    private TextView yzx_top_account_quick_back;
    private String titles="";
    private CheckBox yzx_check_info;
    private SpannableTextView yzx_register_info;
    private PasswordEditText yzx_top_account_register_pw;
    private PasswordEditText pwAgain;
    /**
     * Set only when the screenshot is requested, so onRequestPermissionsResult can forward the
     * system's answer to the same manager.
     */
    PermissionManager permissionManager;
    /**
     * One-shot flags: each starts true and is cleared on the first text change of its field, so
     * the icon toggles once per field for the fragment's life.
     */
    private boolean editPwShow=true;
    private boolean editAgainPwShow=true;
    /**
     * Attaches an empty Bundle, which keeps getArguments() non-null so setUpView does not pop.
     */
    public static FragmentAccountRegister newInstance(String title, String pw, String remind){
        Bundle args = new Bundle();
        FragmentAccountRegister fragment = new FragmentAccountRegister();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public Object setLayout() {
        return SDKRes.getResId(_mActivity,"yzx_top_account_fragment_register","layout");
    }

    @Override
    public void setUpView(View view) {
        // Without arguments the fragment pops itself, yet the view setup below still runs.
        if(null == getArguments()){
            pop();
        }
        yzx_top_account_register_name=view.findViewById(SDKRes.getId(_mActivity,"yzx_top_account_register_name"));
        pwAgain = view.findViewById(SDKRes.getId(_mActivity,"yzx_top_account_register_pw_again"));
        yzx_register_info = view.findViewById(SDKRes.getId(_mActivity,"yzx_register_info"));
        yzx_top_account_register_pw = view.findViewById(SDKRes.getId(_mActivity,"yzx_top_account_register_pw"));
        yzx_top_account_register_submit = view.findViewById(SDKRes.getId(_mActivity,"yzx_top_account_register_submit"));
        yzx_top_account_quick_back = view.findViewById(SDKRes.getId(_mActivity,"yzx_top_account_quick_back"));
        yzx_check_info = view.findViewById(SDKRes.getId(_mActivity,"yzx_check_info"));
        // Starts unchecked, so submit stays blocked until the user ticks the agreement box.
        yzx_check_info.setChecked(false);
        yzx_top_account_register_pw.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The flag is cleared before toggling, so later edits, including the setText("")
                // resets in the submit handler, do not toggle the icon again.
                if (editPwShow){
                    editPwShow=false;
                    yzx_top_account_register_pw.togglePasswordIconVisibility();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        pwAgain.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (editAgainPwShow){
                    editAgainPwShow=false;
                    pwAgain.togglePasswordIconVisibility();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void setUpData() {
        // Slices render in the order added; display() below must follow the last addSlice.
        yzx_register_info.addSlice(new Slice.Builder("我已阅读并同意").build());
        yzx_register_info.addSlice(new Slice.Builder("用户协议").textColor(Color.parseColor("#F6C700")).underline().setOnTextClick(new OnTextClick() {
            @Override
            public void onTextClick(View widget, Slice slice) {
                // Both links pass an empty Runnable, so nothing here reacts to the web dialog's
                // callback.
                InfoAltManager.showWebDialog(getActivity(), "用户协议", TopManager.getInstance().getTopRegisterProtocolUrl(), new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        }).build());
        yzx_register_info.addSlice(new Slice.Builder("及").build());
        yzx_register_info.addSlice(new Slice.Builder("隐私政策").textColor(Color.parseColor("#F6C700")).underline().setOnTextClick(new OnTextClick() {
            @Override
            public void onTextClick(View widget, Slice slice) {
                InfoAltManager.showWebDialog(getActivity(), "隐私政策", TopManager.getInstance().getTopPrivacyProtocolUrl(), new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        }).build());

        yzx_register_info.display();
        yzx_top_account_quick_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back only pops this fragment; nothing is sent.
                pop();
            }
        });
        yzx_top_account_register_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name must be non-empty and at most 15 characters before matchAccountName is
                // applied. A 16-character name gets the second message without reaching the
                // matcher.
                if(!TextUtils.isEmpty(yzx_top_account_register_name.getEditableText().toString())&& yzx_top_account_register_name.getEditableText().toString().length()<=15){
                    if(SDKMatchUtils.matchAccountName(yzx_top_account_register_name.getEditableText().toString())==false){
                        InfoAltManager.showToast("账号格式错误，6到15位英文和数字组合,不能包含符号或中文");
                        return;
                    }
                }else{
                    InfoAltManager.showToast("账号格式，6到15位英文和数字组合,不能包含符号或中文");
                    return;
                }
                // The password gets the same non-empty and at-most-15 gate; isPwd then checks the
                // format, and a rejected password clears its field.
                if(!TextUtils.isEmpty(yzx_top_account_register_pw.getEditableText().toString())&& yzx_top_account_register_pw.getEditableText().toString().length()<=15){

                    if(SDKMatchUtils.isPwd(yzx_top_account_register_pw.getEditableText().toString())==false){
                        InfoAltManager.showToast("密码格式不正确，长度为6-15英文和数字组合");
                        yzx_top_account_register_pw.setText("");
                        return;
                    }else{
                        // The confirmation is checked only after the first password passes, first
                        // by format and then by equality; if both pass isPwd, "abc123" against
                        // "abc124" fails equality, shows the mismatch toast and clears only the
                        // confirmation field.
                        if(SDKMatchUtils.isPwd(pwAgain.getEditableText().toString())==false){
                            InfoAltManager.showToast("密码格式不正确，长度为6-15英文和数字组合");
                            pwAgain.setText("");
                            return;
                        }
                        if(pwAgain.getEditableText().toString().equals(yzx_top_account_register_pw.getEditableText().toString())==false){
                            InfoAltManager.showToast("两次输入的密码不一致,请重新输入");
                            pwAgain.setText("");
                            return;
                        }
                    }
                }else{
                    InfoAltManager.showToast("请输入密码 6-15英文和数字组合");
                    return;
                }
                // The agreement box is checked last, so field errors are reported before it.
                if(!yzx_check_info.isChecked()){
                    InfoAltManager.showToast("请先同意用户协议及隐私政策");
                    return;
                }

                // Only the typed account and password go out, with regtype fixed at the integer 1;
                // the confirmation is not sent.
                Map<String, Object> map = new HashMap<>();
                map.put("account",yzx_top_account_register_name.getEditableText().toString());
                map.put("regtype",1);
                map.put("password",yzx_top_account_register_pw.getEditableText().toString());
                // Every failed check above returns early, so the presenter is called only when all
                // of them passed.
                getPresenter().topAccountRegister(map);
            }
        });
    }

    /**
     * Any other tag opens the screenshot offer; result is the JSON string that inGame later
     * parses.
     */
    @Override
    public void onRequestResult(String tag, final String result) {
        /*提示截图*/
        if (tag.equals("RESULT_RANDOMACCOUNT_AGAIN")){
            return;
        }
        // Counted before the dialog appears, so the event is recorded whichever button the user
        // picks.
        YZXTopAnalytics.getInstance().register();
        // Uses the overload that dismisses on click with the cancel button shown: the submit
        // callback starts the screenshot flow and the cancel callback goes straight to inGame.
        YZXAltManagerDialog.showDialog(getActivity(), true, "温馨提示", "是否同意截图当前账户密码到本地,以防账户丢失", "开始截图", "进入游戏", new Runnable() {
            @Override
            public void run() {
                 /*检查截图权限*/
                PermissionManager.VerifyPermissionsCallback myCallback =
                        new PermissionManager.VerifyPermissionsCallback() {
                            @Override
                            public void onPermissionAllGranted() {
                                // Captures the activity window's decor view, so the image covers
                                // whatever the window shows at that moment.
                                SDKSnapshot sdkSnapshot = new SDKSnapshot(_mActivity.getWindow().getDecorView());
                                // The success and failure callbacks both proceed to inGame after
                                // their toast, so a failed save never stops entry.
                                SDKSharePictureAction.saveBitmap2file(_mActivity, sdkSnapshot.apply(), new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(getActivity(), "账号密码已成功截图保存到相册", Toast.LENGTH_SHORT).show();
                                        inGame(result);
                                    }
                                }, new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(getActivity(), "账户密码截图保存失败", Toast.LENGTH_SHORT).show();
                                        inGame(result);
                                    }
                                });
                            }
                            @Override
                            public void onPermissionDeny(String[] permissions) {
                                // A denied permission is handled like a failed save.
                                Toast.makeText(getActivity(), "账户密码截图保存失败", Toast.LENGTH_SHORT).show();
                                inGame(result);
                            }
                        };
                // Replaced on each request; verifyPermissions reports through myCallback.
                permissionManager = new PermissionManager(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
                permissionManager.verifyPermissions(FragmentAccountRegister.this, myCallback);
            }
        }, new Runnable() {
            @Override
            public void run() {
                inGame(result);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Null until the user has chosen to screenshot, so permission results before then are only
        // passed to super.
        if (permissionManager != null){
            permissionManager.onRequestPermissionsResult(requestCode,permissions,grantResults);
        }
    }

    @Override
    public void showStatus(Object object) {
    }

    private void inGame(String result){
        // The account name saved below comes from the name field at call time, not from the parsed
        // result.
        TopUserBean topLoginBean = SDKGsonUtil.GsonToBean(result, TopUserBean.class);
        /*保存登录账号*/
        SDKSharedPreferenceUtils.setParam(SDKEntity.KEY_LOGIN_USER_PHONE, yzx_top_account_register_name.getEditableText().toString());
        TopManager.getInstance().saveUserToken(topLoginBean);
        SDKTools.checkAuth(_mActivity,getSupportDelegate());
    }
}
