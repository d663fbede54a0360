/*
 * Builds a JSON array of sort entries, each pairing a column with an asc flag, kept in the order
 * put is called.
 */
package com.briverel.common.ui.model

import org.json.JSONArray
import org.json.JSONObject

class OrdersParams {
    private var arr: JSONArray = JSONArray()

    fun clear() {
        // Replaces the array rather than emptying it, so arrays returned earlier by value keep
        // their entries.
        arr = JSONArray()
    }

    fun put(column: String, ace: Boolean?) {
        arr.put(JSONObject().let {
            it.put("column", column)
            it.put("asc", ace)
            it
        })
    }

    fun value(): JSONArray {
        return arr
    }
}
