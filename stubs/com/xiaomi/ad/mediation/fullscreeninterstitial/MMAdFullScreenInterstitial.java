// Stand-in for Xiaomi's full-screen interstitial (video) ad loader (Xiaomi's ad SDK is not here; no
// network): every load with an id is filled with one placeholder ad.
package com.xiaomi.ad.mediation.fullscreeninterstitial;

import android.app.Activity;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.PlaceholderAd;

public class MMAdFullScreenInterstitial {

    private final String tagId;

    public MMAdFullScreenInterstitial(Activity activity, String tagId) {
        this.tagId = tagId;
    }

    /**
     * Nothing to set up here.
     */
    public void onCreate() {
    }

    public void load(MMAdConfig config, final FullScreenInterstitialAdListener listener) {
        PlaceholderAd.answerLoad(tagId,
                () -> listener.onFullScreenInterstitialAdLoaded(new MMFullScreenInterstitialAd()),
                listener::onFullScreenInterstitialAdLoadError);
    }

    public interface FullScreenInterstitialAdListener {
        void onFullScreenInterstitialAdLoaded(MMFullScreenInterstitialAd ad);

        void onFullScreenInterstitialAdLoadError(MMAdError error);
    }
}
