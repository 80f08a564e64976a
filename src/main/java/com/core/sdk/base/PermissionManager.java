/*
 * Requests Android runtime permissions for an Activity or support Fragment and reports the outcome
 * through VerifyPermissionsCallback. A verifyPermissions call finds which entries of
 * RequiredPermissions are not granted, requests them under request code 100 and keeps the
 * callback. The host must forward its own onRequestPermissionsResult to this instance so the
 * stored callback gets the answer. Below API 23, or when nothing is missing, the callback fires at
 * once. Any denial writes the current time to shared preferences, and calls within the next 48
 * hours request nothing and report all granted.
 */
package com.core.sdk.base;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.core.sdk.utils.SDKSharedPreferenceUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 动态权限申请
 * 如果被拒绝，48H内不再申请
 */

public class PermissionManager {
    /**
     * Request code that ties the system's answer to this manager; onRequestPermissionsResult
     * ignores every other code.
     */
    private final int REQUEST_MULTIPLE_PERMISSION = 100;

    /**
     * Default set used by the no-argument constructor; verifyPermissions may replace it with an
     * empty array for the rest of this instance's life.
     */
    private String[] RequiredPermissions=new String[]{
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    private String[] initPermissions;
    public interface VerifyPermissionsCallback {
        void onPermissionAllGranted();
        void onPermissionDeny(String[] deniedPermission);
    }

    /**
     * Callback from the last verifyPermissions call that actually sent a request; it is not
     * cleared after the result, and the next request overwrites it.
     */
    private VerifyPermissionsCallback callbackMultiple;

    public PermissionManager() {
        initPermissions = RequiredPermissions;
    }

    /**
     * The array must not be null, since getDenyPermissions iterates it on every verifyPermissions
     * call.
     */
    public PermissionManager(String[] RequiredPermissions) {
        this.RequiredPermissions = RequiredPermissions;
    }

    /**
     * The callback is stored only when a request is sent, so when nothing is missing it is called
     * synchronously and never kept.
     */
    public void verifyPermissions(Activity activity, VerifyPermissionsCallback verifyCallback) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (verifyCallback != null) {
                verifyCallback.onPermissionAllGranted();
            }
            return;
        }
        // A denial recorded less than TIME_LIMIT ago empties RequiredPermissions for this
        // instance, so nothing is requested and the callback reports all granted. A stored 0 means
        // no denial was recorded, and sinceDenied > 0 skips a time that lies ahead of the clock.
        long deniedAt = SDKSharedPreferenceUtils.getLong(SP_KEY,0);
        long sinceDenied = System.currentTimeMillis() - deniedAt;
        Log.d("TAG", "verifyPermissions: "+sinceDenied);
        if (deniedAt!=0 && sinceDenied>0 && sinceDenied<TIME_LIMIT){
            RequiredPermissions = new String[]{};
        }
        String[] denyPermissions = getDenyPermissions(activity);
        Log.d("TAG", "verifyPermissions: "+ Arrays.toString(denyPermissions));
        if (denyPermissions.length > 0) {
            ActivityCompat.requestPermissions(activity, denyPermissions, REQUEST_MULTIPLE_PERMISSION);
            callbackMultiple = verifyCallback;
        } else {
            if (verifyCallback != null) {
                verifyCallback.onPermissionAllGranted();
            }
        }
    }

    /**
     * Same flow as the Activity overload, but the check uses the fragment's Context and the
     * request goes through Fragment.requestPermissions, so the fragment's own
     * onRequestPermissionsResult receives the answer and must pass it here.
     */
    public void verifyPermissions(Fragment fragment, VerifyPermissionsCallback verifyCallback) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (verifyCallback != null) {
                verifyCallback.onPermissionAllGranted();
            }
            return;
        }
        // Same 48-hour suppression as in the Activity overload.
        long deniedAt = SDKSharedPreferenceUtils.getLong(SP_KEY,0);
        long sinceDenied = System.currentTimeMillis() - deniedAt;
        Log.d("TAG", "verifyPermissions: "+sinceDenied);
        if (deniedAt!=0 && sinceDenied>0 && sinceDenied<TIME_LIMIT){
            RequiredPermissions = new String[]{};
        }
        String[] denyPermissions = getDenyPermissions(fragment.getContext());
        Log.d("TAG", "verifyPermissions: "+ Arrays.toString(denyPermissions));
        if (denyPermissions.length > 0) {
            fragment.requestPermissions(denyPermissions, REQUEST_MULTIPLE_PERMISSION);
            callbackMultiple = verifyCallback;
        } else {
            if (verifyCallback != null) {
                verifyCallback.onPermissionAllGranted();
            }
        }
    }

    /**
     * Keeps RequiredPermissions order and returns only entries not reported as PERMISSION_GRANTED;
     * the array is empty when all are granted or the list was emptied.
     */
    private String[] getDenyPermissions(Context context) {
        List<String> denyPermissions = new ArrayList<>();
        for (String permission : RequiredPermissions) {
            if (ActivityCompat.checkSelfPermission(context, permission)
                    != PackageManager.PERMISSION_GRANTED) {
                denyPermissions.add(permission);
            }
        }
        return denyPermissions.toArray(new String[]{});
    }

    /**
     * grantResults is read in step with permissions, one index each. A single denial stamps the
     * time, so granting phone state but denying storage still starts the 48-hour pause. An empty
     * permissions array or no stored callback produces no callback at all.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_MULTIPLE_PERMISSION) {
            if (permissions.length > 0 && callbackMultiple!=null) {
                List<String> deniedPermission = new ArrayList<>();
                int i = 0;
                for (String permission : permissions) {
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        deniedPermission.add(permission);
                    }
                    i++;
                }
                if (deniedPermission.size() == 0) {
                    callbackMultiple.onPermissionAllGranted();
                } else {
                    SDKSharedPreferenceUtils.putLong(SP_KEY,System.currentTimeMillis());
                    callbackMultiple.onPermissionDeny(deniedPermission.toArray(new String[]{}));
                }
            }
        }
    }

    /**
     * Holds the epoch-millisecond time of the last denial, where 0 or absent means none;
     * TIME_LIMIT below is 1000*60*60*24*2 = 172,800,000 ms (48 hours), which still fits in int
     * before widening to long.
     */
    private static final String SP_KEY="PermissionDeniedTime";
    //48小时无提醒
    private static final long TIME_LIMIT=1000*60*60*24*2;
}
