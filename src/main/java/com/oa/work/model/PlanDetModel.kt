/*
 * Holds one plan detail record as a flat set of nullable text properties, with no behaviour beyond
 * what a Kotlin data class generates. Amount, arrival date and order amount fields repeat in five
 * numbered groups, one through five, beside a single ungrouped amount and arrival date.
 */
package com.oa.work.model

/**
 * Every property defaults to null, so callers can build an instance from any subset with named
 * arguments; equals, hashCode, copy and toString cover all constructor properties. Amounts and
 * dates stay as Strings and are neither parsed nor validated here, so consumers must handle null
 * or malformed text themselves.
 */
data class PlanDetModel(
    val amount: String? = null,
    val mainUnit: String? = null,
    val arrivalDate: String? = null,
    val baseMainId: String? = null,
    val createBy: String? = null,
    val createTime: String? = null,
    val dayDosage: String? = null,
    val deleteTag: String? = null,
    val excess: String? = null,
    val exessCause: String? = null,
    val fiveAmount: String? = null,
    val fiveArrivalDate: String? = null,
    val fiveOrderAmount: String? = null,
    val fourAmount: String? = null,
    val fourArrivalDate: String? = null,
    val fourOrderAmount: String? = null,
    val id: String? = null,
    val idStr: String? = null,
    val mainId: String? = null,
    val materialId: String? = null,
    val materialName: String? = null,
    val modeTransport: String? = null,
    val number: String? = null,
    val oneAmount: String? = null,
    val oneArrivalDate: String? = null,
    val oneOrderAmount: String? = null,
    val orgId: String? = null,
    val orgName: String? = null,
    val packSpec: String? = null,  // 规格包装ID
    val packSpecName: String? = null,  // 规格包装名称
    val warehouseName: String? = null, // 仓库名称
    val planType: String? = null,
    val purpose: String? = null,
    val remark: String? = null,
    val source: String? = null,
    val spec: String? = null,
    val supId: String? = null,
    val supName: String? = null,
    val threeAmount: String? = null,
    val threeArrivalDate: String? = null,
    val threeOrderAmount: String? = null,
    val twoAmount: String? = null,
    val twoArrivalDate: String? = null,
    val twoOrderAmount: String? = null,
    val updateBy: String? = null,
    val updateTime: String? = null,
    val userId: String? = null,
    val warehouse: String? = null
)
