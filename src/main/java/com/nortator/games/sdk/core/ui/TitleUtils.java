/*
 * A singleton helper that sets up the shared title bar inside a dialog layout. It can show the
 * back icon, sets the title text when it is non-empty, can hide the close icon, and routes clicks
 * on both icons to the listener it is given. It holds no state, so one instance serves every
 * dialog.
 */
package com.nortator.games.sdk.core.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortator.games.sdk.core.utils.ResourcesUtil;

public class TitleUtils {

    private TitleUtils() {
        // The first call comes from SingleHolder's static initializer. At that moment
        // getInstance() re-enters the class initialization on the same thread and returns the
        // still-null field, so nothing is thrown; any later construction sees the instance and
        // throws.
        if (getInstance() != null) {
            throw new RuntimeException("禁止使用反射来创建 TitleUtils 对象!");
        }
    }

    private static class SingleHolder {
        private static TitleUtils INSTANCE = new TitleUtils();
    }

    public static TitleUtils getInstance() {
        return SingleHolder.INSTANCE;
    }

    public void init(View view, boolean isBack, boolean isHideClose, String titleText, View.OnClickListener customClick) {
        ImageView back = view.findViewById(ResourcesUtil.getId("dl_sdk_core_base_title_back"));
        // The back icon is only ever made visible. When isBack is false, its visibility is
        // whatever the layout sets.
        if (isBack) {
            back.setVisibility(View.VISIBLE);
        }
        TextView title = view.findViewById(ResourcesUtil.getId("dl_sdk_core_base_title_text"));
        if (!TextUtils.isEmpty(titleText)) {
            title.setText(titleText);
        }
        ImageView close = view.findViewById(ResourcesUtil.getId("dl_sdk_core_base_title_close"));
        if (isHideClose) {
            close.setVisibility(View.GONE);
        }
        //绑定点击事件
        back.setOnClickListener(customClick);
        close.setOnClickListener(customClick);
    }
}
