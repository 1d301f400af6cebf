// Stand-in for Xiaomi's splash ad (Xiaomi's ad SDK is not here; no network): every load with an id
// shows a placeholder in the splash container of its load settings and reports shown, clicked (a
// tap), skipped (its skip button), and dismissed when its SHOW_MILLIS are up.
package com.xiaomi.ad.mediation.splashad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.PlaceholderAd;

public class MMAdSplash {

    public static final long SHOW_MILLIS = 5000;

    private final String tagId;
    private View view;

    public MMAdSplash(Activity activity, String tagId) {
        this.tagId = tagId;
    }

    /**
     * Nothing to set up here.
     */
    public void onCreate() {
    }

    public void load(final MMAdConfig config, final SplashAdInteractionListener listener) {
        PlaceholderAd.answerLoad(tagId, () -> {
            ViewGroup container = config.getSplashContainer();
            if (container == null) {
                listener.onError(new MMAdError(MMAdError.NO_CONTAINER, "no splash container"));
                return;
            }
            view = PlaceholderAd.place(container, ViewGroup.LayoutParams.MATCH_PARENT, "跳过",
                    v -> listener.onAdClicked(), v -> {
                        if (close()) {
                            listener.onAdSkip();
                        }
                    });
            listener.onAdShow();
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                if (close()) {
                    listener.onAdDismissed();
                }
            }, SHOW_MILLIS);
        }, listener::onError);
    }

    /**
     * Takes the ad away; false when it was already gone.
     */
    private boolean close() {
        if (view == null) {
            return false;
        }
        PlaceholderAd.remove(view);
        view = null;
        return true;
    }

    public interface SplashAdInteractionListener {
        void onAdShow();

        void onError(MMAdError error);

        void onAdClicked();

        void onAdDismissed();

        void onAdSkip();
    }
}
