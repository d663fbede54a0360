/*
 * Immutable value pairing a material's amount and remarks with an optional list of SupNameModel
 * entries.
 */
package com.oa.work.model

data class MonthlyBuyPlanCentralizedModel(
    val amount: String? = null,
    val materialName: String? = null,
    val remark: String? = null,
    val remarkId: String? = null,
    val supNameList: List<SupNameModel>? = null,
)
