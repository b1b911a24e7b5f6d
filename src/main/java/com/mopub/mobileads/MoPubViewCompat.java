/*
 * Installs a custom ad view controller on this banner view. For responses that name the Google
 * Play Services banner class, it rewrites the response dimensions to a size given by the caller
 * before normal handling.
 */
package com.mopub.mobileads;

import android.content.Context;

import c.a.b.d;
import c.h.b.c.a.f_2;

import com.mopub.network.AdResponse;

import k.q.c.j_2;

public final class MoPubViewCompat extends MoPubView {

    /**
     * This size is optional; when it is null, every response passes through unchanged.
     */
    public final f_2 size;

    public MoPubViewCompat(Context context, f_2 adSize) {
        super(context);
        j_2.e(context, "context");
        size = adSize;
        // Installed with setAdViewController after super(context), so this subclass's override of
        // f handles the responses this view receives.
        AdViewController controller = new AdViewController(context, this) {
            @Override
            public void f(AdResponse adResponse) {
                j_2.e(adResponse, "adResponse");
                if (MoPubViewCompat.this.size != null && j_2.a(adResponse.getBaseAdClassName(), "com.mopub.mobileads.GooglePlayServicesBanner")) {
                    // For an AdMob banner, force the ad dimensions to the size passed in
                    f_2 adSize = MoPubViewCompat.this.size;
                    int width = adSize.a_4;
                    int height = adSize.b;
                    // The response is rebuilt with toBuilder rather than changed in place. For
                    // example, a size with a_4 = 320 and b = 50 yields a response sized 320 by 50,
                    // which super.f then receives.
                    AdResponse.Builder adResponseBuilder = adResponse.toBuilder();
                    adResponseBuilder.setDimensions(width, height);
                    d.t("MoPubViewCompat", "强制替换am banner尺寸为：" + width + " * " + height);
                    adResponse = adResponseBuilder.build();
                    j_2.d(adResponse, "builder.build()");
                }
                super.f(adResponse);
            }
        };
        setAdViewController(controller);
    }
}
