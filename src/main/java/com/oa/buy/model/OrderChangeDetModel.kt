/*
 * Holds one order change entry as plain data: old and new values in oldNum/newNum and
 * oldDate/newDate, beside material, supplier, order, plan and process instance fields, with no
 * behaviour of its own.
 */
package com.oa.buy.model

/**
 * Every property is a nullable String defaulting to null, so an instance can be built from any
 * subset of fields and numbers or dates stay unparsed text.
 */
data class OrderChangeDetModel (
    val baseId: String? = null,
    val baseName: String? = null,
    val baseNo: String? = null,
    val changeType: String? = null,
    val changeTypeStr: String? = null,
    val createBy: String? = null,
    val createTime: String? = null,
    val deleteTag: String? = null,
    val failReason: String? = null,
    val id: String? = null,
    val idStr: String? = null,
    val mainUnit: String? = null,
    val materialId: String? = null,
    val materialName: String? = null,
    val materialSpec: String? = null,
    val materialType: String? = null,
    val newDate: String? = null,
    val newNum: String? = null,
    val oldDate: String? = null,
    val oldNum: String? = null,
    val orderId: String? = null,
    val orderNo: String? = null,
    val orgName: String? = null,
    val planId: String? = null,
    val processInstanceId: String? = null,
    val remark: String? = null,
    val status: String? = null,
    val supName: String? = null,
    val type: String? = null,
)
