package com.core.sdk.widget.textview;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * TextView made of {@link Slice}s: add them with {@link #addSlice(Slice)}, then {@link #display()}
 * shows them one after another with their colours and click callbacks (a clickable slice may also
 * be underlined).
 */
public class SpannableTextView extends TextView {
    private final List<Slice> mSlices = new ArrayList<>();

    public SpannableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addSlice(Slice slice) {
        mSlices.add(slice);
    }

    public void removeAllSlice() {
        mSlices.clear();
    }

    public void display() {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        boolean clickable = false;
        for (final Slice slice : mSlices) {
            int start = builder.length();
            builder.append(slice.text);
            int end = builder.length();
            if (slice.onTextClick != null) {
                clickable = true;
                builder.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        slice.onTextClick.onTextClick(widget, slice);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        // Colour and underline follow the slice, not the default link style.
                        if (slice.hasTextColor) {
                            ds.setColor(slice.textColor);
                        }
                        ds.setUnderlineText(slice.underline);
                    }
                }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (slice.hasTextColor) {
                builder.setSpan(new ForegroundColorSpan(slice.textColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        if (clickable) {
            // Only a text with clickable slices takes the touches; otherwise clicks go to the parent.
            setMovementMethod(LinkMovementMethod.getInstance());
            setHighlightColor(Color.TRANSPARENT);
        }
        setText(builder);
    }
}
