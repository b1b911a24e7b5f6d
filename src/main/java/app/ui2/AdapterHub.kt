/*
 * Gives fixed or pass-through implementations of many small interfaces in one open class, so one
 * instance can be handed to whichever of them is needed; AdLifecycleObserver passes one to the
 * rate dialogs. Most members do nothing or return a constant. The ones with logic are the
 * stack-trace trimming in e, the buffer write in h, the media data source in i and the two
 * companion helpers.
 */
package app.ui2

import android.content.pm.PackageManager
import android.content.pm.Signature
import android.content.res.AssetFileDescriptor
import android.media.MediaMetadataRetriever
import android.util.Log
import androidx.appcompat.app.r0_2
import androidx.lifecycle.f1_2
import app.common.AppModelLoader
import b4.b0_2
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.firebase.analytics.connector.internal.AnalyticsConnectorRegistrar
import f4.v_2
import i4.d0_2
import za.j0_2
import java.io.File
import java.io.IOException
import java.util.concurrent.Executors
import kotlin.reflect.KClass

/**
 * 同时实现多个库接口的默认实现（多数为空操作或固定返回值）。
 */
open class AdapterHub : d4.a_2, h5.b_2, Continuation<Any?, Any?>, d0_2, i7.c_2, z3.k_2<Any>,
    o4.l_2<Any>, o5.a_2, p7.a_2, f4.q_2<Any, Any>, b7.f_2 {
    override fun a() {}

    override fun b(): String? = null

    override fun c(container: f1_2): Any? =
        AnalyticsConnectorRegistrar.`_lambda$getComponents$0`(container)

    override fun d(): Long = System.currentTimeMillis()

    // 折叠重复出现的调用片段：同一片段最多保留 10 次，结果未变短时返回原数组。
    override fun e(elements: Array<StackTraceElement?>): Array<StackTraceElement?> {
        // Maps each element to the index where it last started a step of the loop. Elements inside
        // a matched block are not recorded.
        val lastIndices = HashMap<StackTraceElement?, Int>()
        val trimmed = arrayOfNulls<StackTraceElement>(elements.size)
        var repeatCount = 1
        var size = 0
        var index = 0
        while (index < elements.size) {
            val element = elements[index]
            val previous = lastIndices[element]
            var last = index
            var repeated = false
            if (previous != null) {
                // span is the distance back to the prior occurrence. The block of that length
                // starting there is compared with the block of the same length starting at index.
                val span = index - previous
                if (index + span <= elements.size) {
                    var offset = 0
                    while (offset < span && elements[previous + offset] == elements[index + offset]) {
                        offset++
                    }
                    if (offset >= span) {
                        // repeatCount counts the first block plus its copies, so at most nine
                        // copies follow it. For example, 12 repeats of [A, B] (24 elements) keep
                        // 10 blocks, size ends at 20, and the last 2 repeats are dropped.
                        if (repeatCount < 10) {
                            System.arraycopy(elements, index, trimmed, size, span)
                            size += span
                            repeatCount++
                        }
                        // Moves past the whole matched block, whether it was copied or dropped.
                        last = span - 1 + index
                        repeated = true
                    }
                }
            }
            if (!repeated) {
                trimmed[size] = elements[index]
                size++
                repeatCount = 1
            }
            lastIndices[element] = index
            index = last + 1
        }
        val result = arrayOfNulls<StackTraceElement>(size)
        System.arraycopy(trimmed, 0, result, 0, size)
        // With fewer than ten repeats nothing is dropped, so size equals elements.size and the
        // input array itself is returned.
        return if (size < elements.size) result else elements
    }

    override fun f(key: z3.d_2, writer: r0_2) {}

    override fun g(options: z3.h): Int = 1

    /**
     * Writes a read-only view of the held buffer to file, which leaves the source buffer's
     * position untouched. An IOException is logged only when the GifEncoder tag allows WARN, and
     * then the method returns false.
     */
    override fun h(o: Any, file: File, options: z3.h): Boolean {
        val drawable = (o as b0_2).get() as m4.b_2
        try {
            v4.b_2.b(
                (drawable.a.b as m4.g_2).a.d.asReadOnlyBuffer(),
                file
            )
            return true
        } catch (e1: IOException) {
            if (Log.isLoggable("GifEncoder", Log.WARN)) {
                Log.w("GifEncoder", "Failed to encode GIF drawable data", e1)
            }
        }
        return false
    }

    override fun i(retriever: MediaMetadataRetriever, o: Any) {
        // Limits retrieval to the descriptor's startOffset and length, so only that section of the
        // underlying file is read.
        with(o as AssetFileDescriptor) {
            retriever.setDataSource(fileDescriptor, startOffset, length)
        }
    }

    override fun j(l: Long, s: String) {}
    /**
     * Each call creates a new single-thread executor.
     */
    override fun get(): Any {
        return f5.n_2(
            Executors.newSingleThreadExecutor(),
            0
        )
    }

    override fun k(key: z3.d_2): File? {
        return null
    }

    override fun l(factory: v_2): f4.p_2<Any, Any> {
        return AppModelLoader()
    }

    open fun n(kClass: KClass<*>, typeArgumentsSerializers: List<*>) {
    }

    open fun o(manager: PackageManager, s: String): Array<Signature>? {
        // getPackageInfo throws NameNotFoundException for an unknown package name.
        return manager.getPackageInfo(s, 64).signatures
    }

    override fun then(task: Task<Any?>): Any? {
        return null
    }

    companion object {
        @JvmStatic
        fun m(response: j0_2?): j0_2? {
            if (response?.g != null) {
                return response.f().apply { g = null }.a()
            }
            return response
        }

        @JvmStatic
        fun p(
            s: String?
        ): Boolean {
            return !s.equals("Connection", ignoreCase = true) &&
                    !s.equals("Keep-Alive", ignoreCase = true) &&
                    !s.equals("Proxy-Authenticate", ignoreCase = true) &&
                    !s.equals("Proxy-Authorization", ignoreCase = true) &&
                    !s.equals("TE", ignoreCase = true) &&
                    !s.equals("Trailers", ignoreCase = true) &&
                    !s.equals("Transfer-Encoding", ignoreCase = true) &&
                    !s.equals("Upgrade", ignoreCase = true)
        }
    }
}
