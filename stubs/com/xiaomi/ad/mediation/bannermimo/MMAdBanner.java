// Stand-in for Xiaomi's banner ad loader (Xiaomi's ad SDK is not here; no network): every load with
// an id is filled with one placeholder banner.
package com.xiaomi.ad.mediation.bannermimo;

import android.app.Activity;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.PlaceholderAd;

import java.util.Collections;
import java.util.List;

public class MMAdBanner {

    private final String tagId;

    public MMAdBanner(Activity activity, String tagId) {
        this.tagId = tagId;
    }

    /**
     * Nothing to set up here.
     */
    public void onCreate() {
    }

    public void load(final MMAdConfig config, final BannerAdListener listener) {
        PlaceholderAd.answerLoad(tagId,
                () -> listener.onBannerAdLoaded(Collections.singletonList(new MMBannerAd(config))),
                listener::onBannerAdLoadError);
    }

    public interface BannerAdListener {
        void onBannerAdLoaded(List<MMBannerAd> ads);

        void onBannerAdLoadError(MMAdError error);
    }
}
