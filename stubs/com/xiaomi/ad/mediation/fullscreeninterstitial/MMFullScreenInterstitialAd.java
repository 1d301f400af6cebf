// Stand-in for Xiaomi's loaded full-screen interstitial (video) ad (Xiaomi's ad SDK is not here):
// shows a placeholder over the whole activity and reports shown, clicked (a tap), and, when its
// close button is tapped after it was shown, the video as complete (the reward of a rewarded video)
// and then closed.
package com.xiaomi.ad.mediation.fullscreeninterstitial;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.xiaomi.ad.mediation.PlaceholderAd;

public class MMFullScreenInterstitialAd {

    private FullScreenInterstitialAdInteractionListener listener;
    private View view;
    private boolean shown = false;

    MMFullScreenInterstitialAd() {
    }

    public void setInteractionListener(FullScreenInterstitialAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showAd(Activity activity) {
        final MMFullScreenInterstitialAd ad = this;
        view = PlaceholderAd.create(activity, "关闭", v -> listener.onAdClicked(ad), v -> {
            PlaceholderAd.remove(view);
            if (shown) {
                listener.onAdVideoComplete(ad);
            }
            listener.onAdClosed(ad);
        });
        activity.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        PlaceholderAd.post(() -> {
            shown = true;
            listener.onAdShown(ad);
        });
    }

    public interface FullScreenInterstitialAdInteractionListener {
        void onAdShown(MMFullScreenInterstitialAd ad);

        void onAdClicked(MMFullScreenInterstitialAd ad);

        void onAdVideoComplete(MMFullScreenInterstitialAd ad);

        void onAdClosed(MMFullScreenInterstitialAd ad);

        void onAdVideoSkipped(MMFullScreenInterstitialAd ad);

        void onAdRenderFail(MMFullScreenInterstitialAd ad, int code, String message);
    }
}
