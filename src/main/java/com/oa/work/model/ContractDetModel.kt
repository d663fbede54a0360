/*
 * Holds one contract's detail record as immutable, nullable properties, each defaulting to null,
 * so an instance can be built with no arguments or any subset of named fields.
 */
package com.oa.work.model

/**
 * Being a data class, equality, hashCode, toString and copy all use every property. Contract type
 * is the only numeric field. Times, statuses and flags are kept as raw strings, so nothing is
 * parsed or validated here. The first and second party each have their own status, sign time,
 * transaction number and reject reason, but only the first party has a name field.
 */
data class ContractDetModel(
    val applicantId: String? = null,
    val applicantName: String? = null,
    val applyFailReason: String? = null,
    val applyStatus: String? = null,
    val applyTime: String? = null,
    val cancelReason: String? = null,
    val contractCode: String? = null,
    val contractNo: String? = null,
    val contractStatus: String? = null,
    val contractType: Int? = null,
    val correlation: String? = null,
    val createBy: String? = null,
    val createTime: String? = null,
    val deleteTag: String? = null,
    val docId: String? = null,
    val docTitle: String? = null,
    val downloadUrl: String? = null,
    val fileUrl: String? = null,
    val firstCustomerId: String? = null,
    val firstName: String? = null,
    val firstRejectReason: String? = null,
    val firstSignTime: String? = null,
    val firstSignTransNo: String? = null,
    val firstStatus: String? = null,
    val generateTime: String? = null,
    val id: String? = null,
    val idStr: String? = null,
    val manual: String? = null,
    val secondCustomerId: String? = null,
    val secondRejectReason: String? = null,
    val secondSignTime: String? = null,
    val secondSignTransNo: String? = null,
    val secondStatus: String? = null,
    val signOrder: String? = null,
    val signTime: String? = null,
    val supId: String? = null,
    val supName: String? = null,
    val templateId: String? = null,
    val updateBy: String? = null,
    val updateTime: String? = null,
    val viewpdfUrl: String? = null
)
