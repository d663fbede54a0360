/*
 * Request parameters that add sort orders to the base Params; the orders list is created only on
 * the first putOrders call.
 */
package com.briverel.common.ui.model

import com.briverel.base.https.Params
import org.json.JSONArray
import org.json.JSONObject

/**
 * Request parameters of the app's modules: [Params] plus the sort orders of a page query, sent as
 * "orders": [{"column": …, "asc": …}]. The Int and Boolean forms build the same empty body as the
 * plain one.
 */
class CommonParams : Params {
    private val orders by lazy { OrdersParams() }

    constructor() : super()
    constructor(type: Int) : super()
    constructor(isInt: Boolean) : super()
    constructor(json: JSONObject) : super(json)
    constructor(array: JSONArray, type: Int) : super(array, type)

    /** Adds one sort order; orders are sent in the order they are added. */
    fun putOrders(column: String, asc: Boolean?) {
        orders.put(column, asc)
        // After each addition, writes the value of every order so far under "orders" again, so the
        // body always carries the whole list.
        put("orders", orders.value())
    }
}
