/*
 * View that starts hidden. The first time its window gains focus for a non-VIP user while it is
 * still hidden, it hands a FreeTrialAction to b_2.C; for VIP users it is hidden again on every
 * focus gain.
 */
package com.library.billing

import android.content.Context
import android.util.AttributeSet
import android.view.View

import app.billing.ui.BillingManager
import app.billing.ui.FreeTrialAction

import m.c1

import u6.b_2

import utils.findFragmentActivity

class BillingFreeTrialButton(context: Context, attrs: AttributeSet?) :
    c1(context, attrs) {

    private var trialPromptShown = false

    init {
        setVisibility(View.GONE)
    }

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        if (hasWindowFocus) {
            if (BillingManager.vipState.isVip()) {
                setVisibility(View.GONE)
            } else {
                if (getVisibility() == View.GONE && !trialPromptShown) {
                    // The flag is set before the activity lookup, so the action starts at most
                    // once per instance, even when no FragmentActivity is found.
                    trialPromptShown = true
                    findFragmentActivity()?.also { activity ->
                        b_2.C(activity, FreeTrialAction(this, activity, null))
                    }
                }
            }
        }
    }
}
