// Stand-in for Xiaomi game center's login listener (Xiaomi's SDK is not here).
package com.xiaomi.gamecenter.sdk;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

public interface OnLoginProcessListener {
    /**
     * code 0 is a login, with the account; any other code is a failure and the account is null.
     */
    void finishLoginProcess(int code, MiAccountInfo account);
}
