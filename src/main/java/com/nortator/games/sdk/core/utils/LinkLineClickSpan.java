/*
 * ClickableSpan that draws its text in the paint's link color and underlines it only when built
 * with isShowLine true; a click does nothing.
 */
package com.nortator.games.sdk.core.utils;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class LinkLineClickSpan extends ClickableSpan {

    private boolean isShowLine = false;

    public LinkLineClickSpan(boolean isShowLine) {
        this.isShowLine = isShowLine;
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(ds.linkColor);       // 使用链接颜色
        ds.setUnderlineText(isShowLine);      // 设置是否显示下划线
    }
}
