/*
 * Callback with a single method, onExit, that takes no arguments and returns nothing.
 */
package com.nortator.games.sdk.core.interfaces;

/**
 * 退出游戏回调
 */
public interface OnExitCallback {

    void onExit();
}
