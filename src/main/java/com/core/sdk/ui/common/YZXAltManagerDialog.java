/*
 * Builds a confirm dialog from an inflated layout: it fills the title, body and two button labels,
 * hides the cancel button when asked, and wraps the view in a CustomDialog that ignores outside
 * touches. Each button is wired to optionally dismiss the dialog and then run its callback, and
 * the dialog is shown last. The eight-argument overload delegates with dismissOnClick set to true,
 * so its buttons always close the dialog.
 */
package com.core.sdk.ui.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.core.sdk.utils.SDKRes;
import com.core.sdk.widget.CustomDialog;

public class YZXAltManagerDialog {

    /**
     * dismissOnClick decides whether a button click closes the dialog. showCancel decides whether the
     * cancel button is shown. A null button name falls back to the default label, and a null
     * Runnable is skipped.
     */
    public static void showDialog(Context context,boolean dismissOnClick, boolean showCancel, String title, String content, String submitName, String cancelName, final Runnable submitListener, final Runnable cancelListener){
        final CustomDialog.Builder builder = new CustomDialog.Builder(context);
        LayoutInflater mInflater = LayoutInflater.from(context);
        View view = mInflater.inflate(SDKRes.getResId(context,"yzx_top_alt_dialog","layout"),null);
        Button mCancel=view.findViewById(SDKRes.getId(context,"yzx_top_dialog_cancel"));
        TextView mTitle=view.findViewById(SDKRes.getId(context,"yzx_top_dialog_title"));
        TextView mContent=view.findViewById(SDKRes.getId(context,"yzx_top_dialog_content"));
        Button mSubmit=view.findViewById(SDKRes.getId(context, "yzx_top_dialog_submit"));

        mTitle.setText(title);
        mContent.setText(content);
        mSubmit.setText(submitName == null  ? "确定": submitName);
        mCancel.setText(cancelName == null ? "取消" : cancelName);
        if (showCancel){
            mCancel.setVisibility(View.VISIBLE);
        }else{
            // GONE rather than INVISIBLE, so a hidden cancel button also takes up no layout space.
            mCancel.setVisibility(View.GONE);
        }

        // The dialog is built before the click listeners are set because both listeners capture
        // this final reference to dismiss it.
        final CustomDialog customDialog =builder.cancelTouchout(false)
                .view(view)
                .widthpx(-1)
                .heightpx(-1)
                .style(SDKRes.getResId(context,"dialog","style"))
                .build();

        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissal is requested before the callback runs; with dismissOnClick false the
                // dialog stays up and only the callback fires.
                if (dismissOnClick){
                    customDialog.dismiss();
                }
                if (cancelListener != null){
                    cancelListener.run();
                }
            }
        });


        mSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dismissOnClick){
                    customDialog.dismiss();
                }
                if (submitListener != null){
                    submitListener.run();
                }
            }
        });
        // Shown only after the labels, visibility and both listeners are set, so the first click
        // already finds its handler.
        customDialog.show();
    }

    public static void showDialog(Context context, boolean showCancel, String title, String content, String submitName, String cancelName, final Runnable submitListener, final Runnable cancelListener){
        showDialog(context,true,showCancel,title,content,submitName,cancelName,submitListener,cancelListener);
    }
}
