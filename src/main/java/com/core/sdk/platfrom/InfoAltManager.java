/*
 * Each dialog method wraps its work in runOnMain, which runs it at once on the main thread or
 * hands it to TopManager otherwise, and checks cannotShow inside that Runnable so the activity
 * state is read at display time. Plain dialogs go to YZXAltManagerDialog; showWebDialog builds its
 * own view tree and shows it in a CustomDialog. Toasts skip both steps.
 */
package com.core.sdk.platfrom;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.core.sdk.ui.common.YZXAltManagerDialog;
import com.core.sdk.utils.SDKRes;
import com.core.sdk.widget.CustomDialog;
import com.core.sdk.widget.alt.ToastUtil;

/**
 * Toasts and dialogs. Every call may come from a worker or Timer thread (heartbeat), so the work
 * is moved to the main thread. A null Runnable is skipped.
 */
public class InfoAltManager {

    private static void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // Running directly on the main thread shows the dialog within the same call instead of
            // after a posted hop.
            runnable.run();
        } else {
            TopManager.getInstance().runOnMainThread(runnable);
        }
    }

    //没有可用界面时不弹窗
    private static boolean cannotShow(Context context) {
        // A non-Activity context such as the Application passes this check.
        return context == null || (context instanceof Activity && ((Activity) context).isFinishing());
    }

    //ToastUtil 自行切换到主线程
    public static void showToast(String msg) {
        // Null or empty text shows nothing.
        if (TextUtils.isEmpty(msg)) return;
        ToastUtil.showAtCenter(msg);
    }

    public static void showLoginSucToast(String username) {
        showToast("欢迎回来，" + username);
    }

    /**
     * One-button dialog.
     */
    public static void showDialog(final Context context, final String title, final String content, final String buttonText, final Runnable onButton) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (cannotShow(context)) return;
                // false here and true in showAltDialog is what sets one button against two; the
                // second text and the cancel action are null.
                YZXAltManagerDialog.showDialog(context, false, title, content, buttonText, null, onButton, null);
            }
        });
    }

    /**
     * Two-button dialog with the default button texts.
     */
    public static void showAltDialog(Context context, String title, String content, Runnable onConfirm, Runnable onCancel) {
        // A null confirm text leaves the button labels to YZXAltManagerDialog.
        showAltDialog(context, title, content, null, onConfirm, onCancel);
    }

    public static void showAltDialog(final Context context, final String title, final String content, final String confirmText, final Runnable onConfirm, final Runnable onCancel) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (cannotShow(context)) return;
                YZXAltManagerDialog.showDialog(context, true, title, content, confirmText, null, onConfirm, onCancel);
            }
        });
    }

    /**
     * A dialog holding a WebView that loads url, with a title and a close button. onClose runs
     * after the dialog is closed.
     */
    public static void showWebDialog(final Context context, final String title, final String url, final Runnable onClose) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (cannotShow(context)) return;
                LinearLayout root = new LinearLayout(context);
                root.setOrientation(LinearLayout.VERTICAL);
                root.setBackgroundColor(Color.WHITE);

                LinearLayout bar = new LinearLayout(context);
                bar.setGravity(Gravity.CENTER_VERTICAL);
                TextView titleView = new TextView(context);
                titleView.setText(title);
                titleView.setTextColor(Color.BLACK);
                titleView.setTextSize(16);
                titleView.setGravity(Gravity.CENTER);
                // Width 0 with weight 1 gives the title all the width the close button leaves; -2
                // is WRAP_CONTENT.
                bar.addView(titleView, new LinearLayout.LayoutParams(0, -2, 1));
                Button close = new Button(context);
                close.setText("关闭");
                bar.addView(close, new LinearLayout.LayoutParams(-2, -2));
                // -1 is MATCH_PARENT, so the bar spans the dialog.
                root.addView(bar, new LinearLayout.LayoutParams(-1, -2));

                WebView webView = new WebView(context);
                // Without a WebViewClient, link taps would open an external browser; this keeps
                // pages inside the dialog.
                webView.setWebViewClient(new WebViewClient());
                // An empty or null url shows a blank page rather than failing.
                webView.loadUrl(TextUtils.isEmpty(url) ? "about:blank" : url);
                // Height 0 with weight 1 fills all the space below the bar.
                root.addView(webView, new LinearLayout.LayoutParams(-1, 0, 1));

                final CustomDialog dialog = new CustomDialog.Builder(context)
                        .cancelTouchout(false)
                        .view(root)
                        .widthpx(-1)
                        .heightpx(-1)
                        .style(SDKRes.getResId(context, "dialog", "style"))
                        .build();
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dismissing first means onClose runs with the dialog already gone, so it
                        // can open another one.
                        dialog.dismiss();
                        if (onClose != null) {
                            onClose.run();
                        }
                    }
                });
                dialog.show();
            }
        });
    }
}
