/*
 * Tracks runtime permissions in static state that all callers share, and asks the user for them
 * through the support library. init must run first: it stores the activity that every check,
 * request and dialog uses, resets the lists, and loads the storage list with write and read
 * external storage. The check methods scan a list and return true when at least one permission is
 * still missing. The request methods ask only for the missing ones and record in _requestReadPhone
 * which kind of request was made last. The rationale dialog either re-requests one permission or
 * opens the app's settings page, after which isGotoSettings reports true until it is reset.
 */
package com.nortator.chinachess;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;

public class PermissionsUtil {
    /**
     * Maps each permission to its explanation message; configureRequiredPermission is the only
     * method that fills it, and init clears it.
     */
    public static HashMap<String, String> requiredPermissionCfg = new HashMap<>();
    /**
     * Read by checkPermissions and checkReadPhonePermission; requestReadPhonePermission replaces
     * it with only the entries still missing.
     */
    public static ArrayList<String> requestPermissionList = new ArrayList<>();
    public static ArrayList<String> allStoragePermissionList = new ArrayList<>();
    private static Activity _activity = null;

    private static boolean _gotoSettings = false;
    /**
     * -1 before any request, 0 after requestReadPhonePermission, 1 after
     * requestStoragePermissions; isRequestReadPhone reads it back.
     */
    private static int _requestReadPhone = -1;

    public static void init(Activity  activity) {
        _activity = activity;
        requiredPermissionCfg.clear();
        requestPermissionList.clear();
        allStoragePermissionList.clear();
        allStoragePermissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        allStoragePermissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Returns true when at least one permission in requestPermissionList is not granted, and false
     * when all are granted or the list is empty.
     */
    public static boolean checkPermissions() {
        ArrayList<String> permissionList = new ArrayList<>();
        // 判断时候已经全部赋权
        for (String permission: requestPermissionList) {
            if (ContextCompat.checkSelfPermission(_activity, permission) !=
                    PackageManager.PERMISSION_GRANTED) {
                permissionList.add(permission);
            }
        }

        return permissionList.size() > 0;
    }

    /**
     * Same test over the storage list: true means write or read external storage is still not
     * granted.
     */
    public static boolean checkStoragePermissions() {
        ArrayList<String> permissionList = new ArrayList<>();
        // 判断时候已经全部赋权
        for (String permission: allStoragePermissionList) {
            if (ContextCompat.checkSelfPermission(_activity, permission) !=
                    PackageManager.PERMISSION_GRANTED) {
                permissionList.add(permission);
            }
        }

        return permissionList.size() > 0;
    }

    public static void requestStoragePermissions() {
        // Set before the check, so it marks a storage request even when nothing is missing and no
        // system dialog appears.
        _requestReadPhone = 1;
        ArrayList<String> permissionList = new ArrayList<>();

        // 判断时候已经全部赋权
        for (String permission: allStoragePermissionList) {
            if (ContextCompat.checkSelfPermission(_activity, permission) !=
                    PackageManager.PERMISSION_GRANTED) {
                permissionList.add(permission);
            }
        }

        if (permissionList.size() > 0) {
            String[] requestPermissions = permissionList.toArray(new String[permissionList.size()]);
            // Every request here uses request code 0, so a result handler has to tell requests
            // apart through _requestReadPhone, not the code.
            ActivityCompat.requestPermissions(_activity, requestPermissions, 0);
        }
    }

    /**
     * Same scan over the same list as checkPermissions, so the two always give the same answer.
     */
    public static boolean checkReadPhonePermission() {
        ArrayList<String> permissionList = new ArrayList<>();
        // 判断时候已经全部赋权
        for (String permission: requestPermissionList) {
            if (ContextCompat.checkSelfPermission(_activity, permission) !=
                    PackageManager.PERMISSION_GRANTED) {
                permissionList.add(permission);
            }
        }

        return permissionList.size() > 0;
    }

    public static void requestReadPhonePermission() {
        _requestReadPhone = 0;
        ArrayList<String> permissionList = new ArrayList<>();

        // 判断时候已经全部赋权
        for (String permission: requestPermissionList) {
            if (ContextCompat.checkSelfPermission(_activity, permission) !=
                    PackageManager.PERMISSION_GRANTED) {
                permissionList.add(permission);
            }
        }
        // Overwrites the configured list, so later checks see only the permissions missing at this
        // call; for example, with three configured and one already granted, two remain.
        requestPermissionList = permissionList;
        if (requestPermissionList.size() > 0) {
            String[] requestPermissions = requestPermissionList.toArray(new String[requestPermissionList.size()]);
            ActivityCompat.requestPermissions(_activity, requestPermissions, 0);
        }
    }

    public static int isRequestReadPhone() {
        return _requestReadPhone;
    }

    public static boolean isGotoSettings() {
        return _gotoSettings;
    }

    public static void resetGotoSettings() {
        _gotoSettings = false;
    }

    /**
     * Adds to both the map and the list; adding the same permission twice puts it in the list
     * twice, while the map keeps only the last message.
     */
    private static void configureRequiredPermission(String permission, String message) {
        requiredPermissionCfg.put(permission, message);
        requestPermissionList.add(permission);
    }

    /**
     * Not cancelable, so the user must pick a button. The negative button only dismisses, and the
     * positive one opens settings or asks again for this single permission, depending on
     * gotoSettings.
     */
    public static void showRequestPermissionRationale(final String permission, String message, final boolean gotoSettings) {
        AlertDialog.Builder builder = new AlertDialog.Builder(_activity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setCancelable(false);
        builder.setTitle("权限申请");
        builder.setMessage(message);
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (gotoSettings) {
                    launchSettings();
                } else {
                    ActivityCompat.requestPermissions(_activity, new String[]{permission}, 0);
                }
            }
        });
        builder.show();
    }

    private static void launchSettings() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", _activity.getPackageName(), null));
        _activity.startActivity(intent);
        // Set after startActivity so that, on return, a caller can see the user was sent to
        // settings; resetGotoSettings clears it.
        _gotoSettings = true;
    }
}
