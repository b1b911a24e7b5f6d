/*
 * Wraps one JSON ad entry whose fields delegate to the JSONObject; isValid needs unitId, source
 * and type non-empty.
 */
package com.library.ad.remoteconfig

import org.json.JSONObject

class AdEntity(json: JSONObject) {
    val unitId: String by json
    val source: String by json
    val type: String by json
    val priority: Int by json
    val extra: String by json

    fun isValid(): Boolean {
        return unitId.isNotEmpty() && source.isNotEmpty() && type.isNotEmpty()
    }
}
