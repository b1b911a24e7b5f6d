/*
 * Holds one object whose job is fixed by `kind` and which reuses `holder` and `position`
 * differently for each job. As a JSON reader, `holder` is a tokenizer and `position` counts object
 * nesting. As a text buffer, they are a char array and its filled length. As a transcoder, they
 * are a bitmap format and a quality. As a billing listener, `position` counts reconnect attempts
 * or picks an override request name, and `holder` is a pending call or a client.
 */
package app.core2

import android.graphics.Bitmap
import android.view.View
import app.billing.ui.BillingManager
import app.core.AppState
import app.log.Logger
import async.Incomplete
import async.SuspendedCall
import bytes.BytesResource
import com.google.android.gms.internal.play_billing.zzc
import com.google.android.gms.internal.play_billing.zzie
import com.google.android.gms.internal.play_billing.zzp
import com.google.android.gms.internal.play_billing.zzr
import com.google.android.material.bottomsheet.BottomSheetBehavior
import connection.ConnectionListener
import jsonmodel.JsonConfig
import jsonmodel.JsonList
import jsonmodel.JsonMap
import jsonmodel.JsonNode
import jsonmodel.JsonNullValue
import jsonmodel.JsonText
import jsonmodel.JsonValue
import jsonparse.CharBufferPool
import jsonparse.JsonTokenizer
import options.TranscodeOptions
import resource.ResourceHolder
import viewcommand.ViewCommand
import java.io.ByteArrayOutputStream
import java.io.Serializable
import java.util.ArrayList
import java.util.Arrays
import java.util.LinkedHashMap

class BillingSession : zzr, ConnectionListener, ViewCommand, Transcoder {

    /**
     * Set once by a constructor and read by `toString` to decide whether `holder` is a char
     * buffer.
     */
    @JvmField
    val kind: Int
    @JvmField
    var holder: Any? = null
    @JvmField
    var position: Int = 0


    /**
     * Kind 7 leaves `holder` null, so a `CharArray` must be assigned before `append`,
     * `ensureCapacity`, `release` or `toString`. Every other kind here starts as a JPEG encoder at
     * quality 100 for `transcode`.
     */
    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            7 -> { /* 空实现 */ }
            else -> {
                this.holder = Bitmap.CompressFormat.JPEG
                this.position = 100
            }
        }
    }

    constructor(position: Int, serializable: Serializable?, kind: Int) {
        this.kind = kind
        this.position = position
        this.holder = serializable
    }

    constructor(holder: SuspendedCall<*>?) {
        this.kind = 9
        this.holder = holder
        this.position = 0
    }

    constructor(holder: Any?, position: Int, kind: Int) {
        this.kind = kind
        this.holder = holder
        this.position = position
    }

    /**
     * Kind 8 reads JSON from the tokenizer, and `position` starts at a nesting depth of 0.
     */
    constructor(config: JsonConfig?, lexer: JsonTokenizer?) {
        this.kind = 8
        this.holder = lexer
        this.position = 0
    }

    companion object {
        /**
         * Reads one object inside a `DeepRecursiveFunction`. Each member value is read through
         * `scope.callRecursive`, so deeper values use heap frames rather than the thread stack.
         */
        @JvmStatic
        suspend fun readObject(session: BillingSession, scope: DeepRecursiveScope<Unit, JsonNode>): JsonNode {
            val lexer = session.holder as JsonTokenizer
            var next = lexer.consumeToken(6.toByte())
            // A token 4 right after the opening token is reported as a leading comma.
            if (lexer.peekToken() == 4.toByte()) JsonTokenizer.fail(lexer, "Unexpected leading comma", 0, 6)
            val map = LinkedHashMap<String, JsonNode>()
            while (lexer.canConsumeValue()) {
                val key = lexer.consumeString()
                lexer.consumeToken(5.toByte())
                map[key] = scope.callRecursive(Unit)
                next = lexer.nextToken()
                // After each member, token 4 keeps the loop going, token 7 ends it, and any other
                // token fails.
                if (next != 4.toByte()) {
                    if (next != 7.toByte()) {
                        JsonTokenizer.fail(lexer, "Expected end of the object or comma", 0, 6)
                    }
                    break
                }
            }
            // If `next` still equals 6, the closing token 7 is consumed here. A loop that stopped
            // on token 4 means a comma with no member after it.
            if (next == 6.toByte()) {
                lexer.consumeToken(7.toByte())
            } else if (next == 4.toByte()) {
                JsonTokenizer.fail(lexer, "Unexpected trailing comma", 0, 6)
            }
            return JsonMap(map)
        }
    }

    /**
     * Hands `position` to the bottom sheet behaviour's `H` and always reports the command as
     * handled.
     */
    override fun perform(view: View?): Boolean {
        (holder as BottomSheetBehavior<*>).H(position)
        return true
    }

    /**
     * Grows the buffer only when its size is not strictly above `offset + count`. The new size is
     * the larger of that sum and `offset * 2`. With 16 chars, offset 10 and count 8, the sum is 18
     * and the buffer grows to 20. With count 15 it grows to 25.
     */
    fun ensureCapacity(offset: Int, count: Int) {
        val required = count + offset
        val chars = holder as CharArray
        if (chars.size > required) return
        val doubled = offset * 2
        holder = Arrays.copyOf(chars, if (required < doubled) doubled else required)
    }

    /**
     * Dispatches on the next token: 1 or 0 gives a scalar, 6 an object, 8 an array, and anything
     * else fails.
     */
    fun read(): JsonNode {
        val lexer = holder as JsonTokenizer
        val token = lexer.peekToken()
        when {
            token == 1.toByte() -> return readValue(true)
            token == 0.toByte() -> return readValue(false)
            token == 6.toByte() -> {
                val element: JsonNode
                // `position` is raised on each object entry. When it reaches exactly 200, that
                // object and everything inside it are read by the heap-based function below, so
                // very deep input cannot overflow the stack.
                if (++position != 200) {
                    var next = lexer.consumeToken(6.toByte())
                    if (lexer.peekToken() == 4.toByte()) JsonTokenizer.fail(lexer, "Unexpected leading comma", 0, 6)
                    val map = LinkedHashMap<String, JsonNode>()
                    while (lexer.canConsumeValue()) {
                        val key = lexer.consumeString()
                        lexer.consumeToken(5.toByte())
                        map[key] = read()
                        next = lexer.nextToken()
                        if (next != 4.toByte()) {
                            if (next != 7.toByte()) {
                                JsonTokenizer.fail(lexer, "Expected end of the object or comma", 0, 6)
                            }
                            break
                        }
                    }
                    when (next) {
                        6.toByte() -> lexer.consumeToken(7.toByte())
                        4.toByte() -> JsonTokenizer.fail(lexer, "Unexpected trailing comma", 0, 6)
                    }
                    element = JsonMap(map)
                } else {
                    // Deep nesting continues on the heap instead of the call stack
                    element = DeepRecursiveFunction<Unit, JsonNode> {
                        when (val nested = lexer.peekToken()) {
                            1.toByte() -> readValue(true)
                            0.toByte() -> readValue(false)
                            6.toByte() -> readObject(this@BillingSession, this)
                            8.toByte() -> readArray()
                            else -> JsonTokenizer.fail(
                                lexer,
                                "Cannot begin reading element, unexpected token: $nested",
                                0,
                                6
                            )
                        }
                    }.invoke(Unit)
                }
                // Undoes the increment so that sibling objects see the same depth.
                position--
                return element
            }
            token == 8.toByte() -> return readArray()
            else -> JsonTokenizer.fail(lexer, "Cannot begin reading element, unexpected token: $token", 0, 6)
        }
    }

    /**
     * Encodes the bitmap with the stored format and quality, then recycles the source resource.
     * The caller gets only the new byte resource back.
     */
    override fun transcode(resource: ResourceHolder, options: TranscodeOptions?): ResourceHolder {
        val stream = ByteArrayOutputStream()
        (resource.get() as Bitmap).compress(holder as Bitmap.CompressFormat, position, stream)
        resource.recycle()
        return BytesResource(stream.toByteArray())
    }

    /**
     * Collects elements until the tokenizer has no value to consume. A token after an element
     * other than 4 (comma) or 9 fails, reporting the tokenizer's position.
     */
    fun readArray(): JsonList {
        val lexer = holder as JsonTokenizer
        var next = lexer.nextToken()
        if (lexer.peekToken() == 4.toByte()) JsonTokenizer.fail(lexer, "Unexpected leading comma", 0, 6)
        val list = ArrayList<JsonNode>()
        while (lexer.canConsumeValue()) {
            list.add(read())
            next = lexer.nextToken()
            if (next != 4.toByte()) {
                val atEnd = if (next == 9.toByte()) 1 else 0
                val pos = lexer.position
                if (atEnd == 0) JsonTokenizer.fail(lexer, "Expected end of the array or comma", pos, 4)
            }
        }
        // If `next` is still 8, the closing token 9 is consumed here. A final token of 4 means a
        // trailing comma.
        when (next) {
            8.toByte() -> lexer.consumeToken(9.toByte())
            4.toByte() -> JsonTokenizer.fail(lexer, "Unexpected trailing comma", 0, 6)
        }
        return JsonList(list)
    }

    /**
     * Only an unquoted `null` becomes `JsonNullValue`. A quoted "null" stays text, marked as a
     * string.
     */
    fun readValue(isString: Boolean): JsonValue {
        val lexer = holder as JsonTokenizer
        val s: String = if (isString) lexer.consumeString() else lexer.consumeStringLenient()
        return if (!isString && s == "null") JsonNullValue else JsonText(s, isString)
    }

    /**
     * Returns the buffer to the shared pool only if the pool total stays strictly under its limit.
     * Under a limit of 1500 with 1000 already held, a 400-char buffer is kept and a 600-char one
     * is dropped. The pool is locked for both the check and the update.
     */
    fun release() {
        val chars = holder as CharArray
        synchronized(CharBufferPool) {
            val total = CharBufferPool.totalChars
            if (chars.size + total < CharBufferPool.maxTotalChars) {
                CharBufferPool.totalChars = total + chars.size
                CharBufferPool.buffers.addLast(chars)
            }
        }
    }

    /**
     * Empty text returns early. Otherwise the text is copied at the current length after growing
     * the buffer, and `position` advances by the text length.
     */
    fun append(text: String) {
        val length = text.length
        if (length == 0) return
        ensureCapacity(position, length)
        val chars = holder as CharArray
        val offset = position
        text.toCharArray(chars, offset, 0, text.length)
        position += length
    }

    /**
     * `position` counts reconnect attempts. Reconnects happen while it is 0, 1 or 2, so after
     * three attempts it stays at 3 and only logs.
     */
    override fun onBillingServiceDisconnected() {
        Logger.log("Billing", "与GP客户端连接失败，已重试${position}次，${if (position < 3) "继续重试" else "已达最大重试次数：${position + 1}"}")
        if (position < 3) { BillingManager.instance.connect(this); position++ }
    }

    override fun onBillingSetupFinished(result: ResponseResult) {
        Logger.log("Billing", "与GP客户端成功建立连接，可以执行查询、购买操作了")
        // A result code of 0 counts as success.
        val ok = result.code == 0
        @Suppress("UNCHECKED_CAST")
        val call = holder as SuspendedCall<Boolean>
        // Resumes the suspended call only while its state is still `Incomplete`, so a repeated
        // setup callback is ignored. An exception from resuming goes to `AppState.reportError`.
        val assigned: Any? = SuspendedCall.state.get(call)
        if (assigned !is Incomplete) return
        try {
            call.resumeWith(Result.success(ok))
        } catch (e: Exception) { AppState.reportError() }
    }

    /**
     * `position` selects the request name sent to the override service. Values 2 to 6 have their
     * own names, and any other value asks for product details.
     */
    override fun zza(callback: zzp): Any {
        val client = holder as BillingClientCore
        val requestType = position
        try {
            // A missing service is turned into an exception so that it takes the same failure path
            // as a failed call.
            if (client.overrideService == null) throw NullPointerException()
            client.overrideService!!.zza(
                client.context.packageName,
                when (requestType) {
                    2 -> "LAUNCH_BILLING_FLOW"
                    3 -> "ACKNOWLEDGE_PURCHASE"
                    4 -> "CONSUME_ASYNC"
                    5 -> "IS_FEATURE_SUPPORTED"
                    6 -> "START_CONNECTION"
                    else -> "QUERY_PRODUCT_DETAILS_ASYNC"
                },
                OverrideCallback(callback)
            )
        } catch (e: Exception) {
            // On any failure, the error is reported with code 28, logged, and the callback still
            // receives 0.
            val reason = zzie.BILLING_OVERRIDE_SERVICE_CALL_EXCEPTION
            client.reportFailure(28, BillingResults.overrideError, reason)
            zzc.zzo("BillingClientTesting", "An error occurred while retrieving billing override.", e)
            callback.zzb(0)
        }
        // The same label is returned whether or not the call succeeded.
        return "billingOverrideService.getBillingOverride"
    }

    /**
     * Kind 7 renders only the filled part of the buffer, chars 0 up to `position`.
     */
    override fun toString(): String =
        when (kind) {
            7 -> {
                val chars = holder as CharArray
                String(chars, 0, position)
            }
            else -> super.toString()
        }
}
