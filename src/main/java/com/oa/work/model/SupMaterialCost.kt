/*
 * Immutable holder for one material cost entry; every field is an optional String defaulting to
 * null.
 */
package com.oa.work.model

data class SupMaterialCost(
    val id: String? = null,
    val idStr: String? = null,
    val materialName: String? = null,
    val money: String? = null,
    val priceId: String? = null,
    val suttle: String? = null,
    val unitPrice: String? = null
)
