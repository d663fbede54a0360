/*
 * Carries one customized process entry with apply number, theme, attachment files, process
 * instance id, status and several user lists held as plain strings.
 */
package com.oa.buy.model

import com.briverel.common.ui.model.FileModel

/**
 * Each property is nullable with a null default.
 */
data class CustomizeProcessModel(
    val applyNo: String? = null,
    val applyUser: String? = null,
    val attachmentList: List<FileModel>? = null,
    val candidates: String? = null,
    val ccUsers: String? = null,
    val createTime: String? = null,
    val explains: String? = null,
    val id: String? = null,
    val processInstanceId: Int? = null,
    val status: String? = null,//	流程状态
    val theme: String? = null,
    val type: Int? = null,
    val noticeMessage :String? = null ,
    val typeName: String? = null,
    val viewUsers: String? = null
)
