/*
 * Runs one of many unrelated deferred actions chosen by an integer kind, so a single Runnable
 * class can be posted to handlers, executors or future listeners. The constructor fixes a target
 * object and a kind. When run executes, it casts the target to the type paired with that kind and
 * performs that kind's work, so a wrong pairing only fails, with ClassCastException, at that
 * point. The largest branch hands a ConstraintTrackingWorker's work to another worker and chains
 * TaskRunnable kind 0 and this class's kind 1 as listeners on the futures involved. Other branches
 * dispatch lifecycle events, recreate an activity, load emoji font metadata and write a string
 * deque to SharedPreferences.
 */
package app.work

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import android.os.Trace
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.lifecycle.f1_2
import androidx.lifecycle.q0_2
import androidx.work.CoroutineWorker
import androidx.work.Logger
import androidx.work.impl.workers.ConstraintTrackingWorker
import androidx.work.m_2
import androidx.work.n_2
import com.applovin.adview.AppLovinFullscreenActivity
import com.applovin.impl.communicator.CommunicatorMessageImpl
import com.applovin.impl.communicator.MessagingServiceImpl
import com.applovin.impl.mediation.ads.MaxFullscreenAdImpl
import com.applovin.impl.n8_2
import com.applovin.impl.sdk.l_2
import com.applovin.mediation.nativeAds.MaxNativeAdView
import com.applovin.mediation.nativeAds.adPlacer.MaxAdPlacer
import com.google.android.material.sidesheet.SideSheetBehavior
import com.google.android.material.timepicker.e_2
import com.library.ad.core.BaseAdRequest
import com.vungle.ads.internal.VungleInitializer
import com.vungle.ads.internal.load.BaseAdLoader
import com.vungle.ads.internal.omsdk.OMInjector
import com.vungle.ads.internal.session.UnclosedAdDetector
import f1.p_2
import h0.g_2
import h8.d0_2
import h8.i_2
import ha.o0_2
import ha.v0_2
import java.util.ArrayDeque
import o2.o_2
import app.constraints.h

/**
 * target and kind are fixed at construction and never reassigned here, so one instance performs
 * the same action each time run is called.
 */
public class DelegatingRunnable(
    @JvmField public val target: Any?,
    @JvmField public val kind: Int
) : Runnable {
    /**
     * Ignores owner and stores the intent with kind 25, so run passes the intent, possibly null,
     * to i_2.a; note kind comes last here but first in TaskRunnable.
     */
    public constructor(owner: i_2?, intent: Intent?) : this(intent, 25)

    override fun run() {
        when (kind) {
            0 -> {
                val worker = target as ConstraintTrackingWorker
                // Returns before any lookup when the outer future's a field already holds a
                // y2.a_2, the same check kind 3 makes on a CoroutineWorker.
                if (worker.future.a is y2.a_2) return

                // The delegate's class name is read from the worker's input data under this key;
                // null and empty are treated alike.
                val delegateClassName = worker.inputData
                    .b("androidx.work.impl.workers.ConstraintTrackingWorker.ARGUMENT_CLASS_NAME")
                val logger = Logger.get()
                if (delegateClassName.isNullOrEmpty()) {
                    logger.b(WorkTags.TAG, "No worker to delegate to.")
                    // Completing with an m_2 ends the work without trying a delegate; the
                    // constraint-unmet paths below use n_2 instead, which the log text pairs with
                    // a retry.
                    worker.future.i(m_2())
                    return
                }

                // The factory result is stored on the worker before the null check, so a failed
                // creation leaves delegate null for any later reader.
                worker.delegate = worker.workerFactory.a(worker.applicationContext, delegateClassName, worker.a)
                if (worker.delegate == null) {
                    logger.a(WorkTags.TAG, "No worker to delegate to.")
                    worker.future.i(m_2())
                    return
                }

                // Looks up the stored spec by the worker's id string; a missing spec completes
                // with m_2 just like a missing delegate.
                val workManagerImpl = o_2.L(worker.applicationContext)
                val workDao = workManagerImpl.f.t()
                val workSpecId = worker.id.toString()
                val workSpec = workDao.i(workSpecId)
                if (workSpec == null) {
                    worker.future.i(m_2())
                    return
                }

                val trackers = v3.r_2(workManagerImpl.m)
                val taskExecutor = workManagerImpl.g
                // Both casts assume these concrete executor types; any other implementation throws
                // ClassCastException here, outside the try below.
                val executor = (taskExecutor as w2.i_2).b as o0_2
                val scheduler = h.a(trackers, workSpec, executor, worker)

                // Registered before the constraint check so that, whichever path below completes
                // the outer future, kind 1 then calls b(null) on the scheduler; this requires h.a
                // to return a v0_2.
                worker.future.addListener(DelegatingRunnable(scheduler, 1), androidx.appcompat.app.r_2(3))

                // The delegate is started only when trackers.g accepts the spec; otherwise the
                // work completes at once with n_2.
                if (trackers.g(workSpec)) {
                    logger.a(WorkTags.TAG, "Constraints met for delegate $delegateClassName")
                    try {
                        val delegate = worker.delegate
                        val startWorkFuture = delegate!!.startWork()
                        // The delegate's own future is handled by TaskRunnable kind 0 on the
                        // background executor, which rechecks worker.c under worker.b before
                        // passing it on.
                        startWorkFuture.addListener(TaskRunnable(0, worker, startWorkFuture), worker.backgroundExecutor)
                    } catch (th: Throwable) {
                        val tag = WorkTags.TAG
                        val msg = n8_2.h("Delegated worker ", delegateClassName, " threw exception in startWork.")
                        // The stack trace is logged only when the logger's a field is 3 or lower;
                        // the outcome below is chosen either way.
                        if (logger.a <= 3) {
                            Log.d(tag, msg, th)
                        }
                        // Same lock and flag as TaskRunnable kind 0: if worker.c was set before
                        // the failure the work is retried with n_2, otherwise it ends with m_2.
                        synchronized(worker.b) {
                            if (worker.c) {
                                logger.a(tag, "Constraints were unmet, Retrying.")
                                worker.future.i(n_2())
                            } else {
                                worker.future.i(m_2())
                            }
                        }
                    }
                } else {
                    val tag = WorkTags.TAG
                    logger.a(tag, "Constraints not met for delegate $delegateClassName. Requesting retry.")
                    worker.future.i(n_2())
                }
            }
            1 -> {
                val task = target as v0_2
                // Kind 0 registers this kind as the outer future's listener, so target is the
                // scheduler returned by h.a.
                task.b(null)
            }
            2 -> {
                val lifecycle = target as q0_2
                // The checks are ordered so the first sets c before the second reads it: with a
                // and b both 0 one run dispatches ON_PAUSE then ON_STOP and sets d, while with b 0
                // and a 1 only ON_PAUSE fires.
                if (lifecycle.b == 0) {
                    lifecycle.c = true
                    lifecycle.f.e(androidx.lifecycle.s_2.ON_PAUSE)
                }
                if (lifecycle.a == 0 && lifecycle.c) {
                    lifecycle.f.e(androidx.lifecycle.s_2.ON_STOP)
                    lifecycle.d = true
                }
            }
            3 -> {
                val worker = target as CoroutineWorker
                // Calls a.b(null) only when b.a already holds a y2.a_2; otherwise the run does
                // nothing.
                if (worker.b.a is y2.a_2) {
                    worker.a.b(null)
                }
            }
            4 -> {
                val reporter = target as c.j_2
                val handler = reporter.b
                // The stored handler runs at most once because it is cleared afterward, so a
                // second run finds null; if handler.run throws, b stays set.
                if (handler != null) {
                    handler.run()
                    reporter.b = null
                }
            }
            // Kinds 5 through 21 only cast target and forward it to one method of that type; all
            // their behaviour lives in those methods.
            5 -> {
                val service = target as c.n_2
                c.n_2.a(service)
            }
            6 -> {
                val activity = target as AppLovinFullscreenActivity
                AppLovinFullscreenActivity.b(activity)
            }
            7 -> {
                val message = target as CommunicatorMessageImpl
                MessagingServiceImpl.d(message)
            }
            8 -> {
                val ad = target as MaxFullscreenAdImpl
                MaxFullscreenAdImpl.i(ad)
            }
            9 -> {
                val poststitialAd = target as MaxFullscreenAdImpl.b_2
                MaxFullscreenAdImpl.b_2.d(poststitialAd)
            }
            10 -> {
                val sdk = target as com.applovin.impl.sdk.b_2
                com.applovin.impl.sdk.b_2.a(sdk)
            }
            11 -> {
                val poster = target as com.applovin.impl.sdk.f_2
                com.applovin.impl.sdk.f_2.a(poster)
            }
            12 -> {
                val utils = target as l_2
                l_2.b(utils)
            }
            13 -> {
                val worker = target as com.applovin.impl.sdk.network.b_2
                com.applovin.impl.sdk.network.b_2.d(worker)
            }
            14 -> {
                val adView = target as MaxNativeAdView
                MaxNativeAdView.c(adView)
            }
            15 -> {
                val viewPlacer = target as MaxAdPlacer
                MaxAdPlacer.c(viewPlacer)
            }
            16 -> {
                val picker = target as e_2
                picker.m()
            }
            17 -> {
                val request = target as BaseAdRequest
                BaseAdRequest.b(request)
            }
            18 -> {
                val initializer = target as VungleInitializer
                VungleInitializer.b(initializer)
            }
            19 -> {
                val loader = target as BaseAdLoader
                BaseAdLoader.a(loader)
            }
            20 -> {
                val injector = target as OMInjector
                OMInjector.a(injector)
            }
            21 -> {
                val detector = target as UnclosedAdDetector
                UnclosedAdDetector.c(detector)
            }
            22 -> {
                val activity = target as Activity
                if (!activity.isFinishing) {
                    // From API 28 the activity is simply recreated; below that a reflective path
                    // is tried first when its prerequisites are present.
                    val sdkInt = Build.VERSION.SDK_INT
                    if (sdkInt >= Build.VERSION_CODES.P) {
                        activity.recreate()
                    } else {
                        val isOreo = sdkInt == Build.VERSION_CODES.O || sdkInt == Build.VERSION_CODES.O_MR1
                        val method = d0.f_2.f
                        // The reflective path needs d0.f_2.f to be non-null on API 26 and 27, and
                        // on every level below 28 at least one of d0.f_2.e or d0.f_2.d to be
                        // non-null; otherwise control drops straight to the recreate call after
                        // this block.
                        if ((!isOreo || method != null) && (d0.f_2.e != null || d0.f_2.d != null)) {
                            // falls back to a plain recreate() when the reflective path fails
                            kotlin.run reflective@{
                                val thisToken: Any
                                val thread: Any
                                val application: Application
                                val callbacks: d0.e_2
                                try {
                                    // A null from either lookup leaves the labeled block before
                                    // the callbacks are registered, so nothing has to be undone.
                                    thisToken = d0.f_2.c.get(activity) ?: return@reflective
                                    thread = d0.f_2.b.get(activity) ?: return@reflective
                                    application = activity.application
                                    callbacks = d0.e_2(activity)
                                    // Registration comes before the posts and the recreate step,
                                    // so the callbacks exist for the whole sequence; a throw here
                                    // also abandons the reflective path.
                                    application.registerActivityLifecycleCallbacks(callbacks)
                                } catch (th: Throwable) {
                                    return@reflective
                                }
                                val handler = d0.f_2.g
                                try {
                                    handler.post(t6.b_2(8, callbacks, thisToken))
                                    try {
                                        if (isOreo) {
                                            // On API 26 and 27 the reflective method is invoked on
                                            // the thread object with the activity's token and
                                            // fixed null, zero and false arguments instead of
                                            // calling recreate.
                                            method?.invoke(thread, thisToken, null, null, 0, false, null, null, false, false)
                                        } else {
                                            activity.recreate()
                                        }
                                    } finally {
                                        // Posted in finally, so t6.b_2 kind 9 receives the
                                        // application and callbacks whether or not the recreate
                                        // step threw.
                                        handler.post(t6.b_2(9, application, callbacks))
                                    }
                                    // Returning skips the plain recreate below; a throw anywhere
                                    // in this try is swallowed and reaches it instead.
                                    return
                                } catch (th: Throwable) {
                                }
                            }
                        }
                        activity.recreate()
                    }
                }
            }
            23 -> {
                val view = target as View
                val context = view.context
                // The !! makes a missing InputMethodManager fail with NullPointerException rather
                // than skip; the flag value 1 is passed through unchanged.
                val inputMethodManager = e0.h.getSystemService(context, InputMethodManager::class.java)!!
                inputMethodManager.showSoftInput(view, 1)
            }
            24 -> {
                val generator = target as p_2
                synchronized(generator.d) {
                    // Returns before fetching anything when h is already null; the check uses the
                    // same d lock that guards h below.
                    if (generator.h == null) return
                }
                try {
                    val result = generator.d()
                    val status = result.e
                    if (status == 2) {
                        // only acquires and releases the lock
                        synchronized(generator.d) {
                        }
                    }
                    // Per the exception text, only status 0 is accepted; any other status, 2
                    // included, goes to the catch and is reported through h.v.
                    if (status != 0) {
                        throw RuntimeException("fetchFonts result is not OK. ($status)")
                    }
                    // The typeface and buffer are built inside nested trace sections whose finally
                    // blocks end each section even when an exception escapes, keeping beginSection
                    // and endSection paired.
                    val metadataRepo = try {
                        Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface")
                        val typeface = g_2.a.i(generator.a, arrayOf(result), 0)
                        val buffer = pb.b_2.u(generator.a, result.a)
                        // Either null result aborts with an exception, which the outer catch
                        // reports just like a bad status.
                        if (buffer == null || typeface == null) {
                            throw RuntimeException("Unable to open file.")
                        }
                        try {
                            Trace.beginSection("EmojiCompat.MetadataRepo.create")
                            // This w2.i_2 is the value of the try block and becomes metadataRepo.
                            w2.i_2(typeface, u6.b_2.v(buffer))
                        } finally {
                            Trace.endSection()
                        }
                    } finally {
                        Trace.endSection()
                    }
                    // h is read again under the lock because it may have become null since the
                    // first check; then the callback is skipped but b() still runs.
                    synchronized(generator.d) {
                        generator.h?.w(metadataRepo)
                    }
                    // b() is called after the callback on both the success and failure paths.
                    generator.b()
                } catch (throwable: Throwable) {
                    synchronized(generator.d) {
                        generator.h?.v(throwable)
                    }
                    generator.b()
                }
            }
            25 -> {
                // Only the secondary constructor sets up this kind, storing the intent as target.
                i_2.a(target as Intent?)
            }
            26 -> {
                val generator = target as f1_2
                val items = generator.e as ArrayDeque<String>
                // Holding the deque's monitor while iterating and committing keeps other code that
                // locks on it from changing the deque mid-write.
                synchronized(items) {
                    val editor = (generator.b as SharedPreferences).edit()
                    val key = generator.c as String
                    val builder = StringBuilder()
                    // Each item is followed by the separator d, trailing one included: items a and
                    // b with separator "," give "a,b,"; an empty deque stores an empty string.
                    for (item in items) {
                        builder.append(item)
                        builder.append(generator.d as String)
                    }
                    // commit writes synchronously on this thread, unlike apply.
                    editor.putString(key, builder.toString()).commit()
                }
            }
            27 -> {
                val service = target as d0_2
                val intent = service.a
                val action = intent.action
                Log.w("FirebaseMessaging", "Service took too long to process intent: $action finishing.")
                // trySetResult does not throw when the task is already complete, so this timeout
                // path can run after normal completion without error.
                service.b.trySetResult(null)
            }
            28 -> {
                val gateway = target as l5.h
                // Builds a bundle from the gateway with b7.a_2 and passes it to the gateway's d,
                // which must be an m5.h.
                val optionsBundle = b7.a_2(gateway, 20)
                (gateway.d as m5.h).i(optionsBundle)
            }
            else -> {
                // Every kind not matched above, negative ones included, lands here and casts
                // target to l6.f_2.
                val helper = target as l6.f_2
                // c is cleared before either branch, so it ends up false even when neither branch
                // runs.
                helper.c = false
                val behavior = helper.e as SideSheetBehavior<*>
                val activeDrawer = behavior.i
                // The drawer check wins: helper.a runs when activeDrawer.f() is true, and
                // behavior.w only when it is not and behavior.h equals 2.
                if (activeDrawer != null && activeDrawer.f()) {
                    helper.a(helper.b)
                } else if (behavior.h == 2) {
                    behavior.w(helper.b)
                }
            }
        }
    }
}
