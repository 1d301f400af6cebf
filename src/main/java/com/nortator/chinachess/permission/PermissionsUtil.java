/*
 * Runs the storage runtime-permission flow for a Cocos2d-x activity and reports the end to Lua.
 * init stores the activity that every other method dereferences. requestStoragePermissions
 * rebuilds the shared static list of tracked permissions and asks the system for any that are not
 * granted. onRequestPermissionsResult takes the system's result arrays and records grants in that
 * same list. It then shows a dialog to re-request or open settings for the first denied entry, or,
 * when nothing tracked is denied, calls a Lua global on the GL thread.
 */
package com.nortator.chinachess.permission;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;

import java.util.ArrayList;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

/**
 * 权限管理类
 *         <p>
 *         1.提供检测权限是否获取，没有则会触发系统权限获取回调
 *         2.权限被拒绝，二次弹出时提供权限作用说明
 *         3.被玩家取消了权限监听
 */
public class PermissionsUtil {

    // 存储权限
    private static final int REQUEST_CODE_WRITE_EXTERNAL_STORAGE = 1000;

    // 主Activity对象
    private static Cocos2dxActivity thisActivity;
    // 自定义权限对象
    private static ArrayList<AppPermissionObject> customPermissionObjects = new ArrayList<>();

    /**
     * 必须要初始化
     *
     * @param activity
     */
    public static void init(Cocos2dxActivity activity) {
        // Call this before any other method: all of them use thisActivity, and a null activity
        // fails on first use.
        thisActivity = activity;
    }

    /**
     * 检测存储权限，未授予时返回 true
     */
    public static boolean checkStoragePermissions() {
        int checkState = ActivityCompat.checkSelfPermission(thisActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (checkState != PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }


    /**
     * 申请查询SD卡权限
     * @param tip
     */
    public static void requestStoragePermissions(String tip) {
        // Clearing first leaves only this request's entry, so a later result pass never
        // reconsiders permissions from an earlier call.
        customPermissionObjects.clear();

        // 存储权限
        AppPermissionObject storagePermission = AppPermissionObject.build(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                tip
        );
        customPermissionObjects.add(storagePermission);

        // 遍历所有的权限
        ArrayList<String> kNeedCheckPermissions = new ArrayList<>();
        // Only names still ungranted are requested. If storage is already granted, no system
        // request is made and so no result arrives for this call.
        for (AppPermissionObject aPermission : customPermissionObjects) {
            int checkState = ActivityCompat.checkSelfPermission(thisActivity, aPermission.name);
            if (checkState != PackageManager.PERMISSION_GRANTED) {
                kNeedCheckPermissions.add(aPermission.name);
            }
        }

        if (kNeedCheckPermissions.size() > 0) {
            String[] checkPermissions = kNeedCheckPermissions.toArray(new String[kNeedCheckPermissions.size()]);
            // The outcome comes back asynchronously through the activity's permission-result
            // callback, tagged with request code 1000.
            ActivityCompat.requestPermissions(
                    thisActivity,
                    checkPermissions,
                    REQUEST_CODE_WRITE_EXTERNAL_STORAGE
            );
        }
    }

    /**
     * 权限申请提示
     *
     * @param permission    权限对象
     * @param requestCode   请求标志
     * @param gotoSettings  调去设置
     */
    public static void showRequestPermissionRationale(
            final AppPermissionObject permission,
            final int requestCode,
            final boolean gotoSettings) {

        // The dialog is not cancelable, so it closes only through one of its two buttons. The
        // negative button just dismisses it.
        AlertDialog.Builder builder = new AlertDialog.Builder(thisActivity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setCancelable(false);
        builder.setTitle("权限申请");
        builder.setMessage(permission.description);
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The positive button either opens this app's settings page or re-requests the one
                // permission with the same code. A re-request sends its result back through
                // onRequestPermissionsResult, which can show this dialog again.
                if (gotoSettings) {
                    launchSettings();
                } else {
                    ActivityCompat.requestPermissions(
                            thisActivity,
                            new String[]{permission.name},
                            requestCode
                    );
                }
            }
        });
        builder.show();

    }

    /**
     * 前往应用程序设置
     */
    private static void launchSettings() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The "package" URI with this app's package name selects this app's details page.
        intent.setData(Uri.fromParts("package", thisActivity.getPackageName(), null));
        thisActivity.startActivity(intent);
    }


    /**
     * 申请权限回调
     * <p>二次申请提示
     * <p>Lua回调
     */
    public static void onRequestPermissionsResult(
            final int requestCode,
            String[] permissions,
            int[] grantResults
    ) {
        // 检测申请权限回调
        for (int index = 0; index < permissions.length; index++) {
            // permissions[index] pairs with grantResults[index]. Names that are not in the tracked
            // list are ignored.
            String name = permissions[index];
            int result = grantResults[index];
            for (AppPermissionObject permission : customPermissionObjects) {
                if (permission.name.equals(name)) {
                    permission.granted = (result == PackageManager.PERMISSION_GRANTED);
                }
            }
        }

        // 权限被拒绝，二次弹出时提供权限作用说明
        ArrayList<AppPermissionObject> kShowRequestPermissionRationale = new ArrayList<>();
        for (AppPermissionObject permission : customPermissionObjects) {
            if (permission.granted) {
                continue;
            }
            // The system returns true here after a plain denial and false once the user has chosen
            // not to be asked again. Only the first case is collected here.
            if (ActivityCompat.shouldShowRequestPermissionRationale(thisActivity, permission.name)) {
                kShowRequestPermissionRationale.add(permission);
            }
        }
        if (!kShowRequestPermissionRationale.isEmpty()) {
            // gotoSettings为NO，表示要去申请权限
            showRequestPermissionRationale(kShowRequestPermissionRationale.get(0), requestCode, false);
            return;
        }

        // 权限被取消了监听，二次迫使用户去设置权限
        ArrayList<AppPermissionObject> kNeverAskPermission = new ArrayList<>();
        for (AppPermissionObject permission : customPermissionObjects) {
            if (permission.granted) {
                continue;
            }
            // A denied entry that reaches here had no rationale allowed, so it is treated as
            // permanently refused. Its dialog sends the user to settings instead.
            kNeverAskPermission.add(permission);
        }
        if (!kNeverAskPermission.isEmpty()) {
            // gotoSettings为YES，表示要去设置权限
            showRequestPermissionRationale(kNeverAskPermission.get(0), requestCode, true);
            return;
        }

        // Lua回调
        final String sRequestCode = String.valueOf(requestCode);
        // The Lua bridge is called from the GL thread, where the Cocos2d-x Lua state runs, not
        // from the UI thread that delivers permission results.
        thisActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("Jave_call_permission_end", sRequestCode);
            }
        });
    }
}
