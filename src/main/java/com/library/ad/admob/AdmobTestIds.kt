package com.library.ad.admob

/** Debug switch: when on, debuggable builds load AdMob entries with Google's test unit ids. */
object AdmobTestIds {
    var forceEnable = false
}
