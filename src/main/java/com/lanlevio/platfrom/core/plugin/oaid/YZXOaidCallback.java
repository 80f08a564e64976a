/*
 * Receives the outcome of an OAID lookup: the id, or an error message.
 */
package com.lanlevio.platfrom.core.plugin.oaid;

public interface YZXOaidCallback {

    void onSuccess(String oaid);

    void onError(String message);
}
