/*
 * Passes a click on to onViewClick only when ButtonUtils does not flag it as a fast repeat for
 * that view's id.
 */
package com.nortator.launcher.utils;

import android.view.View;

import com.nortator.games.sdk.core.utils.ButtonUtils;

/*自定义OnclickListener
 * 可以防止按钮重复点击*/
public abstract class CustomClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        if (!ButtonUtils.isFastDoubleClick(v.getId())) {
            onViewClick(v);
        }
    }

    protected abstract void onViewClick(View v);
}
