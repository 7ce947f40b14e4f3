// Stand-in for Google's ad service, which is not rebuilt here: a load reports back later on the
// main thread, failed while no ad unit id is set, else loaded; show() opens the ad and closes it.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private String adUnitId;
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adUnitId == null || adUnitId.isEmpty()) {
                adListener.onAdFailedToLoad(1);
            } else {
                adListener.onAdLoaded();
            }
        });
    }

    /**
     * The real show() displays a loaded ad until dismissed; this opens and closes instantly, even
     * when nothing has loaded.
     */
    public void show() {
        adListener.onAdOpened();
        adListener.onAdClosed();
    }
}
