/*
 * Builds the catalogue of family app promotions from resources and decides which of them to show.
 * Each flag in the family_ad_flags array names a group of resources, family_package_<flag>,
 * family_title_<flag> and so on, which parseFlag turns into a FamilyAd. getAdDataList keeps a null
 * slot for every flag that fails to parse. loadValidAds, request and hasAd all narrow that list to
 * apps that are not installed, and performAction opens the store with a referrer built from this
 * app's own flag. Every call rebuilds the list through parseFlag and evaluates isInstalled again.
 */
package com.library.ad.family

import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import app.common2.logDebug
import app.common2.logError
import app.common2.openStoreWithReferrer
import app.core.AppState
import com.library.ad.R

private val appContext get() = AppState.appContext
private fun isDebug() = AppState.isDebuggable
private fun Int.stringArray(): Array<String> = appContext.resources.getStringArray(this)
private val Int.string: String get() = appContext.getString(this)
private val Int.color: Int get() = ContextCompat.getColor(appContext, this)
private val Int.drawable: Drawable get() = ContextCompat.getDrawable(appContext, this)!!
private fun String.identifierQuickly(type: String) = appContext.resources.getIdentifier(this, type, appContext.packageName)

data class FamilyAd(
    val flag: String,
    val packageName: String,
    val title: String,
    val body: String,
    val action: String,
    val icon: Drawable,
    val cover: Drawable,
    val actionColor: Int? = null
){
    companion object{

        private fun getAdDataList(): List<FamilyAd?> {
            // The result keeps the resource array's order, which decides which ads loadValidAds
            // keeps and which one request returns when it does not shuffle.
            return R.array.family_ad_flags.stringArray().map {
                val ad = parseFlag(it)
                if (ad == null){
                    logError(
                        "FamilyAd",
                        "解析自有广告失败，请检查是否已配置标识为${it}的资源，必须包括" +
                                "（R.string.family_package_$it, R.string.family_title_$it, " +
                                "R.string.family_body_$it, R.string.family_action_$it, " +
                                "R.drawable.family_icon_$it, R.drawable.family_cover_$it）"
                    )
                }else logDebug("FamilyAd","FamilyAd:$it")

                ad
            }
        }

        /**
         * 包名到广告标识的映射
         */
        private val flagMapper = mapOf(
            R.string.family_package_video.string to R.string.family_flag_video.string,
            R.string.family_package_qr.string to R.string.family_flag_qr.string,

            R.string.family_package_split.string to R.string.family_flag_split.string,
            R.string.family_package_merger.string to R.string.family_flag_merger.string,
            R.string.family_package_gif.string to R.string.family_flag_gif.string,
            R.string.family_package_mosaic.string to R.string.family_flag_mosaic.string,

            R.string.family_package_file.string to R.string.family_flag_file.string
        )

        /**
         * 载入有效的家族广告
         */
        fun loadValidAds(): List<FamilyAd> {
            // Nulls from failed parses and installed apps are dropped, and at most the first four
            // remain in configuration order. For example, with six flags where the second fails
            // and the third is installed, the first, fourth, fifth and sixth are returned.
            val list = getAdDataList().filter { it != null && !it.isInstalled }.filterNotNull()
            return list.take(4)
        }

        /**
         * 是否有未安装的家族广告
         */
        fun hasAd(): Boolean {
            // Uses the non-random lookup, so the answer is true exactly when at least one parsed
            // ad is not installed.
            return request() != null
        }

        fun currentFlag(): String{
            // Maps this app's package name to its flag through flagMapper; a package missing from
            // the map is used as its own flag.
            return flagMapper[appContext.packageName] ?: appContext.packageName
        }

        fun request(random: Boolean = false): FamilyAd?{
            val list: Iterable<FamilyAd?> = getAdDataList()
            return if (random){
                list.shuffled().find {
                    // Comparing to false also skips null entries, since a null item yields null
                    // rather than false. With random set the list is shuffled first, so any
                    // uninstalled ad may come back; otherwise the first in array order does.
                    it?.isInstalled == false
                }
            }else list.find {
                it?.isInstalled == false
            }
        }

        fun performAction(packageName: String, refererLabel: String = ""){
            // The referrer passed on is family_ followed by currentFlag(), with refererLabel as a
            // separate argument, for example "exit" from the exit list.
            openStoreWithReferrer(appContext, packageName, "family_${currentFlag()}", refererLabel)
        }

        private fun name2Color(name: String): Int? {
            val id = name.identifierQuickly("color")
            // A zero id means no color by that name exists, so the optional action color stays
            // null.
            if (id == 0) {
                return null
            }
            return try {
                id.color
            } catch (e: Exception) {
                // Any failure to read the color yields null; unlike the drawable and string
                // lookups, it never rethrows, even in debug builds.
                null
            }
        }

        private fun name2Drawable(name: String): Drawable? {
            val id = name.identifierQuickly("drawable")
            if (id == 0) {
                logDebug("FamilyAd", "不存在：$name")
                return null
            }
            return try {
                id.drawable
            } catch (e: Exception) {
                // Debug builds rethrow so a broken resource fails loudly. Release builds fall back
                // to null, which makes parseFlag reject the flag.
                if (isDebug()) {
                    throw e
                }
                null
            }
        }

        private fun name2String(name: String): String? {
            val id = name.identifierQuickly("string")
            if (id == 0) {
                logDebug("FamilyAd", "不存在：$name")
                return null
            }
            return try {
                id.string
            } catch (e: Exception) {
                if (isDebug()) {
                    throw e
                }
                null
            }
        }

        private fun toPackageName(path: String): String? = name2String("family_package_$path")
        private fun toTitle(path: String): String? = name2String("family_title_$path")
        private fun toBody(path: String): String? = name2String("family_body_$path")
        private fun toAction(path: String): String? = name2String("family_action_$path")
        private fun toIcon(path: String): Drawable? = name2Drawable("family_icon_$path")
        private fun toCover(path: String): Drawable? = name2Drawable("family_cover_$path")
        private fun toActionColor(path: String): Int? = name2Color("family_action_color_$path")

        fun parseFlag(flag: String): FamilyAd?{
            // Each required lookup uses ?: return null inside the argument list, so the first
            // missing resource aborts the whole ad and the later lookups are skipped. Only the
            // action color may be absent. For example, a flag with a package, title, body and
            // action but no family_icon_ drawable returns null without looking for the cover.
            return FamilyAd(
                flag,
                toPackageName(flag) ?: return null,
                toTitle(flag) ?: return null,
                toBody(flag) ?: return null,
                toAction(flag) ?: return null,
                toIcon(flag) ?: return null,
                toCover(flag) ?: return null,
                toActionColor(flag)
            )
        }
    }
}
