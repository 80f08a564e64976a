/*
 * Hosts the SDK's UI flows in one activity: the ACTION string extra chooses which fragment is
 * loaded as root into the delegate_container view of the yzx_top_base_ui layout. setUpData may
 * first ask for READ_PHONE_STATE, then dispatches on the action, and fragments get their input
 * from the KEY_DATA or KEY_EXT extras. Cases that cannot start report a code through
 * TopManager.onResult and finish. Permission results are forwarded to the same PermissionManager
 * that made the request, and the back key is swallowed.
 */
package com.core.sdk.ui;

import android.Manifest;
import android.os.Bundle;
import android.text.TextUtils;

import com.core.sdk.base.CommonAllBaseActivity;
import com.core.sdk.base.PermissionManager;
import com.core.sdk.manager.SDKEntity;
import com.core.sdk.platfrom.TopManager;
import com.core.sdk.ui.fragment.FragmentBoxLogin;
import com.core.sdk.ui.fragment.FragmentChangePassWord;
import com.core.sdk.ui.fragment.FragmentDownloadBox;
import com.core.sdk.ui.fragment.FragmentForgetTop;
import com.core.sdk.ui.fragment.FragmentGuestBindAccount;
import com.core.sdk.ui.fragment.FragmentGuestBindPhone;
import com.core.sdk.ui.fragment.FragmentGuestBindPhoneAlt;
import com.core.sdk.ui.fragment.FragmentGuestInfo;
import com.core.sdk.ui.fragment.FragmentGuestUnBindPhone;
import com.core.sdk.ui.fragment.FragmentIdentityVerificationAlt;
import com.core.sdk.ui.fragment.FragmentInitBoard;
import com.core.sdk.ui.fragment.FragmentLoginAccount;
import com.core.sdk.ui.fragment.FragmentLoginPhone;
import com.core.sdk.ui.fragment.FragmentPay;
import com.core.sdk.ui.fragment.FragmentPayWeb;
import com.core.sdk.ui.fragment.FragmentRealName;
import com.core.sdk.ui.fragment.FragmentUpdateAlt;
import com.core.sdk.ui.fragment.FragmentWebview;
import com.core.sdk.ui.fragmentation.anim.FragmentAnimator;
import com.core.sdk.utils.SDKRes;

public class YZXCoreActivity extends CommonAllBaseActivity {
    /**
     * Routing key read from the ACTION extra in setUpData; a null or empty value sends result 5
     * and closes the screen.
     */
    private String mAction;
    /**
     * Created in setUpData and kept as a field so onRequestPermissionsResult can hand the system's
     * answer back to it.
     */
    PermissionManager permissionManager;
    @Override
    protected void setUpContentView() {
        setContentView(SDKRes.getResId(getActivity(), "yzx_top_base_ui", "layout"));
    }

    @Override
    public boolean isContainsBaseLayout() {
        return false;
    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        return super.onCreateFragmentAnimator();
    }

    @Override
    protected void setUpData(Bundle savedInstanceState) {
        mAction = getIntent().getStringExtra("ACTION");

        // Both callbacks are empty: fragment loading below runs right after the request is made,
        // not from these callbacks, so granting or denying does not change which screen appears.
        PermissionManager.VerifyPermissionsCallback permissionsCallback=new PermissionManager.VerifyPermissionsCallback() {
            @Override
            public void onPermissionAllGranted() {

            }

            @Override
            public void onPermissionDeny(String[] deniedPermission) {

            }
        };
        permissionManager=new PermissionManager(new String[]{Manifest.permission.READ_PHONE_STATE});
        // The prompt is shown only when TopManager is set to request permissions; otherwise no
        // request is made and the manager just receives any forwarded results.
        if(TopManager.getInstance().isRequestPermission()){
            permissionManager.verifyPermissions(this,permissionsCallback);
        }
        if (!TextUtils.isEmpty(mAction)) {
            // Extras are non-null here because mAction itself came from them, which
            // ACTION_BOXLOGIN and ACTION_DOWNLOAD_BOX rely on when reading KEY_DATA from this
            // bundle.
            Bundle bundle = getIntent().getExtras();
            switch (mAction) {
                case "ACTION_LOGIN":
                    getSupportDelegate().loadRootFragment(SDKRes.getResId(this, "delegate_container", "id"),
                            FragmentLoginAccount.newInstance());
                    break;
                case "ACTION_BOXLOGIN":
                    getSupportDelegate().loadRootFragment(SDKRes.getResId(this, "delegate_container", "id"),
                            FragmentBoxLogin.newInstance(bundle.getString(SDKEntity.KEY_DATA)));
                    break;
                case "ACTION_BIND":
                    getSupportDelegate().loadRootFragment(SDKRes.getResId(this, "delegate_container", "id"),
                            FragmentGuestBindPhone.newInstance());
                    break;
                case "ACTION_BIND_ACCOUNT":
                    getSupportDelegate().loadRootFragment(SDKRes.getResId(this, "delegate_container", "id"),
                            FragmentGuestBindAccount.newInstance());
                    break;
                // This case and ACTION_RN use the loadRootFragment overload that takes two extra
                // boolean flags, both passed as true.
                case "ACTION_LOGIN_CODE":
                    getSupportDelegate().loadRootFragment(SDKRes.getResId(this, "delegate_container", "id"),
                            FragmentLoginPhone.newInstance(),true,true);
                    break;
                case "ACTION_UNBIND":
                    getSupportDelegate().loadRootFragment(SDKRes.getResId(this, "delegate_container", "id"),
                            FragmentGuestUnBindPhone.newInstance());
                    break;
                case "ACTION_DOWNLOAD_BOX":
                    getSupportDelegate().loadRootFragment(SDKRes.getResId(this, "delegate_container", "id"),
                            FragmentDownloadBox.newInstance(bundle.getString(SDKEntity.KEY_DATA)));
                    break;
                case "ACTION_GUEST_ALT":
                    // Guest info needs both KEY_DATA and KEY_EXT from the bundle; without a
                    // bundle, result code 11 is reported and the activity closes.
                    if(getIntent()!=null&&bundle!=null){
                        getSupportDelegate().loadRootFragment(SDKRes.getResId(this, "delegate_container", "id"),
                                FragmentGuestInfo.newInstance(bundle.getString(SDKEntity.KEY_DATA),bundle.getString(SDKEntity.KEY_EXT)));
                    }else {
                        TopManager.getInstance().onResult(11);
                        this.finish();
                    }
                    break;
                case "ACTION_GUEST_BIND_ALT":
                    getSupportDelegate().loadRootFragment(SDKRes.getResId(this, "delegate_container", "id"),
                            FragmentGuestBindPhoneAlt.newInstance());
                    break;
                case "ACTION_TO_PAY":
                    // Payment starts only with a non-empty KEY_DATA payload; a missing or empty
                    // one reports code 11 and finishes, exactly as ACTION_TO_PAY_WEB does below.
                    if(getIntent()!=null&&!TextUtils.isEmpty(getIntent().getStringExtra(SDKEntity.KEY_DATA))){
                        getSupportDelegate().loadRootFragment(SDKRes.getResId(this, "delegate_container", "id"),
                                FragmentPay.newInstance(getIntent().getStringExtra(SDKEntity.KEY_DATA)));
                    }else {
                        TopManager.getInstance().onResult(11);
                        this.finish();
                    }
                    break;
                case "ACTION_TO_PAY_WEB":
                    if(getIntent()!=null&&!TextUtils.isEmpty(getIntent().getStringExtra(SDKEntity.KEY_DATA))){
                        getSupportDelegate().loadRootFragment(SDKRes.getResId(this, "delegate_container", "id"),
                                FragmentPayWeb.newInstance(getIntent().getStringExtra(SDKEntity.KEY_DATA)));
                    }else {
                        TopManager.getInstance().onResult(11);
                        this.finish();
                    }
                    break;
                case "ACTION_IDEN":
                    getSupportDelegate().loadRootFragment(SDKRes.getResId(this, "delegate_container", "id"),
                            FragmentIdentityVerificationAlt.newInstance(getIntent().getStringExtra(SDKEntity.KEY_DATA)));
                    break;
                case "ACTION_UPDATA":
                    getSupportDelegate().loadRootFragment(SDKRes.getResId(this, "delegate_container", "id"),
                            FragmentUpdateAlt.newInstance());
                    break;
                // ACTION_FORGET and ACTION_NEW_PW load the same fragment with the same KEY_DATA
                // argument, so the two actions behave identically in this activity.
                case "ACTION_FORGET":
                    getSupportDelegate().loadRootFragment(SDKRes.getResId(this, "delegate_container", "id"),
                            FragmentForgetTop.newInstance(getIntent().getStringExtra(SDKEntity.KEY_DATA)));
                    break;
                case "ACTION_NEW_PW":
                    getSupportDelegate().loadRootFragment(SDKRes.getResId(this, "delegate_container", "id"),
                            FragmentForgetTop.newInstance(getIntent().getStringExtra(SDKEntity.KEY_DATA)));
                    break;
                case "ACTION_CHANGE_PW":
                    getSupportDelegate().loadRootFragment(SDKRes.getResId(this, "delegate_container", "id"),
                            FragmentChangePassWord.newInstance());
                    break;
                case "ACTION_INIT_BOARD":
                    getSupportDelegate().loadRootFragment(SDKRes.getResId(this, "delegate_container", "id"),
                            FragmentInitBoard.newInstance());
                    break;
                case "ACTION_WEB":
                    getSupportDelegate().loadRootFragment(SDKRes.getResId(this, "delegate_container", "id"),
                            FragmentWebview.newInstance(getIntent().getStringExtra(SDKEntity.KEY_DATA)));
                    break;
                case "ACTION_RN":
                    getSupportDelegate().loadRootFragment(SDKRes.getResId(this, "delegate_container", "id"),
                            FragmentRealName.newInstance(),true,true);
                    break;
                // An unrecognised action closes the activity without calling TopManager.onResult,
                // unlike the empty-action case below.
                default:
                    this.finish();
                    break;
            }
        }else{
            // Code 5 with an empty message is reported when no ACTION extra was given at all.
            TopManager.getInstance().onResult(5, "");
            finish();
        }
    }

    /**
     * Overridden with no body and no super call, so pressing back has no effect on this screen.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Empty implementation of the base class's request-result hook; nothing in this activity
     * reacts to it.
     */
    @Override
    public void onRequestResult(String resultCmd, String data) {


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The base class sees the result first, then the PermissionManager from setUpData; the
        // null check covers a result delivered before that field was assigned.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(permissionManager!=null){
            permissionManager.onRequestPermissionsResult(requestCode,permissions,grantResults);
        }
    }

}
