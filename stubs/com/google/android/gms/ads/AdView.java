// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): a banner view that
// never loads, since no ad service answers; it stays empty and calls no listener.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    private AdListener listener;

    public AdView(Context context) {
        super(context);
    }

    /**
     * Does nothing here, while the SDK's AdView throws if the size is set a second time.
     */
    public void setAdSize(AdSize size) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** Nothing was loaded, so there is nothing to release. */
    public void destroy() {
    }
}
