/*
 * Summarizes one material's amounts, with suppliers nested as SummarySupNameModel entries.
 */
package com.oa.buy.model

data class BuyPlanCentralizedSummaryModel(
    val amount: String? = null,
    val materialName: String? = null,
    val sumAmount: String? = null,
    val supNameList: List<SummarySupNameModel>? = null
)
