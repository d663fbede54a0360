/*
 * Holds amount and sumAmount as nullable Strings, not numbers, with materialName and a nullable
 * SummarySupNameModel list.
 */
package com.oa.work.model

data class BuyPlanCentralizedSummaryModel(val amount: String? = null,
                                          val materialName: String? = null,
                                          val sumAmount: String? = null,
                                          val supNameList: List<SummarySupNameModel>? = null)
