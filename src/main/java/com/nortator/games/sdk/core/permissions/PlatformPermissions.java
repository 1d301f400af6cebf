/*
 * Wraps DLPermissions so a caller can request runtime permissions with a reason message and get a
 * plain success or failure callback.
 */
package com.nortator.games.sdk.core.permissions;

import android.app.Activity;

import com.nortator.games.sdk.core.permissions.interfaces.OnPermissionsCallback;
import com.nortator.games.sdk.core.permissions.interfaces.OnPermissionsResult;
import com.nortator.games.sdk.core.utils.PlatformLog;

import java.util.List;

public class PlatformPermissions {

    /**
     * 权限申请requestPermissions
     */
    public static void requestPermissions(Activity activity, String reason, OnPermissionsCallback callback, String... permission) {
        // callback must not be null. onSuccess runs only when onPermissionResult reports isAll;
        // every other outcome calls onFailed.
        DLPermissions.with(activity)
                .permission(permission)
                .setTipMessage(reason)
                .request(new OnPermissionsResult() {
                    @Override
                    public void onPermissionResult(List<String> permissions, boolean isAll) {
                        if(isAll){
                            PlatformLog.e("权限授权成功！！");
                            callback.onSuccess();
                        }else{
                            PlatformLog.e("权限一个或者未全部授权成功！！");
                            callback.onFailed();
                        }
                    }

                    @Override
                    public void onPermissionFail(List<String> permissions, boolean isPermanent) {
                        // isPermanent is only logged, so permanent and one-time denials both end
                        // in onFailed.
                        PlatformLog.e("权限授权失败,是否被永久拒绝了: " + isPermanent);
                        callback.onFailed();
                    }
                });
    }
}
