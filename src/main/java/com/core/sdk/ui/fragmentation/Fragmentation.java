package com.core.sdk.ui.fragmentation;

import com.core.sdk.ui.fragmentation.helper.ExceptionHandler;

/**
 * Global settings of the fragment stack, set once through {@link #builder()}. Only the exception
 * handler is kept; this stack has no debug mode and draws no stack view.
 */
public class Fragmentation {
    public static volatile Fragmentation INSTANCE;

    private final ExceptionHandler handler;

    private Fragmentation(Builder builder) {
        handler = builder.handler;
    }

    public static Builder builder() {
        return new Builder();
    }

    /** A fault of the stack, handed to the installed handler. */
    static void report(RuntimeException e) {
        Fragmentation f = INSTANCE;
        if (f != null && f.handler != null) {
            f.handler.onException(e);
        }
    }

    public static class Builder {
        private ExceptionHandler handler;

        public Builder stackViewMode(int mode) {
            return this;
        }

        public Builder debug(boolean debug) {
            return this;
        }

        public Builder handleException(ExceptionHandler handler) {
            this.handler = handler;
            return this;
        }

        public Fragmentation install() {
            synchronized (Fragmentation.class) {
                INSTANCE = new Fragmentation(this);
                return INSTANCE;
            }
        }
    }
}
