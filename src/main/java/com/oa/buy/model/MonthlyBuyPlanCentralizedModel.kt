package com.oa.buy.model

/**
 * Describe:集采计划明细
 */
data class MonthlyBuyPlanCentralizedModel (
    val amount: String? = null,
    val materialName: String? = null,
    val remark: String? = null,
    val remarkId: String? = null,
    val supNameList: MutableList<SupNameModel>? = null,


)
