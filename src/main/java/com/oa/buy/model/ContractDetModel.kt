/*
 * Holds one contract record with two signing parties, each with its own customer id, status, sign
 * time, transaction number and rejection reason, along with document links, a validity range, an
 * amount and attached files. Every property is nullable and defaults to null, so any subset can be
 * supplied and absent values stay null. Attachments use FileModel and material qualification names
 * use MaterialNamesModel.
 */
package com.oa.buy.model

import com.briverel.common.ui.model.FileModel

/**
 * As a data class, its equality, hashCode, toString and copy cover all constructor properties.
 * Only materialNames and attachmentList are var and can be reassigned after construction.
 * contractType and signType are Int, while the other status fields are String.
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
    /**
     * 第一个人签署后 拒绝意见
     */
    val firstRejectReason: String? = null,
    val firstSignTime: String? = null,
    val firstSignTransNo: String? = null,
    val firstStatus: String? = null,
    val generateTime: String? = null,
    val id: String? = null,
    val idStr: String? = null,
    val manual: String? = null,
    val secondCustomerId: String? = null,
    /**
     * 第二个人签署后 拒绝意见
     */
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
    val viewpdfUrl: String? = null,
    val newSupName: String? = null,
    var materialNames: String? = null,
    var attachmentList: List<FileModel>? = null, // 附件
    val materialQualitNamesList: List<MaterialNamesModel>? = null,
    val contractMoney: String? = null, // 合同金额
    val validityStart: String? = null, // 有效期开始
    val validityEnd: String? = null, // 有效期结束
    val signType: Int? = null,
)
