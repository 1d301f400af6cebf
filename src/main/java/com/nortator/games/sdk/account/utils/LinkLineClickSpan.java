/*
 * Draws a span of text in the paint's link color, with an underline only when chosen in the
 * constructor; clicking the span does nothing.
 */
package com.nortator.games.sdk.account.utils;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class LinkLineClickSpan extends ClickableSpan {

    private boolean isShowLine = false;

    public LinkLineClickSpan(boolean isShowLine) {
        super();
        this.isShowLine = isShowLine;
    }

    @Override
    public void onClick(View widget) {

    }

    @Override
    public void updateDrawState(TextPaint ds) {
        //设置文字的颜色
        ds.setColor(ds.linkColor);
        //是否显示下划线
        ds.setUnderlineText(isShowLine);
    }
}
