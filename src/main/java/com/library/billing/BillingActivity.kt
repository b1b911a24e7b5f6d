/*
 * Billing screen that reports its outcome to the caller. onCreate restores the style, builds the
 * toolbar and terms link, then either lists BillingManager.skuDetails directly for VIP users or
 * hands its views to a BillingLoader. Results arrive in onPurchasesUpdated, which records Success,
 * Cancel or Failure in resultMessage. finish always returns that text under key_result with
 * RESULT_OK, and a success also schedules finish half a second later.
 */
package com.library.billing

import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.widget.ContentLoadingProgressBar
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener

import billing.BillingActivityClickListener
import billing.BillingLoader
import app.billing.ui.BillingManager
import app.billing.ui.ProductItemDecoration
import app.billing.ui.PurchaseAdapter

import com.library.ad.R

import kotlin.math.max
import kotlin.math.min

import kotlinx.coroutines.launch

import app.common2.HandlerUtils
import app.common2.applyStatusBarPadding
import app.common2.scaleDrawable
import app.common2.setTransparentStatusBar
import app.common2.showToast
import app.common2.tintDrawable

class BillingActivity : AppCompatActivity(), PurchasesUpdatedListener {

    companion object {
        //0是默认的样式，1是从下向上弹出的样式
        const val DEFAULT_STYLE = 0
    }

    /**
     * Only 0 or 1 once onCreate clamps it; 1 selects the close icon and the upward exit animation.
     */
    private var style: Int = DEFAULT_STYLE

    /**
     * Stays "None" if no result reaches onPurchasesUpdated before the screen closes.
     */
    private var resultMessage = "None"

    override fun finish() {
        val data = Intent()
        data.putExtra("key_result", resultMessage)
        setResult(RESULT_OK, data)
        super.finish()

        // The transition override must follow super.finish directly, so it replaces the default
        // closing animation only for style 1.
        if (style == 1) {
            overridePendingTransition(0, R.anim.slide_out_up)
        }
    }

    override fun onPurchasesUpdated(result: BillingResult, data: List<Purchase>?) {
        // A response code of 0 maps to success, 1 to cancel and any other value to failure; for
        // example 7 records "Failure" and shows the failure toast.
        when (result.responseCode) {
            0 -> {
                resultMessage = "Success"
                showToast(getString(R.string.operation_success))
                // Only success closes the screen by itself, 500 ms later; cancel and failure leave
                // it open.
                HandlerUtils.postDelayed(runnable, 500L)
            }

            1 -> {
                resultMessage = "Cancel"
                showToast(getString(com.selletra.file.cleaner.R.string.operation_canceled))
            }

            else -> {
                resultMessage = "Failure"
                showToast(getString(R.string.operation_failure))
            }
        }
    }


    /**
     * A single cached instance is needed because removeCallbacks in onDestroy removes only the
     * same object that onPurchasesUpdated posted.
     */
    private val runnable by lazy(LazyThreadSafetyMode.NONE) {
        Runnable {
            finish()
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        setTransparentStatusBar()
        super.onCreate(savedInstanceState)
        val intent = getIntent()
        // A saved bundle takes priority over the intent extra, so a recreated screen keeps its
        // style; the elvis applies only when there is no saved bundle.
        style = savedInstanceState?.getInt(
            "key_style",
            DEFAULT_STYLE
        ) ?: intent.getIntExtra("key_style", DEFAULT_STYLE)
        // Clamps into 0..1: an extra of 5 becomes 1, and -3 becomes 0.
        style = min(style, 1)
        style = max(style, 0)
        setContentView(com.selletra.file.cleaner.R.layout.activity_billing)
        val toolbar = findViewById<Toolbar>(com.selletra.file.cleaner.R.id.tool_bar)
        applyStatusBarPadding(toolbar)
        toolbar.setNavigationOnClickListener {
            finish()
        }
        toolbar.navigationIcon = ContextCompat.getDrawable(
            this, if (style == 1) {
                R.drawable.ic_close_white_24
            } else {
                R.drawable.ic_arrow_back_white_24dp
            }
        )?.also { it.isAutoMirrored = true }
        findViewById<TextView>(com.selletra.file.cleaner.R.id.terms)
            .also {
                it.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG)
                val icon = ContextCompat.getDrawable(this, com.selletra.file.cleaner.R.drawable.ic_gavel)!!
                icon.tintDrawable(ContextCompat.getColor(this, com.selletra.file.cleaner.R.color.colorToolbar))
                scaleDrawable(icon, 1f)
                it.setCompoundDrawables(icon, null, null, null)
            }
            .setOnClickListener(
                BillingActivityClickListener(
                    this,
                    1
                )
            )
        val emptyOrVip = findViewById<TextView>(com.selletra.file.cleaner.R.id.empty_or_vip)
        val recyclerView = findViewById<RecyclerView>(com.selletra.file.cleaner.R.id.recycler_view)
        // VIP users see the sku details already held by BillingManager, or the sku_details_empty
        // message when that list is empty.
        if (BillingManager.isPurchased) {
            val data = BillingManager.skuDetails
            if (data.isEmpty()) {
                recyclerView.visibility = View.GONE
                emptyOrVip.text = getString(com.selletra.file.cleaner.R.string.sku_details_empty)
                emptyOrVip.visibility = View.VISIBLE
            } else {
                emptyOrVip.visibility = View.GONE
                recyclerView.visibility = View.VISIBLE
                recyclerView.layoutManager = LinearLayoutManager(this).also { it.orientation = RecyclerView.VERTICAL }
                recyclerView.addItemDecoration(ProductItemDecoration())
                recyclerView.adapter = PurchaseAdapter(data)
            }

        } else {
            // Otherwise the loading bar, list and message view go into a BillingLoader, together
            // with this activity, which runs in the activity's lifecycle scope.
            val loader = BillingLoader(
                findViewById<ContentLoadingProgressBar>(com.selletra.file.cleaner.R.id.loading),
                recyclerView,
                emptyOrVip,
                this
            )
            lifecycleScope.launch { loader.run() }
        }
    }

    public override fun onDestroy() {
        // Drops a pending delayed finish so it cannot run after the activity is destroyed.
        HandlerUtils.removeCallbacks(runnable)
        super.onDestroy()
    }

    public override fun onSaveInstanceState(outState: Bundle) {
        // Saved so that onCreate restores the same style after recreation.
        outState.putInt("key_style", style)
        super.onSaveInstanceState(outState)
    }
}
