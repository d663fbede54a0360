/*
 * Immutable record pairing a supName and proportion with a nullable detailList.
 */
package com.oa.buy.model

data class SupNameModel(
    val detailList: List<SupDetailModel>? = null,
    val proportion: String? = null,
    val supName: String? = null
)
