/*
 * The app's remote settings by key. This build has no remote-config service, so each key answers
 * its bundled default until set() replaces it (as a fetched config would).
 */
package config

object RemoteConfigStore {
    private fun slot(source: String, type: String, unitId: String) =
        """[{"unitId":"$unitId","source":"$source","type":"$type","priority":1}]"""

    // AdMob's public test units, which the ad stand-in fills.
    private val values = mutableMapOf(
        "ad_config" to """{"day_max_clicks":10,"day_clicks_report":"5,8,10","black_list":""}""",
        "ad_result_banner" to slot("am", "banner", "ca-app-pub-3940256099942544/6300978111"),
        "ad_result_interstitial" to slot("am", "interstitial", "ca-app-pub-3940256099942544/1033173712"),
        "ad_large_file_banner" to slot("am", "banner", "ca-app-pub-3940256099942544/6300978111"),
        "ad_app_manager_banner" to slot("am", "banner", "ca-app-pub-3940256099942544/6300978111"),
        "ad_app_open" to """{"enable":true,"type":"am","unitId":"ca-app-pub-3940256099942544/9257395921"}""",
        // Rate guide: stars that open the store, the old dialog or the stars, and the wait after install.
        "fun_rate_guide" to """{"isLegacyStyle":false,"minRateStars":4,"delayTime":86400000}""",
        "fun_self_ad" to """{"enable":true}""",
        "fun_billing_guide" to """{"userGuide":true,"guideMaxTimes":2,"guideIntervalDays":2,"animateIcon":true}""",
    )

    /** The bundled values, as they stand before any set(). */
    val defaults: Map<String, String> = values.toMap()

    fun getString(key: String): String = values[key] ?: ""

    fun set(key: String, value: String) {
        values[key] = value
    }

    /** The ad rules: day_max_clicks, day_clicks_report, black_list. */
    fun getConfigJson(): String = getString("ad_config")
}
