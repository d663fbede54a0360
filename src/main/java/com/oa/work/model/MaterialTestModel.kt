/*
 * Holds one material test record as an immutable value; every property is nullable and null by
 * default, so callers can set only the fields they have, by name.
 */
package com.oa.work.model

import com.briverel.common.ui.model.FileModel

/**
 * Being a data class, equals, hashCode and copy cover all listed properties; times, flags and ids
 * are all kept as plain strings.
 */
data class MaterialTestModel(
    val applyOpenId: String? = null,
    val comment: String? = null,
    val createBy: String? = null,
    val createTime: String? = null,
    val deleteTag: String? = null,
    val deptName: String? = null,
    val deptNo: String? = null,
    val id: String? = null,
    val idStr: String? = null,
    val idsList: String? = null,
    val isCommit: String? = null,
    val materialId: String? = null,
    val materialName: String? = null,
    val processInstanceId: String? = null,
    val reportIds: String? = null,
    val reportUrlList: List<FileModel>? = null,
    val status: String? = null,
    val supId: String? = null,
    val type: String? = null,
    val updateBy: String? = null,
    val updateTime: String? = null,
    val userId: String? = null,
    val userName: String? = null,
)
