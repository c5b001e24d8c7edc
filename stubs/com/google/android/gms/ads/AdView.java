// Stand-in for the AdMob SDK (com.google.android.gms.ads): the ad service can't be reached here.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

/**
 * Takes no room until an ad is loaded; a loaded ad is a plain grey box of the ad size.
 */
public class AdView extends View {
    private AdSize adSize;
    private boolean isLoaded = false;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        // The unit id only names the ad at the service, which the stand-in doesn't reach.
    }

    public void loadAd(AdRequest adRequest) {
        isLoaded = adSize != null;
        setBackgroundColor(Color.LTGRAY);
        requestLayout();
    }

    public void destroy() {
        isLoaded = false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!isLoaded) {
            setMeasuredDimension(0, 0);
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(Math.round(adSize.widthDp * density), Math.round(adSize.heightDp * density));
    }
}
