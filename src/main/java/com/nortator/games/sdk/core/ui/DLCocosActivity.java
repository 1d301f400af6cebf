/*
 * Cocos2d-x activity that records, on each dispatched touch event, whether Android flagged the
 * window as obscured, and returns the latest flag from isObscured.
 */
package com.nortator.games.sdk.core.ui;

import android.view.MotionEvent;

import org.cocos2dx.lib.Cocos2dxActivity;

public class DLCocosActivity extends Cocos2dxActivity {

    /**
     * 最近一次触摸事件是否被其他窗口遮挡
     */
    private boolean mObscured = false;
    public boolean isObscured() {
        return mObscured;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        mObscured = (event.getFlags() & MotionEvent.FLAG_WINDOW_IS_OBSCURED) != 0;
        return super.dispatchTouchEvent(event);
    }

}
