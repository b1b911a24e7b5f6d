/*
 * Counts ad clicks per calendar day in a persisted "millis,count" string and stops ad loading once
 * the count reaches a remote maximum. It also logs at most one analytics event per day, named
 * after the highest click threshold reached. The thresholds and the maximum are read once from the
 * remote config JSON when the object first initializes. onAdClick updates the count and may call
 * reportDayClicks, and the preloaders ask isDayClicksUnderLimit.
 */
package app.ads

import android.os.Bundle

import com.library.ad.core.AdEventListener

import analytics.ClickTracker
import analytics.EventLogger

import app.common2.PropertyDelegate
import app.common2.logDebug
import app.common2.logError

import config.RemoteConfigStore

import org.json.JSONObject

object DayClickTracker : AdEventListener {
    /**
     * Parses "day_clicks_report" as comma-separated integers, so "3, 6" gives [3, 6]. A missing
     * key or a non-numeric entry falls back to [5, 8, 10].
     */
    private val clickThresholds = try {
        val config = JSONObject(RemoteConfigStore.getConfigJson())
        val report = try {
            config.getString("day_clicks_report")
        } catch (e: Exception) {
            logError("DayClickTracker", e)
            null
        }
        report?.split(",")
            ?.takeIf { it.isNotEmpty() }
            ?.map { it.trim().toInt() }
    } catch (e: Exception) {
        logError("DayClickTracker", e)
        null
    } ?: arrayListOf(5, 8, 10)

    /**
     * The maximum comes from "day_max_clicks" and is 10 when the key is absent or the JSON fails
     * to parse.
     */
    private val maxDayClicks = try {
        JSONObject(RemoteConfigStore.getConfigJson()).optInt("day_max_clicks", 10)
    } catch (e: Exception) {
        logError("DayClickTracker", e)
        null
    } ?: 10

    /** Regions (comma-separated "black_list") where the main screen closes; MainActivity checks it. */
    val blockedRegions = try {
        JSONObject(RemoteConfigStore.getConfigJson()).optString("black_list")
    } catch (e: Exception) {
        logError("DayClickTracker", e)
        null
    } ?: ""

    // current_time_millis,times
    var adDayClicks: String by PropertyDelegate(System.currentTimeMillis().toString() + ",0", "ads")
    /**
     * Holds the millis of the last logged report, and reportDayClicks compares it with the current
     * time to log at most once per day.
     */
    var adDayClicksReportedTime: Long by PropertyDelegate(0L, "ads")

    val isDayClicksUnderLimit: Boolean get() {
        val times = try {
            val (timeStr, timesStr) = adDayClicks.split(",")
            // A count stored on an earlier day is treated as 0. An unreadable stored value also
            // becomes 0, which leaves ads allowed.
            if (timeStr.toLong() isSameDay System.currentTimeMillis()) timesStr.toInt() else 0
        } catch (e: Exception) {
            logError("DayClickTracker", e)
            null
        }
        return (times ?: 0) < maxDayClicks
    }

    fun reportDayClicks(times: Int, currentTimeMillis: Long) {
        try {
            if (currentTimeMillis isSameDay adDayClicksReportedTime) return
            // highest threshold reached by today's clicks
            val eventName =
                clickThresholds.sortedDescending().find { times >= it }?.takeIf { it > 0 }?.let { "ad_day_clicks_$it" }
                    ?: return
            logDebug("AdDayClicks", "report $eventName times=$times appId=${ClickTracker.firebaseAppId}")
            // The time is stamped before logging, so a second call on the same day returns early.
            adDayClicksReportedTime = currentTimeMillis
            val bundle = Bundle().apply {
                putInt("count", times)
                putString("id", ClickTracker.firebaseAppId)
            }
            EventLogger.logEvent(bundle, eventName)
        } catch (e: Exception) {
            logError("DayClickTracker", e)
        }
    }

    override fun onAdShow(key: String) {
        super.onAdShow(key)
    }

    override fun onAdClose(key: String) {
        super.onAdClose(key)
    }

    override fun onAdClick(key: String) {
        try {
            val (timeStr, timesStr) = adDayClicks.split(",")
            val currentTimeMillis = System.currentTimeMillis()
            // The first click of a new day restarts the count at 1.
            val newTimes = if (timeStr.toLong() isSameDay currentTimeMillis) timesStr.toInt() + 1 else 1
            adDayClicks = currentTimeMillis.toString() + "," + newTimes
            logDebug("AdDayClicks", "oldTimes=$timesStr newTimes=$newTimes")
            // Reports only once today's count reaches the maximum. With the default maximum of 10,
            // the logged threshold is the largest one at or below the count.
            if (newTimes >= maxDayClicks) {
                reportDayClicks(newTimes, currentTimeMillis)
            }
        } catch (e: Exception) {
            logError("DayClickTracker", e)
        }
    }
}

private infix fun Long.isSameDay(other: Long): Boolean {
    val day = { millis: Long -> java.util.Calendar.getInstance().apply { timeInMillis = millis }.let { it.get(java.util.Calendar.YEAR) * 1000 + it.get(java.util.Calendar.DAY_OF_YEAR) } }
    return day(this) == day(other)
}
