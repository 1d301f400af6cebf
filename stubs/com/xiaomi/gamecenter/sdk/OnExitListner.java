// Stand-in for Xiaomi game center's exit listener (Xiaomi's SDK is not here; the name's spelling is
// the one its callers use).
package com.xiaomi.gamecenter.sdk;

public interface OnExitListner {
    /**
     * MiCommplatform.EXIT_CONFIRMED when the player leaves the game.
     */
    void onExit(int code);
}
