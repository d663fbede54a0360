/*
 * Holds one record as a flat set of optional values, all strings except the integer codes type and
 * materialType, with no behaviour beyond what a data class generates.
 */
package com.oa.work.model

/**
 * Every property defaults to null, so a caller can build an instance with no arguments or name
 * only the fields it has. Equality, hashCode, toString and copy all use every property.
 */
data class DevelopMonadModel(
    val applyOpenId: String? = null,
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
    val orgIdEnd: String? = null,
    val orgIdStart: String? = null,
    val orgNameEnd: String? = null,
    val orgNameStart: String? = null,
    val processInstanceId: String? = null,
    val status: String? = null,
    val supId: String? = null,
    val testAskTime: String? = null,
    val testContent: String? = null,
    val testName: String? = null,
    val testObject: String? = null,
    val type: Int? = null,
    val materialType: Int? = null,
    val updateBy: String? = null,
    val updateTime: String? = null,
    val userId: String? = null,
    val userIdEnd: String? = null,
    val userIdStart: String? = null,
    val userName: String? = null,
    val userNameEnd: String? = null,
    val userNameStart: String? = null
)
