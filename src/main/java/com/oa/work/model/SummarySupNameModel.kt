/*
 * Groups summary detail rows under one supplier, with that supplier's proportion.
 */
package com.oa.work.model

data class SummarySupNameModel(
    /** 详细数据 */
    val detailList: List<SummaryDetModel>? = null,
    /** 占比 */
    val proportion: String? = null,
    /** 供应商名称 */
    val supName: String? = null,
)
