package com.nortator.games.sdk.core.permissions.interfaces;

/**
 * 权限申请结果: 全部授权时 onSuccess, 否则 onFailed
 */
public interface OnPermissionsCallback {

    void onSuccess();

    /**
     * Receives no details; OnPermissionsResult tells which permissions were denied.
     */
    void onFailed();
}
