/*
 * Acts as a callback taking a result string: on "Success" it puts the diamond icon in the
 * toolbar's navigation slot, whose tap calls GuideSettings.openShowcase. Every result is logged,
 * e.g. guideIndex 2 with "Fail" gives Iap8_MainGuide2_Fail.
 */
package app.billing.ui

import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.Toolbar
import app.common2.logDebug
import app.core.AppState.logEvent
import com.selletra.file.cleaner.R

class VipToolbarListener(private val toolbar: Toolbar, private val guideIndex: Int) :
    (String) -> Unit {
    override fun invoke(result: String) {
        if (result == "Success") {
            logDebug("BillingGuide", "已是VIP，不显示购买按钮")
            toolbar.navigationIcon = AppCompatResources.getDrawable(toolbar.context, R.drawable.icon_diamond)
            toolbar.setNavigationOnClickListener { GuideSettings.openShowcase() }
        }
        logEvent("Iap8_MainGuide${guideIndex}_$result")
    }
}
