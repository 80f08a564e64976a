package com.core.sdk.widget.textview.callback;

import android.view.View;

import com.core.sdk.widget.textview.Slice;

/** Click on one clickable {@link Slice} of a SpannableTextView. */
public interface OnTextClick {
    void onTextClick(View widget, Slice slice);
}
