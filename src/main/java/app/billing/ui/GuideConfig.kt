package app.billing.ui

/**
 * The billing guide's settings (remote fun_billing_guide): how many times and how many days apart
 * the VIP screen is offered, whether the toolbar icon animates, and whether the guide runs at all.
 */
data class GuideConfig(
    val maxGuideTimes: Int,
    val guideIntervalDays: Int,
    val animateIcon: Boolean,
    val enabled: Boolean,
)
