/*
 * Holds one order record as flat read-only fields, each a nullable String defaulting to null, so
 * any subset can be passed by name.
 */
package com.oa.work.model

/**
 * As a data class, equals, hashCode and copy use every property, so two orders with equal id but
 * different status are unequal. Amount, num and unitPrice are text and need parsing before
 * arithmetic.
 */
data class OrderModel(
    val amount: String? = null,
    val arrivalStatus: String? = null,
    val arrivalTime: String? = null,
    val baseId: String? = null,
    val baseName: String? = null,
    val confirmTime: String? = null,
    val contractId: String? = null,
    val createBy: String? = null,
    val createTime: String? = null,
    val deleteTag: String? = null,
    val finishTime: String? = null,
    val id: String? = null,
    val idStr: String? = null,
    val lockStatus: String? = null,
    val mainUnit: String? = null,
    val materialName: String? = null,
    val materialSpec: String? = null,
    val modifyPrice: String? = null,
    val num: String? = null,
    val oldOrderId: String? = null,
    val orderNo: String? = null,
    val planId: String? = null,
    val plannedDate: String? = null,
    val priceSource: String? = null,
    val purpose: String? = null,
    val purposeStr: String? = null,
    val specs: String? = null,
    val specsNum: String? = null,
    val status: String? = null,
    val supName: String? = null,
    val transport: String? = null,
    val transportStr: String? = null,
    val type: String? = null,
    val unitPrice: String? = null,
    val warehouse: String? = null,
)
