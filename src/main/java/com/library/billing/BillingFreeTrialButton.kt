/*
 * View that starts hidden. The first time its window gains focus for a non-VIP user while it is
 * still hidden, it runs a FreeTrialAction in the activity's lifecycle scope; for VIP users it is hidden again on every
 * focus gain.
 */
package com.library.billing

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.lifecycleScope

import app.billing.ui.BillingManager
import app.billing.ui.FreeTrialAction
import app.common2.findFragmentActivity

import kotlinx.coroutines.launch

class BillingFreeTrialButton(context: Context, attrs: AttributeSet?) :
    AppCompatTextView(context, attrs) {

    var trialPromptShown = false

    init {
        setVisibility(View.GONE)
    }

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        if (hasWindowFocus) {
            if (BillingManager.isPurchased) {
                setVisibility(View.GONE)
            } else {
                if (getVisibility() == View.GONE && !trialPromptShown) {
                    // The flag is set before the activity lookup, so the action starts at most
                    // once per instance, even when no FragmentActivity is found.
                    trialPromptShown = true
                    findFragmentActivity()?.also { activity ->
                        activity.lifecycleScope.launch { FreeTrialAction(this@BillingFreeTrialButton, activity).run() }
                    }
                }
            }
        }
    }
}
