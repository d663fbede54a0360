/*
 * Carries one stock-rights record: ids, name, allot value and create/update audit fields, all
 * nullable strings.
 */
package com.oa.work.model

/**
 * idStr and idsList are plain strings, not parsed collections; every field defaults to null.
 */
data class StockRightsModel (
    val allot: String? = null,
    val createBy: String? = null,
    val createTime: String? = null,
    val deleteTag: String? = null,
    val id: String? = null,
    val idStr: String? = null,
    val idsList: String? = null,
    val name: String? = null,
    val supId: String? = null,
    val updateBy: String? = null,
    val updateTime: String? = null,
)
