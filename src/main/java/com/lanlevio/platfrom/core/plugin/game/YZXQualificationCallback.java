/*
 * Callback through which a caller is handed a player's qualification params.
 */
package com.lanlevio.platfrom.core.plugin.game;

public interface YZXQualificationCallback {

    void qualification(YZXQualificationParams params);
}
