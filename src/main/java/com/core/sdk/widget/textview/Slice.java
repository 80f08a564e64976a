/*
 * Immutable styled text piece built in steps: the Builder collects the text and optional colour,
 * underline and click callback, and build() copies every field into a Slice. SpannableTextView
 * reads those package-private final fields when it lays out its slices.
 */
package com.core.sdk.widget.textview;

import com.core.sdk.widget.textview.callback.OnTextClick;

/**
 * One piece of text of a {@link SpannableTextView}, with an optional colour, click callback and
 * (for a clickable slice) underline.
 */
public class Slice {
    final String text;
    final int textColor;
    /**
     * This flag separates "no colour set" from a colour value of 0, because textColor is an int
     * that stays 0 when textColor(int) was never called.
     */
    final boolean hasTextColor;
    final boolean underline;
    final OnTextClick onTextClick;

    private Slice(Builder builder) {
        text = builder.text;
        textColor = builder.textColor;
        hasTextColor = builder.hasTextColor;
        underline = builder.underline;
        onTextClick = builder.onTextClick;
    }

    public static class Builder {
        private final String text;
        private int textColor;
        private boolean hasTextColor;
        private boolean underline;
        private OnTextClick onTextClick;

        public Builder(String text) {
            this.text = text;
        }

        public Builder textColor(int color) {
            this.textColor = color;
            this.hasTextColor = true;
            return this;
        }

        public Builder underline() {
            this.underline = true;
            return this;
        }

        /**
         * Leaving the callback null keeps the slice plain text, which SpannableTextView then gives
         * at most a colour span.
         */
        public Builder setOnTextClick(OnTextClick onTextClick) {
            this.onTextClick = onTextClick;
            return this;
        }

        public Slice build() {
            return new Slice(this);
        }
    }
}
