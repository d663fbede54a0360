/*
 * Holds a record of text values as a Kotlin data class, with no logic beyond the generated equals,
 * hashCode, copy and toString.
 */
package com.oa.buy.model

/**
 * All fourteen properties are nullable Strings defaulting to null, so callers may pass any subset
 * by name.
 */
data class SupDetailModel(
    val amount: String? = null,
    val availableTime: String? = null,
    val newsMainUnit: String? = null,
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
    val twoAmount: String? = null
)
