/*
 * Compares a text span with a stored query string as a match callback, and also serves as a SQL
 * query object with a kind code. An exact match rewrites the match flags and returns false. For
 * kind 4, toString encloses the query in angle brackets.
 */
package app.core2

import android.text.TextUtils
import app.util.StringHelper
import database.SqlArguments
import database.SqlQuery
import matching.MatchCallback
import matching.MatchInfo

class QueryFilter : SqlQuery, MatchCallback {

    val kind: Int
    override var query: String?

    @Override override fun onDone(c: SqlArguments) {

    }

    @Override override fun checkMatch(s: CharSequence, start: Int, end: Int, uInfo: MatchInfo): Boolean {
        // A null query never equals the span, so this returns true.
        if (TextUtils.equals(s.subSequence(start, end), query)) {
            // keep the two low bits and set bit 4
            uInfo.flags = uInfo.flags and 3 or 4
            return false
        }
        return true
    }

    constructor(kind: Int) : this(null, kind)

    constructor(query: String?, kind: Int) {
        this.kind = kind
        this.query = query
    }

    override fun toSelf(): Any {
        return this
    }

    /**
     * Without an explicit kind, the kind defaults to 1.
     */
    constructor(query: String) : this(query, 1)


    @Override override fun toString(): String {
        return when (kind) {
            4 -> StringHelper.appendStringAndChar(StringBuilder("<"), query, '>')
            else -> super.toString()
        }
    }
}
