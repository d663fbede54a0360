/*
 * Holds one record's details as an immutable value whose fields are all optional, with no logic
 * beyond what a Kotlin data class generates.
 */
package com.oa.buy.model

import com.briverel.common.ui.model.FileModel

/**
 * Every property is nullable and defaults to null, so ThemeDetModel() with no arguments is valid
 * and readers must null-check each field; equals, hashCode and copy use every property,
 * attachmentList included.
 */
data class ThemeDetModel(
    val attachment: String? = null,
    val attachmentList: List<FileModel>? = null,
    val baseMainIds: String? = null,
    val buyPlanType: String? = null,
    val category: String? = null,
    val id: String? = null,
    val idStr: String? = null,
    val invalidTime: String? = null,
    val jcFlag: String? = null,
    val mainRemark: String? = null,
    val materialApproveClassify: String? = null,
    val materialType: String? = null,
    val month: String? = null,
    val number: String? = null,
    val orgId: String? = null,
    val planType: String? = null,
    val processInstanceId: String? = null,
    val processType: String? = null,
    val reason: String? = null,
    val source: String? = null,
    val status: String? = null,
    val stockDate: String? = null,
    val superMoon: Int? = null,
    val theme: String? = null,
    val userId: String? = null
)
