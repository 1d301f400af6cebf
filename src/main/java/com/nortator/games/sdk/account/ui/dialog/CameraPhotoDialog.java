/*
 * Shows a bottom-anchored sheet for choosing an avatar source, either the camera or the local
 * photo album. Tapping an option first asks for its permissions through PlatformSdk; on success it
 * opens the camera or the album, and on refusal it shows a toast. Every click that reaches onClick
 * closes the dialog, including cancel.
 */
package com.nortator.games.sdk.account.ui.dialog;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.nortator.games.sdk.account.utils.CameraPhotoUtils;
import com.nortator.games.sdk.core.base.BaseDialog;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.permissions.Permission;
import com.nortator.games.sdk.core.permissions.interfaces.OnPermissionsCallback;
import com.nortator.games.sdk.core.utils.PhotoAlbumUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.core.utils.ResourcesUtil;

/**
 * @ClassName: CameraPhotoDialog
 * @Description: 拍照设置头像弹框
 */

public class CameraPhotoDialog extends BaseDialog {

    public CameraPhotoDialog(Activity activity) {
        super(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set here before the window animation and layout tweaks in
        // onStart act on it.
        initView();
        setCanceledOnTouchOutside(true);
        if (getContext() != null && getWindow() != null) {
            getWindow().setWindowAnimations(ResourcesUtil.getStyle(getContext(), "dl_sdk_core_translate_anim"));
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ResourcesUtil.getId("dl_sdk_acc_open_camera")) {
            // The camera path asks for CAMERA plus external-storage read and write, so refusing
            // any one of them leads to onFailed.
            PlatformSdk.requestPermissions(mActivity,"为了提供拍照设置头像功能，请您允许使用相机权限", new OnPermissionsCallback() {
                @Override
                public void onSuccess() {
                    // The callback may run after the dialog has closed, so it uses mActivity
                    // rather than the dialog.
                    CameraPhotoUtils.openCamera(mActivity);
                }

                @Override
                public void onFailed() {
                    PlatformUtils.showToast(mActivity, "APP的相机权限未开启，请开启后重试");
                }
            }, Manifest.permission.CAMERA,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else if (id == ResourcesUtil.getId("dl_sdk_acc_local_photo")) {
            // The album path asks only for the storage permission group.
            PlatformSdk.requestPermissions(mActivity,"为了提供自定义设置头像功能，请您允许使用存储权限", new OnPermissionsCallback() {
                @Override
                public void onSuccess() {
                    //本地相册
                    PhotoAlbumUtils.openPhotoAlbum(mActivity, CameraPhotoUtils.REQUEST_PHOTO);
                }

                @Override
                public void onFailed() {
                    PlatformUtils.showToast(mActivity, "APP的存储权限未开启，请开启后重试");
                }
            }, Permission.Group.STORAGE);
        }
        // This runs right after the permission request starts, not after its result, so the dialog
        // closes either way. The cancel button has no branch of its own and only ends up here.
        dismiss();
    }

    private void initView() {

        setContentView(ResourcesUtil.getLayout(getContext(), "dl_sdk_acc_camera_photo_dialog"));

        findViewById(ResourcesUtil.getId("dl_sdk_acc_open_camera")).setOnClickListener(customClick);
        findViewById(ResourcesUtil.getId("dl_sdk_acc_local_photo")).setOnClickListener(customClick);
        // All three buttons share the one listener; only the ids checked in onClick lead to an
        // action.
        findViewById(ResourcesUtil.getId("dl_sdk_acc_camera_photo_cancel")).setOnClickListener(customClick);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Window size and position are applied in onStart so they override whatever the base
        // dialog set while it was being created.
        if (getWindow() != null) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.BOTTOM;
            // With bottom gravity, y lifts the sheet 50 pixels above the screen's bottom edge.
            params.y = 50;
            getWindow().setAttributes(params);
        }
    }

}
