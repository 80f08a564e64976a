package com.lanlevio.platfrom.core.plugin.game;

/**
 * 玩家资质: the login extension (age, showAgreement, ...) of the current token, or null before login.
 */
public class YZXQualificationParams {

    private final String extension;

    public YZXQualificationParams(String extension) {
        this.extension = extension;
    }

    @Override
    public String toString() {
        return "YZXQualificationParams{" + extension + "}";
    }
}
