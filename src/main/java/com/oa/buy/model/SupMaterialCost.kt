/*
 * Immutable record holding money, suttle and unitPrice as nullable strings, not numbers.
 */
package com.oa.buy.model

data class SupMaterialCost(
	val id: String? = null,
	val idStr: String? = null,
	val materialName: String? = null,
	val money: String? = null,
	val priceId: String? = null,
	val suttle: String? = null,
	val unitPrice: String? = null
)
