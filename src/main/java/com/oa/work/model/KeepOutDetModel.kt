/*
 * Holds one detail record whose fields are all nullable and default to null, so an instance can be
 * built from any subset of values.
 */
package com.oa.work.model

import com.briverel.common.ui.model.FileModel

/**
 * detailUrlList may be null or may hold null FileModel entries, so readers must check both levels.
 */
data class KeepOutDetModel(
    val attachmentId: String? = null,
    val auditStatus: String? = null,
    val detailUrlList: List<FileModel?>? = null,
    val grade: String? = null,
    val id: String? = null,
    val idStr: String? = null,
    val level: String? = null,
    val materialId: String? = null,
    val materialName: String? = null,
    val orgId: String? = null,
    val processInstanceId: String? = null,
    val processMode: String? = null,
    val reason: String? = null,
    val status: String? = null,
    val supId: String? = null,
    val supName: String? = null,
    val type: String? = null,
    val updateBy: String? = null,
    val updateTime: String? = null,
    val verdict: String? = null,
    val year: String? = null
)
