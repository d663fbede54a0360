/*
 * Holds a set of pricing values, such as cost, profit, rate, payment and supply terms, together
 * with a nested list of SupMaterialCost entries.
 */
package com.oa.work.model

/**
 * Every property defaults to null, so any subset can be omitted when an instance is built. All of
 * them except supMaterialCostList are Strings, so numeric values must be parsed before doing
 * arithmetic.
 */
data class SupQuotedPriceModel(
    val carriageCost: String? = null,
    val createBy: String? = null,
    val createTime: String? = null,
    val deleteTag: String? = null,
    val feedName: String? = null,
    val finishedCost: String? = null,
    val id: String? = null,
    val idStr: String? = null,
    val idsList: String? = null,
    val managerCost: String? = null,
    val nuclearPrice: String? = null,
    // 其他备注
    val otherRemark: String? = null,
    val packagingCost: String? = null,
    val paymentMethod: String? = null,
    val profitMargin: String? = null,
    val profitMoney: String? = null,
    val profitRate: String? = null,
    val rateMoney: String? = null,
    val rebateYear: String? = null,
    val specificationModel: String? = null,
    val supId: String? = null,
    val supMaterialCostList: List<SupMaterialCost>? = null,
    val supplyMonth: String? = null,
    val unitPrice: String? = null,
    val updateBy: String? = null,
    val updateTime: String? = null
)
