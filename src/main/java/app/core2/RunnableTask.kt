/*
 * Packs one deferred action into a `Runnable`, where `kind` picks the branch `run` takes and the
 * three slots `first`, `second` and `third` carry that branch's inputs. Each branch casts the
 * slots to the types it needs, so the constructor that built the task must have filled them to
 * match. The branches cover billing callbacks, a font load posted back to a handler, an app size
 * scan, a crash report send with back-off, an animation start, a WorkManager constraint proxy
 * update, and starting work on a processor.
 */
package app.core2

import android.animation.ValueAnimator
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.os.Build
import android.os.Handler
import android.util.Log
import android.view.View
import androidx.work.impl.background.systemalarm.ConstraintProxy.BatteryChargingProxy
import androidx.work.impl.background.systemalarm.ConstraintProxy.BatteryNotLowProxy
import androidx.work.impl.background.systemalarm.ConstraintProxy.NetworkStateProxy
import androidx.work.impl.background.systemalarm.ConstraintProxy.StorageNotLowProxy
import androidx.work.impl.background.systemalarm.ConstraintProxyUpdateReceiver
import animstate.AnimationState
import app.billing.ui.ResultListener
import app.common.HandlerHolder
import app.common.MultiHolder
import app.common.PackageSizeHelper
import app.scan.AppScanner
import app.scan.ScanCallback
import app.scan.ScanListener
import app.scan.ScanSession
import com.google.android.gms.tasks.TaskCompletionSource
import crashqueue.ReportQueue
import crashreport.CrashReport
import dispatch.DispatchTask
import fontrequest.FontLoadTask
import java.util.Locale
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.min
import kotlin.math.pow
import viewanim.ViewAnimation
import viewanim.ViewAnimations
import workprocessing.WorkProcessor
import workprocessing.WorkToken
import workutils.ComponentToggler

/**
 * `kind` is fixed at construction, and the three slots are public so callers can fill them after
 * building.
 */
class RunnableTask : Runnable {

    @JvmField
    val kind: Int
    @JvmField
    var third: Any? = null
    @JvmField
    var first: Any? = null
    @JvmField
    var second: Any? = null

    override fun run() {
        when (kind) {
            // Kinds 0 and 1 pass the client and two slots straight to `BillingClientCore` static
            // handlers.
            0 -> {
                val ack = second as MultiHolder?
                val data = third as MultiHolder?
                BillingClientCore.processHolders(first as BillingClientCore, ack, data)
            }
            1 -> {
                val ack = second as RequestParams?
                val result = third as ResultListener?
                BillingClientCore.processParams(first as BillingClientCore, ack, result)
            }
            // A failing font load is swallowed, leaving `data` null. The callback is still posted
            // to the handler with the result.
            2 -> {
                var data: Any? = null
                try {
                    data = (first as FontLoadTask).call()
                } catch (e: Exception) {
                }
                val cb = DispatchTask(15, second as TaskCallback?, data)
                (third as Handler).post(cb)
            }
            // Below API 26, installed apps are listed and a size request is issued per package,
            // stopping early once the scanner is cancelled. The shared total and counter are reset
            // first, so a new scan starts from zero.
            3 -> {
                if (Build.VERSION.SDK_INT < 26) {
                    val scanner = second as AppScanner
                    scanner.listener = first as ScanListener?
                    scanner.apps = scanner.packageManager.getInstalledApplications(8192)
                    AppScanner.total = 0L
                    scanner.scannedCount = 0
                    if (scanner.sizeCallback == null) scanner.sizeCallback = ScanCallback(scanner)
                    @Suppress("UNCHECKED_CAST")
                    for (app in scanner.apps as List<ApplicationInfo>) {
                        if (scanner.cancelled) break
                        // Size requests are serialised on the shared scanner lock.
                        synchronized(AppScanner.lock) { PackageSizeHelper.requestSize(app.packageName, scanner.sizeCallback) }
                    }
                } else {
                    // From API 26 on, a notify task is stored on the session and posted after a
                    // random delay. `Math.random()` lies in [0, 1), so the delay falls between
                    // 1000 and just under 5000 ms.
                    val notify = androidx.lifecycle.e0_2(this, 14)
                    (third as ScanSession).pendingTask = notify
                    val runtime = HandlerHolder.instance
                    (runtime.payload as Handler).postDelayed(notify, ((Math.random() * 4000.0 + 1000.0).toLong()))
                }
                (third as ScanSession).notifyProgress(-1)
            }
            // Sends the report, then resets the counter and sleeps on this thread before it
            // returns.
            4 -> {
                val callback = third as ReportQueue
                val builder = first as CrashReport
                val eventsTransformLimiter = second
                callback.send(builder, eventsTransformLimiter as TaskCompletionSource<*>?)
                (callback.counter.count as AtomicInteger).set(0)
                // `d` is the spacing in ms for the configured rate, and the delay is `base^step *
                // d`, capped at one hour. At 10 per minute, `d` is 6000. With base 2 and step 3
                // the delay is 48000 ms, logged as "48.00 s".
                val d = 60_000.0 / callback.ratePerMinute
                val x = callback.step()
                val delay = min(3_600_000.0, callback.base.pow(x) * d)
                val str = "Delay for: " + String.format(Locale.US, "%.2f", delay / 1000.0) + " s for report: " + builder.id
                if (Log.isLoggable("FirebaseCrashlytics", 3)) Log.d("FirebaseCrashlytics", str, null)
                try {
                    // An interrupt ends the sleep early without an error.
                    Thread.sleep(delay.toLong())
                } catch (e: InterruptedException) {
                }
            }
            // Dispatches the view's start notification before the animator is started.
            5 -> {
                val state = second as AnimationState?
                val appAtStart = first as View?
                ViewAnimations.dispatchStart(appAtStart, state)
                (third as ValueAnimator).start()
            }
            // Each missing extra reads as false, which disables that proxy component.
            6 -> {
                val result = third as BroadcastReceiver.PendingResult
                val context = second as Context?
                val intentFromReceiver = first as Intent
                try {
                    val batteryNotLowProxyEnabled =
                        intentFromReceiver.getBooleanExtra("KEY_BATTERY_NOT_LOW_PROXY_ENABLED", false)
                    val batteryChargingProxyEnabled =
                        intentFromReceiver.getBooleanExtra("KEY_BATTERY_CHARGING_PROXY_ENABLED", false)
                    val storageNotLowProxyEnabled =
                        intentFromReceiver.getBooleanExtra("KEY_STORAGE_NOT_LOW_PROXY_ENABLED", false)
                    val networkStateProxyEnabled =
                        intentFromReceiver.getBooleanExtra("KEY_NETWORK_STATE_PROXY_ENABLED", false)
                    val str = "Updating proxies: (BatteryNotLowProxy (" + batteryNotLowProxyEnabled + "), " +
                        "BatteryChargingProxy (" + batteryChargingProxyEnabled + "), " +
                        "StorageNotLowProxy (" + storageNotLowProxyEnabled + "), " +
                        "NetworkStateProxy (" + networkStateProxyEnabled + "), "
                    androidx.work.r_2.d().a(ConstraintProxyUpdateReceiver.a, str)
                    ComponentToggler.setEnabled(context, BatteryNotLowProxy::class.java, batteryNotLowProxyEnabled)
                    ComponentToggler.setEnabled(context, BatteryChargingProxy::class.java, batteryChargingProxyEnabled)
                    ComponentToggler.setEnabled(context, StorageNotLowProxy::class.java, storageNotLowProxyEnabled)
                    ComponentToggler.setEnabled(context, NetworkStateProxy::class.java, networkStateProxyEnabled)
                } finally {
                    // Finishing in `finally` releases the broadcast's pending result even if a
                    // toggle throws.
                    result.finish()
                }
            }
            else -> {
                // Reached by kind 7 and by any kind without its own branch.
                val state = second as WorkToken?
                val appAtStart = third as androidx.appcompat.app.r0_2?
                val listener = first as WorkProcessor
                listener.startWork(state, appAtStart)
            }
        }
    }

    /**
     * Uses kind 2 with all slots null, so the slots must be filled before running.
     */
    constructor() {
        this.kind = 2
    }

    /**
     * Arguments arrive in the order third, first, second, unlike the field names. The flag is not
     * stored.
     */
    constructor(kind: Int, third: Any?, first: Any?, second: Any?, flag: Boolean) {
        this.kind = kind
        this.third = third
        this.first = first
        this.second = second
    }

    /**
     * Kind 5 keeps only the view, the animation state and the animator.
     */
    constructor(appAtStart: View?, animation: ViewAnimation?, params: AnimationState?, payload: ValueAnimator?) {
        this.kind = 5
        this.first = appAtStart
        this.second = params
        this.third = payload
    }

    constructor(first: Any?, second: Any?, third: Any?, kind: Int) {
        this.kind = kind
        this.first = first
        this.second = second
        this.third = third
    }

    constructor(processor: WorkProcessor, initialState: WorkToken?, appAtStart: androidx.appcompat.app.r0_2?) {
        this.kind = 7
        this.first = processor
        this.second = initialState
        this.third = appAtStart
    }
}
