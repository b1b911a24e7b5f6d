package startup

import android.content.Context
import com.google.android.gms.ads.MobileAds

/** The slow part of ad start-up, run off the main thread: the AdMob SDK. */
fun initAdsAsync(context: Context) {
    MobileAds.initialize(context)
}
