/*
 * Read-only heartbeat model; int fields the response leaves out read as 0, and a missing tip reads
 * as null.
 */
package com.core.sdk.module;

/** Response of /user/heartBeat: stop flag, play-limit statuses and tip. */
public class HeartBeatBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int stop;
        private int limitPreStatus;
        private int limitStatus;
        /**
         * Text sent along with the limit statuses; null when absent.
         */
        private String tip;

        public int getStop() {
            return stop;
        }

        public int getLimitPreStatus() {
            return limitPreStatus;
        }

        public int getLimitStatus() {
            return limitStatus;
        }

        public String getTip() {
            return tip;
        }
    }
}
