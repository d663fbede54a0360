/*
 * Holds one summary detail row as nullable strings, each defaulting to null when absent.
 */
package com.oa.buy.model

data class SummaryDetModel(
    val amount: String? = null,
    val mainUnit: String? = null,
    val materialName: String? = null,
    val orderNum: String? = null,
    val orgName: String? = null,
    val proportion: String? = null,
    val supName: String? = null
)
