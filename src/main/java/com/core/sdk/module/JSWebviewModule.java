/*
 * Read-only model of an incoming page message. type names the message, and DataBean gathers every
 * string field the messages use. Fields that a given message does not use stay null.
 */
package com.core.sdk.module;

/** A message a web page posts through the TopWeb bridge. */
public class JSWebviewModule {
    private String type;
    private DataBean data;

    public String getType() {
        return type;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String gid;
        private String title;
        private String tagid;
        private String giftid;
        private String url;
        /**
         * Kept as the string sent; callers parse or compare it themselves.
         */
        private String direction;
        private String text;
        private String linkText;

        public String getGid() {
            return gid;
        }

        public String getTitle() {
            return title;
        }

        public String getTagid() {
            return tagid;
        }

        public String getGiftid() {
            return giftid;
        }

        public String getUrl() {
            return url;
        }

        public String getDirection() {
            return direction;
        }

        public String getText() {
            return text;
        }

        public String getLinkText() {
            return linkText;
        }
    }
}
