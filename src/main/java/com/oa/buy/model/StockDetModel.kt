/*
 * Carries stock detail as nullable fields defaulting to null, including a list of string-keyed
 * maps.
 */
package com.oa.buy.model

data class StockDetModel(
    val list: List<Map<String, String>>? = null,
    val materialName: String? = null,
    val maxNum: String? = null,
    val minNum: String? = null,
    val reason: String? = null,
    val type: String? = null
)
