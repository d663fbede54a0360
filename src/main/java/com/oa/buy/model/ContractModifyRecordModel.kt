/*
 * Holds one contract change record: old and new id, name and URL strings under a contract id, with
 * audit fields.
 */
package com.oa.buy.model

/**
 * All properties default to null, so any subset may be given.
 */
data class ContractModifyRecordModel(
    val code: Int? = null,
    val contractId: Int? = null,
    val createBy: String? = null,
    val createTime: String? = null,
    val id: Int? = null,
    val idStr: String? = null,
    val newId: String? = null,
    val newName: String? = null,
    val newUrl: String? = null,
    val oldId: String? = null,
    val oldName: String? = null,
    val oldUrl: String? = null,
    val remark: String? = null,
    val type: Int? = null,
    val updateBy: String? = null,
    val updateTime: String? = null
)
