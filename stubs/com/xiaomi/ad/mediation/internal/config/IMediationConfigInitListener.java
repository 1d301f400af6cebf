// Stand-in for Xiaomi's ad SDK init listener (Xiaomi's ad SDK is not here).
package com.xiaomi.ad.mediation.internal.config;

public interface IMediationConfigInitListener {
    void onSuccess();

    void onFailed(int code);
}
