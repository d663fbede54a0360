/*
 * Holds one supplier price quote for a feed product: its cost parts, profit figures, unit and
 * checked prices, payment and supply terms, record audit fields, and a nested list of raw material
 * costs. Every value is a nullable string that defaults to null, so a quote can be built from any
 * subset of fields, and nothing here parses or checks the numbers.
 */
package com.oa.buy.model

/**
 * As a data class, two quotes are equal when all 26 properties match, including the material cost
 * lists compared element by element.
 */
data class SupQuotedPriceModel(
    // 运费
    val carriageCost: String? = null,

    // 创建人
    val createBy: String? = null,

    // 创建时间
    val createTime: String? = null,

    // 删除标记
    val deleteTag: String? = null,

    // 饲料名称
    val feedName: String? = null,

    // 成品费
    val finishedCost: String? = null,

    // ID
    val id: String? = null,

    val idStr: String? = null,

    val idsList: String? = null,

    // 管理费
    val managerCost: String? = null,

    // 核价
    val nuclearPrice: String? = null,

    // 其他说明
    val otherRemark: String? = null,

    // 包装费
    val packagingCost: String? = null,

    // 付款方式
    val paymentMethod: String? = null,

    // 利润率
    val profitMargin: String? = null,

    // 利润金额
    val profitMoney: String? = null,

    // 利润率
    val profitRate: String? = null,

    val rateMoney: String? = null,

    // 返利年份
    val rebateYear: String? = null,

    // 规格
    val specificationModel: String? = null,

    // 供应商ID
    val supId: String? = null,

    // 原材料成本列表
    val supMaterialCostList: List<SupMaterialCost>? = null,

    // 供货月份
    val supplyMonth: String? = null,

    // 单价
    val unitPrice: String? = null,

    // 更新人
    val updateBy: String? = null,

    // 更新时间
    val updateTime: String? = null
)
