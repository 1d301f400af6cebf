// Part of the stand-in for Xiaomi's ad SDK (Xiaomi's ad SDK is not here; no network): the placeholder
// that fills every load. It is a solid orange view marked "AD" with a button in its top corner
// ("关闭" to close, "跳过" to skip a splash). Tapping the view is a click, tapping the button closes it.
package com.xiaomi.ad.mediation;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class PlaceholderAd {

    public static final String MARK = "AD";

    public static View create(Context context, String buttonText, View.OnClickListener onClick,
                              View.OnClickListener onButton) {
        FrameLayout ad = new FrameLayout(context);
        ad.setBackgroundColor(0xFFE65100);
        ad.setContentDescription(MARK);
        ad.setOnClickListener(onClick);
        TextView mark = new TextView(context);
        mark.setText(MARK);
        mark.setTextColor(Color.WHITE);
        mark.setTextSize(24);
        ad.addView(mark, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        TextView button = new TextView(context);
        button.setText(buttonText);
        button.setTextColor(Color.WHITE);
        button.setBackgroundColor(0xFF333333);
        button.setPadding(24, 12, 24, 12);
        button.setOnClickListener(onButton);
        ad.addView(button, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        return ad;
    }

    /**
     * Creates a placeholder and adds it to the container, the given height (or MATCH_PARENT) high.
     */
    public static View place(ViewGroup container, int height, String buttonText, View.OnClickListener onClick,
                             View.OnClickListener onButton) {
        View ad = create(container.getContext(), buttonText, onClick, onButton);
        container.addView(ad, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return ad;
    }

    /**
     * Takes the view out of its parent, if it has one.
     */
    public static void remove(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /**
     * Answers a load later on the UI thread: the error for an empty id, else the filled ad.
     */
    public static void answerLoad(String tagId, Runnable loaded, ErrorAnswer error) {
        post(() -> {
            if (TextUtils.isEmpty(tagId)) {
                error.onError(new MMAdError(MMAdError.NO_TAG_ID, "empty tag id"));
            } else {
                loaded.run();
            }
        });
    }

    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public interface ErrorAnswer {
        void onError(MMAdError error);
    }
}
