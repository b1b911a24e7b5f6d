/*
 * Binds each AppInfo row of the app manager list: its name, its icon, a subtitle and a
 * recommend-uninstall badge. The subtitle holds an accent-coloured stored size followed by a date
 * text. Row clicks go to ItemClickHandler and badge clicks go to UninstallBadgeListener, both wired in
 * init. The sort code sets showRecommend, and each badge's visibility also depends on a last-used
 * timestamp read from PrefsHelper.
 */
package app.manager

import android.graphics.drawable.GradientDrawable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.format.Formatter
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.core.content.ContextCompat
import app.adapter.BaseListAdapter
import app.common.formatDate
import app.common2.PrefsHelper
import app.common2.dpToPx
import app.core.AppState
import app.listener.ItemClickHandler
import app.listener.UninstallBadgeListener
import com.selletra.cleaner.appmanager.AppManagerActivity
import com.selletra.file.cleaner.R
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class AppManagerAdapter(private val activity: AppManagerActivity) :
    BaseListAdapter(R.layout.item_app_manager) {
    /**
     * While false, every badge is GONE whatever the usage data says; SortAppsCoroutine sets it to
     * true only for date sorting.
     */
    var showRecommend = false
    /**
     * One span instance is reused for every row; each bind attaches it to a fresh builder.
     */
    private val accentSpan = ForegroundColorSpan(ContextCompat.getColor(AppState.appContext, R.color.colorAccent))

    init {
        setOnItemClickListener(ItemClickHandler(3, this, activity))
        setOnItemChildClickListener(UninstallBadgeListener(this, 10))
        // Registering this id is what routes badge taps to the child click listener.
        addChildClickViewIds(R.id.recommend_uninstall)
    }

    override fun convert(holder: BaseViewHolder, item: Any?) {
        val appInfo = item as AppInfo
        holder.setText(R.id.name, appInfo.name)
        holder.setImageDrawable(R.id.icon, appInfo.icon)
        val spannableStringBuilder = SpannableStringBuilder()
        // A zero or negative size skips this segment, so the subtitle then holds only the date
        // text.
        if (appInfo.storedSize > 0) {
            // The span runs from start over exactly the formatted size, e.g. start=0 and "12 MB" covers
            // 0..5, leaving " · " uncoloured.
            val start = spannableStringBuilder.length
            val size = Formatter.formatFileSize(AppState.appContext, appInfo.storedSize)
            spannableStringBuilder.append(size)
            spannableStringBuilder.setSpan(accentSpan, start, start + size.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            spannableStringBuilder.append(" · ")
        }
        // Lazy, so the provider is only evaluated when hasUsageAccess (usage access) picks it; without
        // usage data the install date is shown.
        val installTime = lazy(AppInfoTextProvider(appInfo, 1))
        spannableStringBuilder.append(if (activity.hasUsageAccess) installTime.value else formatDate(appInfo.firstInstallTime))
        holder.setText(R.id.install_time, spannableStringBuilder)

        holder.getView<View>(R.id.recommend_uninstall).apply {
            background = cornerBackground
            // A missing PrefsHelper entry reads as 0, which fails the first check and hides the
            // badge.
            visibility =
                if (showRecommend && PrefsHelper.getLong("apps_used_time", appInfo.packageName, 0L) > 0L &&
                    // unused for more than 30 days
                    System.currentTimeMillis() - PrefsHelper.getLong("apps_used_time", appInfo.packageName, 0L) > 2592000000L
                ) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
        }
    }

    /**
     * Property initialisers run during construction, so this exists before any convert call even
     * though it is declared later; all badges share it.
     */
    private val cornerBackground: GradientDrawable = GradientDrawable().apply {
        setColor(ContextCompat.getColor(AppState.appContext, R.color.colorPrimaryDark))
        cornerRadius = 4f.dpToPx()
    }
}
