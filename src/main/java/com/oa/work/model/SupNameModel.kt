package com.oa.work.model

/**
 * 询价部门反馈方案 根据供应商进行分组
 */
data class SupNameModel(
    val detailList: List<SupDetailModel>? = null,
    val proportion: String? = null,
    val supName: String? = null
)
