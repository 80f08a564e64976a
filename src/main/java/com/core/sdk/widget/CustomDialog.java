/*
 * Builds a Dialog from values gathered by a Builder; the builder only stores them, and the private
 * constructor applies all of them at once when build() is called.
 */
package com.core.sdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * Dialog that shows one custom view, built through {@link Builder}. The window is sized to the
 * width and height given in pixels (-1 = MATCH_PARENT).
 */
public class CustomDialog extends Dialog {

    private CustomDialog(Builder builder) {
        super(builder.context, builder.styleResId);
        setContentView(builder.view);
        setCanceledOnTouchOutside(builder.cancelTouchout);
        // Sizes go to the window layout in pixels, where -1 and -2 mean MATCH_PARENT and
        // WRAP_CONTENT; a size that was never set stays 0.
        getWindow().setLayout(builder.width, builder.height);
    }

    public static class Builder {
        private final Context context;
        private View view;
        private int width;
        private int height;
        /**
         * Left at 0, it makes Dialog's constructor pick its default dialog theme.
         */
        private int styleResId;
        /**
         * False unless set, so a touch outside the dialog does not cancel it.
         */
        private boolean cancelTouchout;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder cancelTouchout(boolean cancelTouchout) {
            this.cancelTouchout = cancelTouchout;
            return this;
        }

        public Builder view(View view) {
            this.view = view;
            return this;
        }

        public Builder widthpx(int width) {
            this.width = width;
            return this;
        }

        public Builder heightpx(int height) {
            this.height = height;
            return this;
        }

        public Builder style(int styleResId) {
            this.styleResId = styleResId;
            return this;
        }

        public CustomDialog build() {
            return new CustomDialog(this);
        }
    }
}
