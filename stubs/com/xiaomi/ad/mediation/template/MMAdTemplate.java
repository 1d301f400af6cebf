// Stand-in for Xiaomi's template (native) ad loader (Xiaomi's ad SDK is not here; no network):
// every load with an id is filled with one placeholder template ad.
package com.xiaomi.ad.mediation.template;

import android.app.Activity;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.PlaceholderAd;

import java.util.Collections;
import java.util.List;

public class MMAdTemplate {

    private final String tagId;

    public MMAdTemplate(Activity activity, String tagId) {
        this.tagId = tagId;
    }

    /**
     * Nothing to set up here.
     */
    public void onCreate() {
    }

    public void load(final MMAdConfig config, final TemplateAdListener listener) {
        PlaceholderAd.answerLoad(tagId,
                () -> listener.onTemplateAdLoaded(Collections.singletonList(new MMTemplateAd(config))),
                listener::onTemplateAdLoadError);
    }

    public interface TemplateAdListener {
        void onTemplateAdLoaded(List<MMTemplateAd> ads);

        void onTemplateAdLoadError(MMAdError error);
    }
}
