// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): only the members that
// SurahIndexlist calls. It reaches no network, every ad load fails and no interstitial ever loads.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
