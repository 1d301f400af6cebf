/*
 * A progress dialog that shows a frame animation and an optional line of text. initView runs
 * during onCreate, loads the layout and takes the AnimationDrawable from the image background.
 * show starts the animation and dismiss stops it before closing. setTitle is redirected to the
 * text view under the image instead of the window title.
 */
package com.nortator.games.sdk.core.ui;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortator.games.sdk.core.base.BaseDialog;
import com.nortator.games.sdk.core.utils.ResourcesUtil;

public class LoadingDialog extends BaseDialog {
    private ImageView loadingImg;
    private TextView message;
    private AnimationDrawable mAnim;

    public LoadingDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    protected String getTitle() {
        return super.getTitle();
    }

    @Override
    public void show() {
        // super.show() must come first: on the first show it triggers onCreate, which assigns
        // mAnim, so checking earlier would find null.
        super.show();
        if (mAnim != null) {
            mAnim.start();
        }
    }

    @Override
    public void dismiss() {
        // Stops the animation only while it runs, then closes the dialog.
        if (mAnim != null && mAnim.isRunning()) {
            mAnim.stop();
        }
        super.dismiss();
    }


    @Override
    public void setTitle(CharSequence title) {
        // Empty titles are ignored and the current text stays. Before onCreate the view is null,
        // so a title set then is dropped, not stored for later.
        if (TextUtils.isEmpty(title)) return;
        if (message != null)
            message.setText(title);
    }

    @Override
    public void setTitle(int titleId) {setTitle(getContext().getString(titleId));}

    private void initView() {
        setContentView(ResourcesUtil.getLayout(mActivity, "dl_sdk_core_anim"));

        loadingImg = findViewById(ResourcesUtil.getId("dl_sdk_core_anim_img"));

        message = findViewById(ResourcesUtil.getId("dl_sdk_core_anim_text"));

        loadingImg.setBackgroundResource(ResourcesUtil.getDrawable("dl_sdk_core_anim"));
        // The drawable resource must be an AnimationDrawable for this cast to succeed.
        mAnim = (AnimationDrawable) loadingImg.getBackground();
    }
}
