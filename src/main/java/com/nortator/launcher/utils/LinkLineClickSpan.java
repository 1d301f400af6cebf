/*
 * A clickable text span drawn in the paint's link color and underlined only when the constructor
 * flag is set. Its own onClick does nothing, so taps act only through an override.
 */
package com.nortator.launcher.utils;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * 自定义ClickableSpan
 */
public class LinkLineClickSpan extends ClickableSpan {
    private boolean isShowLine = false;

    public LinkLineClickSpan(boolean isShowLine) {
        this.isShowLine = isShowLine;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        //设置文字颜色
        ds.setColor(ds.linkColor);
        //设置下划线
        ds.setUnderlineText(isShowLine);
    }

    @Override
    public void onClick(View widget) {

    }
}
