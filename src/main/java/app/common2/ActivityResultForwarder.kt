/*
 * Adapts an activity-result callback to a lambda, passing the result's fields a and b as result
 * code and data.
 */
package app.common2

import android.content.Intent
import e.a_2
import e.b_2

class ActivityResultForwarder(val callback: (resultCode: Int, data: Intent?) -> Unit) :
    b_2<a_2> {
    override fun b(result: a_2) {
        callback(result.a, result.b)
    }
}
