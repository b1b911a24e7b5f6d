/*
 * Runs one of many deferred actions chosen by an integer kind, each pairing a target with one
 * extra argument, so one Runnable class can serve as a future listener, executor task or handler
 * post. Each run casts target and argument to the types paired with the kind, so a mismatch only
 * shows up as ClassCastException when it executes. Kind 0 completes the ConstraintTrackingWorker
 * flow that DelegatingRunnable kind 0 starts, and kinds 6 and 24 pass the result of a Callable or
 * interactor into a task or TaskCompletionSource. Other kinds run a runnable under thread
 * settings, scan a directory, send an event while releasing a latch, or notify listeners.
 */
package app.work

import android.app.job.JobParameters
import android.graphics.Bitmap
import android.graphics.Typeface
import android.os.StrictMode
import android.view.MotionEvent
import android.webkit.WebView
import android.widget.ImageView
import androidx.work.impl.workers.ConstraintTrackingWorker
import androidx.work.n_2
import b7.q_2
import b7.s_2
import c.c0_2
import c.g_2
import c.m_2
import c7.i_2
import com.applovin.adview.AppLovinFullscreenActivity
import com.applovin.impl.h2_2
import com.applovin.impl.sdk.nativeAd.AppLovinNativeAdImpl
import com.applovin.impl.sdk.utils.ImageViewUtils
import com.applovin.mediation.adapters.AppLovinAdapterAdViewListener
import com.applovin.sdk.AppLovinAd
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import com.google.android.gms.tasks.TaskCompletionSource
import com.vungle.ads.BidTokenCallback
import com.vungle.ads.internal.VungleInternal
import com.vungle.ads.internal.load.DefaultAdLoader
import com.vungle.ads.internal.load.`DefaultAdLoader$fetchAdMetadata$1`
import com.vungle.ads.internal.persistence.FilePreferences
import com.vungle.ads.internal.platform.AndroidPlatform
import com.vungle.ads.internal.session.UnclosedAdDetector
import com.vungle.ads.internal.ui.VungleWebClient
import com.vungle.ads.internal.util.ImageLoader
import j9.e_2
import java.io.File
import java.util.HashMap
import java.util.concurrent.Callable
import java.util.concurrent.CountDownLatch
import m3.h
import app.common.r_2
import w9.l_2
import w9.p_2

/**
 * Parameter order is kind, target, argument, unlike DelegatingRunnable where kind comes last; all
 * three are fixed at construction.
 */
public class TaskRunnable(
    @JvmField public val kind: Int,
    @JvmField public val target: Any?,
    @JvmField public val argument: Any?
) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                val worker = target as ConstraintTrackingWorker
                val completer = argument as t6.c_2<Nothing>
                // Runs as the listener on the delegate's startWork future: under worker.b, if
                // worker.c has been set the outer work gets n_2, otherwise the delegate's future
                // is passed to worker.future.k.
                synchronized(worker.b) {
                    if (worker.c) {
                        worker.future.i(n_2())
                    } else {
                        worker.future.k(completer)
                    }
                }
            }
            1 -> {
                val runnableScheduler = target as androidx.appcompat.app.q_2
                val runnable = argument as Runnable
                try {
                    runnable.run()
                } finally {
                    runnableScheduler.c()
                }
            }
            2 -> {
                val property = target as s_2
                val value = argument as a8.b_2
                // A value can be provided only once: b must still hold the sentinel s_2.d, so a
                // second call throws before any state changes.
                if (property.b !== s_2.d) {
                    throw IllegalStateException("provide() can be called only once.")
                }
                // Listeners are detached and the value stored together under the property's lock,
                // then notified outside it, so callbacks run without holding that monitor.
                val listeners = synchronized(property) {
                    val current = property.a
                    property.a = null
                    property.b = value
                    current
                }
                listeners.b(value)
            }
            3 -> {
                val publisher = target as q_2
                val provider = argument as a8.b_2
                synchronized(publisher) {
                    // While b is null, providers are queued unresolved in a; once b exists, get()
                    // is called at once and the result added, all under the publisher's lock.
                    if (publisher.b == null) {
                        publisher.a.add(provider)
                    } else {
                        publisher.b.add(provider.get())
                    }
                }
            }
            4 -> {
                val queue = target as m_2
                val packet = argument as c0_2
                // Wraps the packet and queue in g_2 kind 0 and hands it to a_5; this thread does
                // nothing more.
                queue.a_5.a(g_2(0, packet, queue))
            }
            5 -> {
                val runnableWrapper = target as c7.a_2
                val priority = runnableWrapper.c
                // Priority and, when present, the StrictMode thread policy are applied before the
                // wrapped runnable starts; nothing here restores them afterward, so they persist
                // on the thread.
                android.os.Process.setThreadPriority(priority)
                val policy = runnableWrapper.d
                policy?.let { StrictMode.setThreadPolicy(it) }
                val runnable = argument as Runnable
                runnable.run()
            }
            6 -> {
                val callable = target as Callable<*>
                val logic = argument as r_2
                val task = logic.b as i_2
                try {
                    // Only Exception subclasses go to task.j; an Error from call escapes run, and
                    // neither i nor j is called.
                    val result = callable.call()
                    task.i(result)
                } catch (e: Exception) {
                    task.j(e)
                }
            }
            7 -> {
                val activity = target as AppLovinFullscreenActivity
                // Kinds 7 through 23 forward target and a nullable argument to one method; a null
                // argument passes through, while a null target fails its non-null cast except in
                // kinds 20 and 21.
                val timeLeft = argument as Long?
                AppLovinFullscreenActivity.c(activity, timeLeft)
            }
            8 -> {
                val activity = target as AppLovinFullscreenActivity
                val postback = argument as h2_2?
                AppLovinFullscreenActivity.a(activity, postback)
            }
            9 -> {
                val view = target as com.applovin.impl.adview.a_2
                val event = argument as MotionEvent?
                com.applovin.impl.adview.a_2.a(view, event)
            }
            10 -> {
                val view = target as com.applovin.impl.adview.a_2
                val webView = argument as WebView?
                com.applovin.impl.adview.a_2.t(view, webView)
            }
            11 -> {
                val view = target as com.applovin.impl.adview.a_2
                val ad = argument as AppLovinAd?
                com.applovin.impl.adview.a_2.p(view, ad)
            }
            12 -> {
                val view = target as com.applovin.impl.sdk.nativeAd.b_2
                val ad = argument as AppLovinNativeAdImpl?
                com.applovin.impl.sdk.nativeAd.b_2.e(view, ad)
            }
            13 -> {
                val imageView = target as ImageView
                val bitmapImage = argument as Bitmap?
                ImageViewUtils.b(imageView, bitmapImage)
            }
            14 -> {
                val adapter = target as AppLovinAdapterAdViewListener
                val ad = argument as AppLovinAd?
                AppLovinAdapterAdViewListener.a(adapter, ad)
            }
            15 -> {
                val callbackInternal = target as BidTokenCallback
                val callback = argument as e_2?
                VungleInternal.a(callbackInternal, callback)
            }
            16 -> {
                val loader = target as DefaultAdLoader
                val errorObj = argument as Throwable?
                `DefaultAdLoader$fetchAdMetadata$1`.a(loader, errorObj)
            }
            17 -> {
                val android = target as AndroidPlatform
                val lock = argument as p0.a_2?
                AndroidPlatform.b(android, lock)
            }
            18 -> {
                val detector = target as UnclosedAdDetector
                val pastState = argument as String?
                UnclosedAdDetector.a(detector, pastState)
            }
            19 -> {
                val client = target as VungleWebClient
                val webViewAsset = argument as WebView?
                VungleWebClient.a(client, webViewAsset)
            }
            20 -> {
                val decodedResource = target as String?
                val future = argument as p_2?
                ImageLoader.b(decodedResource, future)
            }
            21 -> {
                val decodedResource = target as String?
                val task = argument as l_2?
                ImageLoader.a(decodedResource, task)
            }
            22 -> {
                val request = target as g0.b_2
                val image = argument as Typeface?
                request.i(image)
            }
            23 -> {
                val useCases = target as FilePreferences
                val dataCopy = argument as HashMap<*, *>?
                FilePreferences.a(useCases, dataCopy)
            }
            24 -> {
                val promise = argument as TaskCompletionSource<Any?>
                val interactor = target as h8.m_2
                try {
                    // Same split as kind 6: an Exception from a() becomes the
                    // TaskCompletionSource's failure, anything else thrown propagates.
                    val result = interactor.a()
                    promise.setResult(result)
                } catch (e: Exception) {
                    promise.setException(e)
                }
            }
            25 -> {
                val token = argument as ia.c_2?
                val future = target as ha.h
                future.A(token)
            }
            26 -> {
                val token = argument as JobParameters?
                val service = target as JobInfoSchedulerService
                // false tells JobScheduler not to reschedule the job.
                service.jobFinished(token, false)
            }
            27 -> {
                val path = argument as String?
                val gateway = target as h
                // A null path is absorbed: File(null) throws NullPointerException, which the catch
                // swallows, and b(-1) still runs.
                try {
                    val file = File(path)
                    if (file.exists() && file.isDirectory) {
                        val files = file.listFiles()
                        // h.j.a receives h.l as it was before this directory's subdirectories are
                        // counted.
                        h.j.a(h.l, path)
                        if (files != null) {
                            for (child in files) {
                                val directory = child.isDirectory
                                val absolutePath = child.absolutePath
                                // A child directory whose path ends with /SystemAndroid/Data is
                                // skipped; other directories are queued, not entered here, and
                                // files go to gateway.a, so children /x/a.txt, /x/sub and
                                // /x/SystemAndroid/Data give one gateway.a call, one h.l increment
                                // and one skip.
                                if (!directory || !absolutePath.endsWith("/SystemAndroid/Data")) {
                                    if (directory) {
                                        // The counter and list change together under the class
                                        // lock, keeping them consistent across concurrent scans.
                                        synchronized(h::class.java) {
                                            h.l++
                                            h.h.add(absolutePath)
                                        }
                                    } else {
                                        gateway.a(child)
                                    }
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                }
                // Reached after normal completion or any caught Exception, signalling with -1.
                gateway.b(-1)
            }
            28 -> {
                val items = target as n7.c_2
                // The event is built from holder.b at HIGHEST priority and sent with argument 1;
                // countDown follows the try, so a latch waiter is released whether the send
                // succeeded or threw an Exception.
                try {
                    val holder = items.h
                    val priority = c5.d_2.HIGHEST
                    val event = (holder.b as f5.i_2).b(priority)
                    f5.p_2.a().d.a(event, 1)
                } catch (e: Exception) {
                    // ignore
                }
                (argument as CountDownLatch).countDown()
            }
            else -> {
                val workId = argument as w2.j_2?
                val processor = target as o2.e_2
                // Each listener in processor.j gets c(workId, false) in list order while
                // processor.k is held.
                synchronized(processor.k) {
                    val listeners = processor.j
                    val size = listeners.size
                    for (index in 0 until size) {
                        val listener = listeners[index] as o2.c_2
                        listener.c(workId, false)
                    }
                }
            }
        }
    }
}
