package com.nortator.games.sdk.core.permissions.interfaces;

import java.util.List;

/**
 * DLPermissions 的申请结果
 */
public interface OnPermissionsResult {

    /**
     * @param permissions 已授权的权限
     * @param isAll       是否全部授权
     */
    void onPermissionResult(List<String> permissions, boolean isAll);

    /**
     * @param permissions 被拒绝的权限
     * @param isPermanent 是否被永久拒绝(不再询问)
     */
    void onPermissionFail(List<String> permissions, boolean isPermanent);
}
