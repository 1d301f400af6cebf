/*
 * Drops clicks that ButtonUtils.isFastDoubleClick flags for the view's id and passes every other
 * click on to onViewClick.
 */
package com.nortator.games.sdk.core.utils;

import android.view.View;

public abstract class CustomClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        if (ButtonUtils.isFastDoubleClick(v.getId())) {
            return;
        }
        onViewClick(v);
    }

    protected abstract void onViewClick(View v);

}
