// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): only the members that
// SurahIndexlist calls. It reaches no network, every ad load fails and no interstitial ever loads.
package com.google.android.gms.ads;

public class LoadAdError {
}
