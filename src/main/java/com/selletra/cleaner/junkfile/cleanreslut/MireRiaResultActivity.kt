/*
 * Shows the result of a junk clean: the space freed (or a no-junk message) and, on the next line,
 * the device's free and total external storage. When the source type is "Clean", a six-second
 * transition plays first, and its end calls showResult. Any other source calls showResult straight
 * away. The freed size and source type come from the intent on first launch and from saved state
 * after recreation, and onSaveInstanceState writes both back under the same keys. Banner ads load
 * only for unpurchased users under the daily click limit, and finish closes only after the
 * interstitial call returns.
 */
package com.selletra.cleaner.junkfile.cleanreslut

import ads.AdUnitIds
import app.ads.DayClickTracker
import app.ads.ResultAdEventListener
import ads.preloadInterstitialAd
import ads.showInterstitialAd
import analytics.EventLogger
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Environment
import android.os.Looper
import android.os.StatFs
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.format.Formatter
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.view.View
import androidx.core.content.ContextCompat
import base.BaseActivity
import app.billing.ui.BillingManager
import com.applovin.mediation.MaxAdFormat
import com.selletra.file.cleaner.R
import com.google.android.gms.ads.AdSize
import com.library.ad.remoteconfig.RemoteAd
import app.core.AppState
import app.coroutines.launchInScope
import databinding.ActivityJunkCleanResultBinding
import app.common2.scaleDrawable
import app.ui2.AdLifecycleObserver
import app.common2.logDebug

class MireRiaResultActivity : BaseActivity() {
    private val storagePath: String by lazy { Environment.getExternalStorageDirectory().absolutePath }
    private val binding by lazy { ActivityJunkCleanResultBinding.inflate(layoutInflater) }
    /**
     * The default matches the fallback used when the intent or saved state lacks a value; only
     * "Clean" selects the animated path in onCreate.
     */
    private var sourceType = "Clean"
    /**
     * Bytes freed; a value of zero or below makes showResult show the no-junk text instead of a
     * size.
     */
    private var totalSize = 0L


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Saved state takes priority over the intent, so a recreated activity keeps its values.
        // Both sources default to 0 bytes and "Clean".
        val args = if (savedInstanceState != null) {
            savedInstanceState.let {
                Pair(
                    it.getLong("all_size", 0L),
                    it.getString("source_type", "Clean")
                )
            }
        } else {
            intent.let { intent ->
                Pair(
                    intent.getLongExtra("all_size", 0L),
                    intent.getStringExtra("source_type") ?: "Clean"
                )
            }
        }
        totalSize = args.first
        sourceType = args.second
        setContentView(binding.root)
        if (sourceType == "Clean") {
            // The view's own end listener is what moves to the result screen. The animator built
            // below ends by calling dispatchAnimationEnd on the view.
            binding.cleanTransition.setAnimatorListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    showResult(totalSize)
                }
            })
            // Restart the cleaning animation from scratch
            val transition = binding.cleanTransition
            val running = transition.animator
            // A leftover animator loses its listeners before cancel, because cancel fires
            // onAnimationEnd and would otherwise show the result early.
            if (running != null && running.isRunning) {
                running.removeAllUpdateListeners()
                running.removeAllListeners()
                running.cancel()
                transition.animator = null
            }
            transition.invalidate()
            // Runs from 0 to 1 over 6000 ms. A null interpolator makes ValueAnimator use linear
            // timing, and each frame goes to the view's updateListener.
            val animator = ValueAnimator.ofInt(0, 1)
            transition.animator = animator
            animator.duration = 6000L
            animator.interpolator = null
            animator.addUpdateListener(transition.updateListener)
            animator.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    transition.dispatchAnimationEnd()
                }
            })
            // The start is delayed 100 ms and reads transition.animator at that moment, so
            // whatever animator the view then holds is the one that runs.
            transition.postDelayed({ transition.animator?.start() }, 100L)
            // Preloads the interstitial once the main thread goes idle. Returning false removes
            // the handler after a single run, and only the animated path does this.
            Looper.myQueue().addIdleHandler {
                preloadInterstitialAd(AdUnitIds.placementId)
                false
            }
        } else {
            showResult(totalSize)
        }


        // 加载广告
        val container = binding.adContainer
        val isPurchased = BillingManager.isPurchased
        // A purchase always turns ads off; otherwise the daily click limit decides.
        val shouldShowAds = when {
            isPurchased -> false
            // 限制广告显示次数
            !DayClickTracker.isDayClicksUnderLimit -> false
            else -> true
        }
        if (shouldShowAds){
            RemoteAd.loadConfig(
                AdUnitIds.placementId,
                AdSize.FULL_BANNER,
                MaxAdFormat.MREC,
                container,
                AdUnitIds.frameConfig,
                listener = ResultAdEventListener(),
                defaultShow = true
            )
        } else if (!isPurchased) {
            // Logged only for unpurchased users who were held back by the click limit.
            EventLogger.logSimpleEvent("ResultAdLimited")
        }
        // The event name is built from the source type, for example "ResultFromClean".
        EventLogger.logSimpleEvent("ResultFrom$sourceType")
    }

    /**
     * Hides the transition and fills resultText with the freed size or the no-junk text, then adds
     * the storage line when it can be read. Finally it animates the text's scale to 1.
     */
    fun showResult(size: Long) {
        binding.toolbar.setTitle(R.string.clean_junk_result_title)
        binding.cleanTransition.visibility = View.GONE
        val checkIcon: Drawable? =
            ContextCompat.getDrawable(this, R.drawable.ani_check)?.apply {
                scaleDrawable(this, 0.7f)
            }
        val resultView = binding.resultText
        resultView.setCompoundDrawables(null, checkIcon, null, null)
        if (size > 0) {
            val sizeString = Formatter.formatFileSize(this, size)
            // Spaces are removed from the formatted size, so "1.2 MB" becomes "1.2MB", and the
            // result is wrapped in a colored font tag.
            resultView.setText(Html.fromHtml("<font color=#d8ff00>${sizeString.replace(" ", "")}</font>"))
            resultView.append(" ")
            resultView.append(getString(R.string.junk_finsh))
        } else {
            resultView.setText(R.string.clean_junk_no)
        }
        // Both figures use the external storage root and are computed as blocks times block size.
        // On failure, debuggable builds rethrow; other builds just leave out the storage line.
        val storageLine = try {
            val storageAvailable = StatFs(storagePath).let { it.availableBlocksLong * it.blockSizeLong }
            val storageTotal = StatFs(storagePath).let { it.blockCountLong * it.blockSizeLong }
            val availableText = Formatter.formatFileSize(this, storageAvailable)
            val totalText = Formatter.formatFileSize(this, storageTotal)
            // Produces text such as "12 GB / 64 GB", shown entirely in light gray at 80% of normal
            // size.
            val spanned = SpannableString("$availableText / $totalText")
            val foregroundColorSpan = ForegroundColorSpan(Color.LTGRAY)
            val proportionSpan = RelativeSizeSpan(0.8f)
            spanned.setSpan(foregroundColorSpan, 0, spanned.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            spanned.setSpan(proportionSpan, 0, spanned.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            spanned
        } catch (e: Exception) {
            if (AppState.isDebuggable) throw e
            null
        }
        storageLine?.let {
            resultView.append("\n")
            resultView.append(it)
        }
        resultView.animate().scaleX(1f).scaleY(1f).start()
    }

    override fun finish() {
        // Only an unset flag becomes true; a false value set earlier is kept.
        if (AdLifecycleObserver.adSkipped == null) {
            AdLifecycleObserver.adSkipped = true
        }
        logDebug("MainDialogManager", "shouldCheckShow() shouldShowDialog=${AdLifecycleObserver.adSkipped}")
        // The superclass finish is captured so the coroutine can call it after showInterstitialAd
        // returns; the activity closes only at that point.
        val onAdClosed = { super.finish() }
        launchInScope(this) {
            showInterstitialAd(this@MireRiaResultActivity, AdUnitIds.placementId)
            onAdClosed()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // These keys match the ones read in onCreate.
        outState.putString("source_type", sourceType)
        outState.putLong("all_size", totalSize)
    }
}
