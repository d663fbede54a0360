/*
 * Carries one centralized buy-plan row of material, spec, number, supplier, org, user, status and
 * process instance. Every property is a nullable String defaulting to null.
 */
package com.oa.buy.model

data class BuyPlanCentralizedModel(
    val baseFinishTime: String? = null,
    val createTime: String? = null,
    val id: String? = null,
    val jcFinishTime: String? = null,
    val mainId: String? = null,
    val materialName: String? = null,
    val month: String? = null,
    val number: String? = null,
    val orgName: String? = null,
    val processInstanceId: String? = null,
    val purpose: String? = null,
    val spec: String? = null,
    val status: String? = null,
    val supName: String? = null,
    val userName: String? = null
)
