// Stand-in for Xiaomi's loaded banner ad (Xiaomi's ad SDK is not here): shows a placeholder in the
// banner container of its load settings, viewHeight dp high, and reports shown, clicked (a tap) and
// dismissed (its close button).
package com.xiaomi.ad.mediation.bannermimo;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.PlaceholderAd;

public class MMBannerAd {

    private final MMAdConfig config;
    private View view;

    MMBannerAd(MMAdConfig config) {
        this.config = config;
    }

    public void show(final AdBannerActionListener listener) {
        ViewGroup container = config.getBannerContainer();
        if (container == null) {
            listener.onAdRenderFail(MMAdError.NO_CONTAINER, "no banner container");
            return;
        }
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, config.viewHeight,
                container.getResources().getDisplayMetrics());
        view = PlaceholderAd.place(container, height, "关闭", v -> listener.onAdClicked(), v -> {
            destroy();
            listener.onAdDismissed();
        });
        PlaceholderAd.post(listener::onAdShow);
    }

    public void destroy() {
        PlaceholderAd.remove(view);
        view = null;
    }

    public interface AdBannerActionListener {
        void onAdShow();

        void onAdClicked();

        void onAdDismissed();

        void onAdRenderFail(int code, String message);
    }
}
