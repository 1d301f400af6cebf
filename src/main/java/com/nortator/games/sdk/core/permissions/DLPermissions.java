/*
 * Checks a list of permissions against the current process and asks the system only for the
 * missing ones. Usage is with(activity), then permission() and optionally setTipMessage(), then
 * request(). The manifest is checked first, and when everything is already held the callback fires
 * synchronously with isAll true. Otherwise a tip toast may show and a headless framework Fragment
 * is added; it asks the system in onCreate and reports once, merging newly granted permissions
 * with those already held.
 */
package com.nortator.games.sdk.core.permissions;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;

import com.nortator.games.sdk.core.permissions.interfaces.OnPermissionsResult;
import com.nortator.games.sdk.core.ui.SdkToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 动态权限申请
 * 未授权的权限通过一个不可见的 Fragment 向系统申请, 结果只回调一次:
 * 全部或部分授权时 onPermissionResult, 全部被拒绝时 onPermissionFail
 */
public class DLPermissions {

    private static final String FRAGMENT_TAG = "DL_SDK_PERMISSIONS";

    private final Activity activity;
    private final List<String> permissions = new ArrayList<>();
    private String tipMessage;

    private DLPermissions(Activity activity) {
        this.activity = activity;
    }

    public static DLPermissions with(Activity activity) {
        return new DLPermissions(activity);
    }

    /**
     * Each call appends to the list, so repeated calls accumulate and duplicates are kept.
     */
    public DLPermissions permission(String... permission) {
        Collections.addAll(permissions, permission);
        return this;
    }

    /**
     * 需要申请时先提示申请原因
     */
    public DLPermissions setTipMessage(String message) {
        tipMessage = message;
        return this;
    }

    public void request(OnPermissionsResult callback) {
        // Runs before anything else, so an undeclared permission throws ManifestException even
        // when nothing needs asking. The exception is unchecked, since neither method declares it.
        checkManifest();
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            // Android 6.0 以下安装时即已授权
            if (activity.checkPermission(permission, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        // With no permissions added, this path is taken with an empty list, provided the manifest
        // declares at least one permission.
        if (denied.isEmpty()) {
            callback.onPermissionResult(permissions, true);
            return;
        }
        if (!TextUtils.isEmpty(tipMessage)) {
            SdkToast.show(activity, tipMessage);
        }
        // The fragment's fields are set directly rather than through arguments, so they exist only
        // on this instance. Example: asking for READ and WRITE storage while READ is held makes
        // the fragment ask for WRITE, starting from granted = [READ].
        RequestFragment fragment = new RequestFragment();
        fragment.permissions = denied.toArray(new String[0]);
        fragment.granted = new ArrayList<>(permissions);
        fragment.granted.removeAll(denied);
        fragment.callback = callback;
        // The add is committed asynchronously, so the system request starts later, when the
        // fragment's onCreate runs.
        activity.getFragmentManager().beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
    }

    /**
     * 申请的危险权限必须在清单文件中注册
     */
    private void checkManifest() {
        String[] requested = null;
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS);
            requested = info.requestedPermissions;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        // A failed package lookup leaves requested null, and like a manifest with no permissions
        // it ends in the no-argument ManifestException.
        if (requested == null || requested.length == 0) {
            throw new ManifestException();
        }
        for (String permission : permissions) {
            // The first undeclared permission in call order is named in the exception.
            if (!Arrays.asList(requested).contains(permission)) {
                throw new ManifestException(permission);
            }
        }
    }

    /**
     * 向系统申请权限并接收结果, 完成后移除自身
     */
    public static class RequestFragment extends Fragment {
        private static final int REQUEST_CODE = 1025;

        private String[] permissions;
        private List<String> granted;
        private OnPermissionsResult callback;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (callback == null) {
                // 重建后没有回调可交付
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            } else {
                requestPermissions(permissions, REQUEST_CODE);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // Results under any other request code are ignored, and a callback that has already
            // been cleared stops a second delivery.
            if (requestCode != REQUEST_CODE || callback == null) {
                return;
            }
            List<String> denied = new ArrayList<>();
            // Becomes true as soon as any single denied permission shows no rationale, not only
            // when all of them do.
            boolean isPermanent = false;
            // permissions and grantResults are parallel arrays. If the system returns them empty,
            // as for an interrupted request, neither list grows, so with nothing held beforehand
            // the outcome is onPermissionFail with an empty list.
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    granted.add(permissions[i]);
                } else {
                    denied.add(permissions[i]);
                    // 拒绝后不再需要说明原因, 即勾选了不再询问
                    isPermanent |= !getActivity().shouldShowRequestPermissionRationale(permissions[i]);
                }
            }
            // The callback is taken and cleared first so it fires at most once, and the fragment
            // removes itself before reporting.
            OnPermissionsResult result = callback;
            callback = null;
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            // granted also holds the permissions that were already held, so failure is reported
            // only when none of the requested permissions is held. Example: READ held and WRITE
            // denied gives onPermissionResult([READ], false).
            if (granted.isEmpty()) {
                result.onPermissionFail(denied, isPermanent);
            } else {
                result.onPermissionResult(granted, denied.isEmpty());
            }
        }
    }
}
