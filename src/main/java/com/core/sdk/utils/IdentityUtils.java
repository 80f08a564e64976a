/*
 * Reacts to a heartbeat response by stopping the heartbeat timer and showing a limit notice. A
 * limit-pre status of 1 shows a two-action dialog whose actions either exit through TopManager or
 * run the caller's cancel callback. A limit status of 1 either opens the identity activity for an
 * unauthorized token or shows a one-button notice that exits. The two checks are independent, so a
 * response with both flags set cancels the timer twice and raises both.
 */
package com.core.sdk.utils;

import android.app.Activity;

import com.core.sdk.module.HeartBeatBean;
import com.core.sdk.platfrom.InfoAltManager;
import com.core.sdk.platfrom.TopManager;

import java.util.Timer;

public class IdentityUtils {
    static IdentityUtils instance;

    /**
     * Lazily creates the shared instance, taking the class lock only when the first check finds
     * none.
     */
    public static IdentityUtils getInstance() {
        if (instance == null) {
            synchronized (IdentityUtils.class) {
                if (instance == null) {
                    instance = new IdentityUtils();
                }
            }
        }
        return instance;
    }

    public void checkStatus(Timer heartBeatTimer, Activity act, HeartBeatBean bean, String token, Runnable cancelCall) {

        // The null check on getData guards both reads, so a response without data does nothing.
        if ( bean.getData() != null && bean.getData().getLimitPreStatus() == 1) {
            heartBeatTimer.cancel();
            InfoAltManager.showAltDialog(act, "温馨提示", bean.getData().getTip(), new Runnable() {
                @Override
                public void run() {
                    TopManager.getInstance().toExit();
                }
            }, new Runnable() {
                @Override
                public void run() {
                    cancelCall.run();
                }
            });
        }
        if ( bean.getData() != null&&bean.getData().getLimitStatus() == 1) {
            heartBeatTimer.cancel();
            // An isauth of "0" opens the identity screen, passing the action name and "2", instead
            // of the exit notice; the timer is already cancelled either way.
            if (TopManager.getInstance().getToken().getIsauth().equals("0")) {
                SDKTools.openActivity(act, "ACTION_IDEN", "2");

            }else {
                InfoAltManager.showDialog(act, "温馨提示", bean.getData().getTip(), "我知道了", new Runnable() {
                    @Override
                    public void run() {
                        TopManager.getInstance().toExit();
                    }
                });
            }

        }
    }


}
