/*
 * Immutable value grouping a supplier id, material and month, all optional.
 */
package com.oa.work.model

data class MaterialYieldModel(
    val supId: String? = null,
    val supplyMaterial: String? = null,
    val yieldMonth: String? = null,
)
