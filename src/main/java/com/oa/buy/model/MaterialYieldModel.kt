/*
 * Holds supId, supplyMaterial and yieldMonth as nullable strings, each defaulting to null.
 */
package com.oa.buy.model

data class MaterialYieldModel(
    val supId: String? = null,
    val supplyMaterial: String? = null,
    val yieldMonth: String? = null
)
