/*
 * Holds one publicity category with its name, order number and audit fields; every field is
 * nullable and defaults to null.
 */
package com.oa.work.model

data class PublicityClassifyModel(
    val createBy: String? = null,
    val createTime: String? = null,
    val id: String? = null,
    val idStr: String? = null,
    val name: String? = null,
    val orderNo: Int? = null,
    val updateBy: String? = null,
    val updateTime: String? = null
)
