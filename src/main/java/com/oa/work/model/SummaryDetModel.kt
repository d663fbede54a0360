package com.oa.work.model

/**
 * Amounts, order counts and proportions are strings, so arithmetic needs parsing first.
 */
data class SummaryDetModel (
    /** 基站标称功率 下单数量 总功率 */
    val amount: String? = null,
    /** 物品单位 */
    val mainUnit: String? = null,
    /** 物品名称 */
    val materialName: String? = null,
    /** 下单数量 */
    val orderNum: String? = null,
    /** 发单片区 */
    val orgName: String? = null,
    /** 占比 */
    val proportion: String? = null,
    /** 供应商名称 */
    val supName: String? = null,
)
