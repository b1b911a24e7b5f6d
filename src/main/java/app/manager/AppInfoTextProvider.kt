/*
 * The date text of an app manager row, for a lazy: kind 1 is the app's last-used date (its install
 * date until a use has been recorded).
 */
package app.manager

import app.common.formatDate
import app.common2.PrefsHelper

class AppInfoTextProvider(private val appInfo: AppInfo, private val kind: Int) : () -> String {
    override fun invoke(): String =
        formatDate(PrefsHelper.getLong("apps_used_time", appInfo.packageName, appInfo.firstInstallTime))
}
