/*
 * Holds one inspection record as an immutable value whose properties are all nullable and default
 * to null, so callers can construct it from any subset of named arguments. Text fields are kept as
 * strings, report attachments as two separate FileModel lists, and the supplier address as a
 * nested SupAddressModel.
 */
package com.oa.buy.model

import com.briverel.common.ui.model.FileModel

/**
 * Because this is a data class, equality, hashing and copy cover every constructor property,
 * including both attachment lists and the nested address.
 */
data class InspectModel(
    val applyOpenId: String? = null,

    val createBy: String? = null,

    val createTime: String? = null,

    val deleteTag: String? = null,

    val deptName: String? = null,

    val deptNo: String? = null,

    val endTime: String? = null,

    val conclusion: String? = null,

    val suggestion: String? = null,

    val suggestionName: String? = null,

    val conclusionName: String? = null,

    val id: String? = null,

    val idStr: String? = null,

    val idsList: String? = null,

    val inspectUserName: String? = null,

    val isCommit: String? = null,

    val materialId: String? = null,

    val newSupId: String? = null,

    val processInstanceId: String? = null,

    val reportIds: String? = null,

    val reportUrlList: List<FileModel>? = null,

    val reportList: List<FileModel>? = null,

    val source: String? = null,

    val startTime: String? = null,

    val status: String? = null,

    val supAddress: SupAddressModel? = null,

    val supId: String? = null,

    val type: String? = null,

    val updateBy: String? = null,

    val updateTime: String? = null,

    val userId: String? = null,

    val userName: String? = null,

    val address: String? = null,

    )
