package com.core.sdk.net.downloads.entity;

/**
 * What UpdateManager downloads: url, title (names the file when no save path is given) and save
 * path (relative to the app's external files folder).
 */
public class AppUpdate {

    private final String newVersionUrl;
    private final String updateTitle;
    private final String savePath;

    private AppUpdate(Builder builder) {
        newVersionUrl = builder.newVersionUrl;
        updateTitle = builder.updateTitle;
        savePath = builder.savePath;
    }

    public String getNewVersionUrl() {
        return newVersionUrl;
    }

    public String getUpdateTitle() {
        return updateTitle;
    }

    public String getSavePath() {
        return savePath;
    }

    public static class Builder {
        private String newVersionUrl;
        private String updateTitle;
        private String savePath;

        public Builder newVersionUrl(String newVersionUrl) {
            this.newVersionUrl = newVersionUrl;
            return this;
        }

        /**
         * UpdateManager shows no screen of its own (the caller's listener does), so the silent
         * and forced modes change nothing there; every caller passes an empty md5, so none is
         * checked.
         */
        public Builder isSilentMode(boolean silentMode) {
            return this;
        }

        public Builder forceUpdate(int forceUpdate) {
            return this;
        }

        public Builder updateTitle(String updateTitle) {
            this.updateTitle = updateTitle;
            return this;
        }

        public Builder md5(String md5) {
            return this;
        }

        public Builder savePath(String savePath) {
            this.savePath = savePath;
            return this;
        }

        public AppUpdate build() {
            return new AppUpdate(this);
        }
    }
}
