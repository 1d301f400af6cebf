// Stand-in for Xiaomi game center's pay listener (Xiaomi's SDK is not here).
package com.xiaomi.gamecenter.sdk;

public interface OnPayProcessListener {
    /**
     * code 0 is paid; any other code is unpaid.
     */
    void finishPayProcess(int code);
}
