/*
 * Holds one record of material, stock and amount values, all as nullable strings, with no parsing
 * or checks done here.
 */
package com.oa.work.model

/**
 * Every property defaults to null, so an instance can be built from any subset of fields, even
 * none.
 */
data class SupDetailModel(
    val amount: String? = null,
    val availableTime: String? = null,
    val dayDosage: String? = null,
    val fiveAmount: String? = null,
    val fourAmount: String? = null,
    val materialName: String? = null,
    val oneAmount: String? = null,
    val spec: String? = null,
    val stock: String? = null,
    val supName: String? = null,
    val threeAmount: String? = null,
    val transitStock: String? = null,
    val twoAmount: String? = null,
)
