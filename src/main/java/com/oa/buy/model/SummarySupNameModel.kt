/*
 * Groups SummaryDetModel rows under one supName and proportion; every field may be null.
 */
package com.oa.buy.model

data class SummarySupNameModel(
    val detailList: List<SummaryDetModel>? = null,
    val proportion: String? = null,
    val supName: String? = null
)
