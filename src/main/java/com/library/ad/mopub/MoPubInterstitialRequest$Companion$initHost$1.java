/*
 * Listens to the host's lifecycle events and forwards them to MoPub's static lifecycle calls,
 * choosing the call by the event's ordinal. Ordinal 5 calls no MoPub hook; it clears shared
 * interstitial state held on c_2 instead.
 */
package com.library.ad.mopub;

import c.a.a.f.c_2;

import com.mopub.common.MoPub;
import com.mopub.mobileads.MoPubInterstitial;

import h.i.a.d;
import h.k.e;
import h.k.g_2;
import h.k.i_2;

import java.util.Iterator;
import java.util.Map;

import k.q.c.j_2;

public final class MoPubInterstitialRequest$Companion$initHost$1 implements g_2 {
    /**
     * Passed to each MoPub lifecycle call, and kept for as long as this observer lives.
     */
    public final d host;

    public MoPubInterstitialRequest$Companion$initHost$1(d host) {
        this.host = host;
    }

    // Forwards the host's lifecycle events (start, resume, pause, stop, destroy) to MoPub
    @Override
    public void c(i_2 source, e.a event) {
        j_2.e(source, "source");
        j_2.e(event, "event");
        // The nested checks dispatch as follows: 1 calls onStart, 2 onResume, 3 onPause, 4 onStop,
        // and 5 tears down interstitials; 0 and any other value do nothing.
        int ordinal = event.ordinal();
        if (ordinal != 1) {
            if (ordinal != 2) {
                if (ordinal != 3) {
                    if (ordinal != 4) {
                        if (ordinal == 5) {
                            // Clears c_2.o, then destroys every interstitial in the map before
                            // emptying it, so no destroyed instance stays reachable through the
                            // map.
                            c_2.o = null;
                            Map<String, MoPubInterstitial> interstitials = c_2.q.b();
                            j_2.d(interstitials, "interstitials");
                            Iterator<Map.Entry<String, MoPubInterstitial>> it = interstitials.entrySet().iterator();
                            while (true) {
                                if (!it.hasNext()) {
                                    // The clear runs only after the loop, not inside it, because
                                    // the loop is still walking this same map's entry set.
                                    c_2.q.b().clear();
                                    return;
                                }
                                it.next().getValue().destroy();
                            }
                        }
                    } else {
                        MoPub.onStop(this.host);
                    }
                } else {
                    MoPub.onPause(this.host);
                }
            } else {
                MoPub.onResume(this.host);
            }
        } else {
            MoPub.onStart(this.host);
        }
    }
}
