/*
 * Holds one record as nullable strings that default to null, so any subset can be supplied.
 */
package com.briverel.common.ui.model

/**
 * Only isSelected is a var, so it can change after construction.
 */
data class NumberModel(
    val code: String? = null,
    val createBy: String? = null,
    val createTime: String? = null,
    val deleteTag: String? = null,
    val id: String? = null,
    val idStr: String? = null,
    val idsList: String? = null,
    val key: String? = null,
    val name: String? = null,
    val seq: String? = null,
    val status: String? = null,
    val updateBy: String? = null,
    val updateTime: String? = null,
    val value: String? = null,
    var isSelected:Int? = null
)
