package app.billing.ui

import androidx.appcompat.widget.Toolbar
import com.selletra.file.cleaner.R
import common.printInfo
import core.logEvent
import res.getDrawable

class VipToolbarListener(private val toolbar: Toolbar, private val guideIndex: Int) :
    (String) -> Unit {
    /**
     * On "Success" the toolbar shows the diamond icon, and tapping it calls openShowcase. Every
     * result is logged, for example "Iap8_MainGuide2_Success".
     */
    override fun invoke(r: String) {
        if (r == "Success") {
            printInfo("BillingGuide", "已是VIP，不显示购买按钮")
            toolbar.navigationIcon = getDrawable(R.drawable.icon_diamond)
            toolbar.setNavigationOnClickListener { GuideSettings.openShowcase() }
        }
        logEvent("Iap8_MainGuide${guideIndex}_$r")
    }
}
