/*
 * Holds one record as plain read-only values with no logic of its own, and every property defaults
 * to null, so an instance can be built from any subset of fields.
 */
package com.oa.work.model

import com.briverel.common.ui.model.FileModel

/**
 * Times, flags and id lists are all kept as raw strings. The only typed fields are reportUrlList
 * and supAddress. Equality and copy cover every property.
 */
data class InspectModel(
    val applyOpenId: String? = null,
    val createBy: String? = null,
    val createTime: String? = null,
    val deleteTag: String? = null,
    val deptName: String? = null,
    val deptNo: String? = null,
    val endTime: String? = null,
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
    val source: String? = null,
    val startTime: String? = null,
    val status: String? = null,
    val supAddress: SupAddressModel? = null,
    val supId: String? = null,
    val type: String? = null,
    val updateBy: String? = null,
    val updateTime: String? = null,
    val userId: String? = null,
    val userName: String? = null
)
