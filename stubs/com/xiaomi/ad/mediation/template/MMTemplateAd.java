// Stand-in for Xiaomi's loaded template (native) ad (Xiaomi's ad SDK is not here): shows a
// placeholder filling the template container of its load settings and reports loaded (rendered),
// shown, clicked (a tap) and dismissed (its close button).
package com.xiaomi.ad.mediation.template;

import android.view.View;
import android.view.ViewGroup;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.PlaceholderAd;

public class MMTemplateAd {

    private final MMAdConfig config;
    private View view;

    MMTemplateAd(MMAdConfig config) {
        this.config = config;
    }

    public void showAd(final TemplateAdInteractionListener listener) {
        ViewGroup container = config.getTemplateContainer();
        if (container == null) {
            listener.onAdRenderFailed();
            return;
        }
        view = PlaceholderAd.place(container, ViewGroup.LayoutParams.MATCH_PARENT, "关闭",
                v -> listener.onAdClicked(), v -> {
                    destroy();
                    listener.onAdDismissed();
                });
        listener.onAdLoaded();
        PlaceholderAd.post(listener::onAdShow);
    }

    public void destroy() {
        PlaceholderAd.remove(view);
        view = null;
    }

    public interface TemplateAdInteractionListener {
        void onError(MMAdError error);

        void onAdShow();

        void onAdClicked();

        void onAdDismissed();

        void onAdLoaded();

        void onAdRenderFailed();
    }
}
