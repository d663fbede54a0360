/*
 * Describes one stocked item with its minimum and maximum stock levels, kept as strings.
 */
package com.oa.work.model

/**
 * Extra details come in list as string-to-string maps, or null when absent.
 */
data class StockDetModel(
    /** 详细信息集合 */
    val list: List<Map<String, String>>? = null,
    /** 物品名称 */
    val materialName: String? = null,
    /** 最高备货量 */
    val maxNum: String? = null,
    /** 最低备货量 */
    val minNum: String? = null,
    /** 备货原因 */
    val reason: String? = null,
    /** 类型 */
    val type: String? = null
)
