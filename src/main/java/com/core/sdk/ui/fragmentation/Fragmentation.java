package com.core.sdk.ui.fragmentation;

import android.util.Log;

import com.core.sdk.ui.fragmentation.helper.ExceptionHandler;

/**
 * Global settings of the fragment stack, set once through {@link #builder()}.
 */
public class Fragmentation {
    public static volatile Fragmentation INSTANCE;

    /** Kept as given; this stack draws no debug stack view. */
    private final int stackViewMode;
    private final boolean debug;
    private final ExceptionHandler handler;

    private Fragmentation(Builder builder) {
        stackViewMode = builder.stackViewMode;
        debug = builder.debug;
        handler = builder.handler;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * A fault of the stack: thrown in debug, otherwise handed to the handler (or logged).
     */
    static void report(RuntimeException e) {
        Fragmentation f = INSTANCE;
        if (f != null && f.debug) {
            throw e;
        }
        if (f != null && f.handler != null) {
            f.handler.onException(e);
        } else {
            Log.w("Fragmentation", e);
        }
    }

    public static class Builder {
        private int stackViewMode;
        private boolean debug;
        private ExceptionHandler handler;

        public Builder stackViewMode(int mode) {
            stackViewMode = mode;
            return this;
        }

        public Builder debug(boolean debug) {
            this.debug = debug;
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
