/*
 * Describes one buy type; only name is a var, so it can change in place.
 */
package com.oa.buy.model

data class BuyTypeModel(
    val id: String? = null,
    val idStr: String? = null,
    val level: String? = null,
    var name: String? = null,
    val remark: String? = null
)
