/*
 * Groups a purchase-related record into one flat set of nullable properties, each defaulting to
 * null, so callers can build an instance naming only the fields they have.
 */
package com.oa.buy.model

/**
 * As a data class it compares by all these values and gets copy and componentN. Amounts, counts
 * and dates such as supAmount, num and plannedDate are kept as String, so callers parse them; only
 * superMoon and status are Int.
 */
data class ContentMap(
    val applyOpenId: String? = null,
    val month: String? = null,
    val applyTime: String? = null,
    val applyUserName: String? = null,
    val materialId: String? = null,
    val materialName: String? = null,
    val materialType: String? = null,
    val name: String? = null,
    val orgName: String? = null,
    val processMode: String? = null,
    val reason: String? = null,
    val supAmount: String? = null,
    val supId: String? = null,
    val superMoon: Int? = null,
    val theme: String? = null,
    val batchNo: String? = null,
    val orderNo: String? = null,
    val orderNumber: String? = null,
    val plannedDate: String? = null,
    val orderId: String? = null,
    val materialSpec: String? = null,
    val num : String? = null,
    /*
    供应商名称或基础分类名称
     */
    val supName: String? = null,
    val baseName: String? = null,
    val remark:String? = null,
    val status: Int? = null,
    val id:String? = null
)
