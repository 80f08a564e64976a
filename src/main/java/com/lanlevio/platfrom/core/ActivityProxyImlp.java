/*
 * Activity lifecycle hooks with empty bodies, so a subclass overrides only the callbacks it needs.
 * YZXGameSDK passes each activity callback to every instance registered in YZXSDK, in registration
 * order.
 */
package com.lanlevio.platfrom.core;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * Receives the host activity's lifecycle; a channel overrides what it needs and registers it with
 * YZXSDK.registerActivity.
 */
public class ActivityProxyImlp {

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onRestart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onBackPressed() {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * The name here is singular, while YZXGameSDK's entry point is onRequestPermissionsResult, so
     * an override must use this spelling to be called.
     */
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
    }
}
