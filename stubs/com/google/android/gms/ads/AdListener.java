// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): the callbacks the app
// overrides. No ad service answers, so none of them is ever called.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
