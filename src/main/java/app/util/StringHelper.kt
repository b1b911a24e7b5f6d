/*
 * Stateless helpers for building strings, naming integer codes, closing resources and doing small
 * arithmetic. Each method works only on its arguments, and the methods that take a builder append
 * to the caller's StringBuilder.
 */
package app.util

import android.content.ContentProviderClient
import android.content.res.TypedArray
import android.drm.DrmManagerClient
import android.media.MediaDrm
import android.media.MediaMetadataRetriever
import java.util.HashMap
import java.util.Locale
import java.util.concurrent.ExecutorService

object StringHelper {

    /**
     * E.g. (5, "id", "x") gives "id5x".
     */
    fun joinWithNumber(number: Int, prefix: String, suffix: String): String {
        return StringBuilder(prefix)
            .append(number)
            .append(suffix)
            .toString()
    }

    fun concatTwo(prefix: String, middle: String): String {
        return prefix.plus(middle)
    }

    fun concatThree(first: String, second: String, third: String): String {
        return first.plus(second).plus(third)
    }

    fun concatFour(first: String, second: String, third: String, fourth: String): String {
        return StringBuilder(first)
            .append(second)
            .append(third)
            .append(fourth)
            .toString()
    }

    fun joinTwo(prefix: String, suffix: String): String {
        return StringBuilder(prefix)
            .append(suffix)
            .toString()
    }

    /**
     * The number goes before middle and the builder is returned still open: ("a", "b", 7) gives
     * "a7b".
     */
    fun buildLongString(prefix: String, middle: String, number: Long): StringBuilder {
        return StringBuilder(prefix)
            .append(number)
            .append(middle)
    }

    /**
     * Uses the runtime class, so a boxed Int gives "java.lang.Integer" plus the suffix.
     */
    fun classNameWith(obj: Number, suffix: String): String {
        return obj.javaClass.name.plus(suffix)
    }

    fun containsLowercase(
        localeMessage: String,
        target: String,
        resultMessage: String,
        keyword: String
    ): Boolean {
        // Only target and keyword are used; the keyword is not lowercased, so a keyword with
        // capitals never matches.
        val lowercaseObj = target.lowercase(Locale.getDefault())
        return lowercaseObj.contains(keyword)
    }

    fun toLowerWithLocale(
        locale: Locale,
        localeMessage: String,
        target: String,
        locale2: Locale,
        resultMessage: String
    ): String {
        // Only target and locale2 affect the result.
        return target.lowercase(locale2)
    }

    /**
     * Changes the given builder and returns its whole contents, not just the appended part.
     */
    fun appendIntAndString(builder: StringBuilder, index: Int, suffix: String): String {
        return builder.append(index)
            .append(suffix)
            .toString()
    }

    fun appendStringAndChar(
        builder: StringBuilder, middle: String, suffix: Char
    ): String {
        return builder.append(middle)
            .append(suffix)
            .toString()
    }

    /**
     * Codes 1 to 9 map to names; any other code throws NullPointerException.
     */
    fun alignmentName(code: Int): String {
        return when (code) {
            1 -> "NONE"
            2 -> "LEFT"
            3 -> "TOP"
            4 -> "RIGHT"
            5 -> "BOTTOM"
            6 -> "BASELINE"
            7 -> "CENTER"
            8 -> "CENTER_X"
            9 -> "CENTER_Y"
            else -> throw NullPointerException()
        }
    }

    /**
     * An unknown code gives the text "null", not a null reference.
     */
    fun cacheStrategyName(code: Int): String {
        return when (code) {
            1 -> "LOCAL"
            2 -> "REMOTE"
            3 -> "DATA_DISK_CACHE"
            4 -> "RESOURCE_DISK_CACHE"
            5 -> "MEMORY_CACHE"
            else -> "null"
        }
    }

    fun closeResource(resource: AutoCloseable?) {
        // The parameter is AutoCloseable, so every non-null value matches the first branch and is
        // closed; null falls to the else and throws IllegalArgumentException.
        when (resource) {
            is AutoCloseable -> resource.close()
            is ExecutorService -> ServerTask.shutdown(resource)
            is TypedArray -> resource.recycle()
            is MediaMetadataRetriever -> resource.release()
            is MediaDrm -> resource.release()
            is DrmManagerClient -> resource.release()
            is ContentProviderClient -> resource.release()
            else -> {
                throw IllegalArgumentException()
            }
        }
    }

    fun putTwoEntries(
        firstValue: Int,
        map: HashMap<String, Int>,
        firstKey: String,
        secondValue: Int,
        secondKey: String
    ) {
        // If both keys are equal, the second value wins.
        map[firstKey] = firstValue
        map[secondKey] = secondValue
    }

    /**
     * Codes 1 and 3 give a brace and 2 and 4 a bracket, matching closeBracket; other codes throw
     * NullPointerException.
     */
    fun openBracket(code: Int): Char {
        return when (code) {
            1 -> '{'
            2 -> '['
            3 -> '{'
            4 -> '['
            else -> throw NullPointerException()
        }
    }

    fun closeBracket(code: Int): Char {
        return when (code) {
            1 -> '}'
            2 -> ']'
            3 -> '}'
            4 -> ']'
            else -> throw NullPointerException()
        }
    }

    /**
     * Codes 1 to 3 give false, 4 and 5 give true, and any other code throws NullPointerException.
     */
    fun isSpecialType(code: Int): Boolean {
        return when (code) {
            1, 2, 3 -> false
            4, 5 -> true
            else -> throw NullPointerException()
        }
    }

    fun appendFour(
        builder: StringBuilder,
        first: Int,
        middle: String,
        number: Int,
        suffix: String
    ) {
        builder.append(first)
            .append(middle)
            .append(number)
            .append(suffix)
    }

    /**
     * E.g. base 5, weight 2, scale 3 and offset 1 give 1 + 3 × 3 = 10.
     */
    fun scaleValue(base: Float, weight: Float, scale: Float, offset: Float): Float {
        return offset + ((base - weight) * scale)
    }

    fun isNotNull(obj: Any?): Boolean {
        return obj != null
    }
}
