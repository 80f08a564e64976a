/*
 * Lets the user change the password and then ends the session. The submit handler checks the three
 * fields in order and stops at the first problem with one shared toast. It then confirms that the
 * new password and its repeat match. Only after the dialog's Runnable runs does it send the old
 * and new passwords with the current token through the presenter. Any request result clears the
 * token and closes the activity.
 */
package com.core.sdk.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.core.sdk.base.CommonAllBaseFragment;
import com.core.sdk.platfrom.InfoAltManager;
import com.core.sdk.platfrom.TopManager;
import com.core.sdk.utils.SDKMatchUtils;
import com.core.sdk.utils.SDKRes;

import java.util.HashMap;
import java.util.Map;

public class FragmentChangePassWord extends CommonAllBaseFragment {

    private EditText yzx_top_account_change_name,yzx_top_account_change_pw,yzx_top_account_change_again;
    private Button yzx_top_account_change_submit;
    private ImageView yzx_top_account_register_phone_close;
    public static FragmentChangePassWord newInstance() {
        Bundle args = new Bundle();
        FragmentChangePassWord fragment = new FragmentChangePassWord();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Object setLayout() {
        return SDKRes.getLayoutId(_mActivity,"yzx_top_fragment_change_pw");
    }

    @Override
    public void setUpView(View view) {
        yzx_top_account_change_name = view.findViewById(SDKRes.getId(_mActivity,"yzx_top_account_change_name"));
        yzx_top_account_change_pw = view.findViewById(SDKRes.getId(_mActivity,"yzx_top_account_change_pw"));
        yzx_top_account_change_again = view.findViewById(SDKRes.getId(_mActivity,"yzx_top_account_change_again"));
        yzx_top_account_change_submit = view.findViewById(SDKRes.getId(_mActivity,"yzx_top_account_change_submit"));
        yzx_top_account_register_phone_close = view.findViewById(SDKRes.getId(_mActivity,"yzx_top_account_register_phone_close"));
    }

    @Override
    public void setUpData() {
        yzx_top_account_register_phone_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close icon finishes the whole host activity rather than going back one
                // screen.
                _mActivity.finish();
            }
        });
        yzx_top_account_change_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each field gets the same two checks, non-empty and at most 15 characters, then
                // SDKMatchUtils.isPwd; the first failure shows the toast and ends the handler. For
                // example, a 16-character first field stops here and never reaches isPwd.
                if(TextUtils.isEmpty(yzx_top_account_change_name.getEditableText().toString())||yzx_top_account_change_name.getEditableText().toString().length()>15){
                    InfoAltManager.showToast("请输入密码 6-15英文和数字组合");
                }else if(!SDKMatchUtils.isPwd(yzx_top_account_change_name.getEditableText().toString())){
                    InfoAltManager.showToast("请输入密码 6-15英文和数字组合");
                }else if (TextUtils.isEmpty(yzx_top_account_change_pw.getEditableText().toString())||yzx_top_account_change_pw.getEditableText().toString().length()>15){
                    InfoAltManager.showToast("请输入密码 6-15英文和数字组合");
                }else if(!SDKMatchUtils.isPwd(yzx_top_account_change_pw.getEditableText().toString())){
                    InfoAltManager.showToast("请输入密码 6-15英文和数字组合");
                }else if(TextUtils.isEmpty(yzx_top_account_change_again.getEditableText().toString())||yzx_top_account_change_again.getEditableText().toString().length()>15){
                    InfoAltManager.showToast("请输入密码 6-15英文和数字组合");
                }else if(!SDKMatchUtils.isPwd(yzx_top_account_change_again.getEditableText().toString())){
                    InfoAltManager.showToast("请输入密码 6-15英文和数字组合");
                }else{
                    // Only the new password and its repeat are compared; on a mismatch just the
                    // repeat field is cleared, so the user retypes only that one.
                    if(!yzx_top_account_change_pw.getEditableText().toString().equals(yzx_top_account_change_again.getEditableText().toString())){
                        InfoAltManager.showToast("两次输入的密码不一致,请重新输入");
                        yzx_top_account_change_again.setText("");
                    }else{
                        // Validation alone sends nothing; the request is built inside the Runnable
                        // given to this dialog.
                        InfoAltManager.showDialog(_mActivity, "温馨提示", "修该密码成功之后,下次登录,您需要输入新的密码进行登录", "我知道了", new Runnable() {
                            @Override
                            public void run() {
                                // The fields are read when the Runnable runs, not when submit was
                                // pressed; newpassword takes the repeat field, which matched the
                                // new-password field at the time of the check.
                                Map<String,Object> map = new HashMap<>();
                                map.put("password",yzx_top_account_change_name.getEditableText().toString());
                                map.put("newpassword",yzx_top_account_change_again.getEditableText().toString());
                                // getToken() is dereferenced directly, so this step needs a stored
                                // token object.
                                map.put("token", TopManager.getInstance().getToken().getToken());
                                getPresenter().topAccountChangePw(map);
                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    public void onRequestResult(String key, String data) {
        // 清除用户信息,强制用户退出
        TopManager.getInstance().setTopToken(null);
        // Neither key nor data is inspected, so any result delivered here, success or not, clears
        // the token before the activity closes.
        _mActivity.finish();
    }

    @Override
    public void showStatus(Object key) {

    }
}
