/*
 * Holds the detail fields of one standard record as an immutable data class, with every property
 * nullable and defaulting to null, so a caller can supply any subset of fields.
 */
package com.oa.buy.model

import com.briverel.common.ui.model.FileModel

/**
 * As a data class, equals, hashCode and copy cover all listed properties; attachments exist both
 * as a single attachment string and as a list of FileModel.
 */
data class StandardDetModel(
    val addType: Int? = null,
    val attachment: String? = null,
    val attachmentVOList: List<FileModel>? = null,
    val code: String? = null,
    val createTime: String? = null,
    val effectiveDate: String? = null,
    val enable: Int? = null,
    val failReason: String? = null,
    val id: Int? = null,
    val idStr: String? = null,
    val materialNames: String? = null,
    val name: String? = null,
    val oldCode: String? = null,
    val oldId: String? = null,
    val orgId: String? = null,
    val processInstanceId: String? = null,
    val processType: Int? = null,
    val publishDate: String? = null,
    val remark: String? = null,
    val status: Int? = null,
    val submitTime: String? = null,
    val type: Int? = null,
    val typeStr: String? = null,
    val updateTime: String? = null
)
