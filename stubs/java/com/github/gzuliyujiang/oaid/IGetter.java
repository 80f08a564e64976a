// Stand-in for the callback interface of the gzuliyujiang OAID device-identifier library (an outside
// device service no registry here serves).
package com.github.gzuliyujiang.oaid;

public interface IGetter {

    void onOAIDGetComplete(String result);

    void onOAIDGetError(Exception error);
}
