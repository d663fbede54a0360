/*
 * Holds one contract record as a flat set of optional values: every property is a nullable String
 * except orderList, a nullable list of string-to-string maps, and each defaults to null. All
 * properties are val, so a changed record must be made with copy.
 */
package com.oa.work.model

/**
 * Since every parameter has a default, the class can be built with no arguments or any subset of
 * named ones; as a data class it gets equals, hashCode, toString and copy over every property,
 * comparing orderList by content.
 */
data class OrderContractDetModel(
    val amount: String? = null,
    val amountStr: String? = null,
    val approvals: String? = null,
    val baseId: String? = null,
    val baseName: String? = null,
    val cancelReason: String? = null,
    val companyContact: String? = null,
    val companyMobile: String? = null,
    val contractCode: String? = null,
    val contractId: String? = null,
    val contractNo: String? = null,
    val contractStatus: String? = null,
    val createBy: String? = null,
    val createDate: String? = null,
    val createTime: String? = null,
    val docTitle: String? = null,
    val downloadUrl: String? = null,
    val failReason: String? = null,
    val fileUrl: String? = null,
    val finishTime: String? = null,
    val firstCustomerId: String? = null,
    val firstName: String? = null,
    val firstRejectReason: String? = null,
    val firstSignTime: String? = null,
    val firstSignTransNo: String? = null,
    val firstStatus: String? = null,
    val generateTime: String? = null,
    val id: String? = null,
    val idStr: String? = null,
    val oldId: String? = null,
    val orderList: List<Map<String, String>>? = null,
    val processInstanceId: String? = null,
    val secondCustomerId: String? = null,
    val secondRejectReason: String? = null,
    val secondSignTime: String? = null,
    val secondSignTransNo: String? = null,
    val secondStatus: String? = null,
    val signOrder: String? = null,
    val signTime: String? = null,
    val status: String? = null,
    val supContact: String? = null,
    val supId: String? = null,
    val supMobile: String? = null,
    val supName: String? = null,
    val totalNum: String? = null,
    val type: String? = null,
    val typeStr: String? = null,
    val viewpdfUrl: String? = null
)
