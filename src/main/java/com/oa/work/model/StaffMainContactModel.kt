/*
 * Holds one staff contact record; every field is nullable and defaults to null.
 */
package com.oa.work.model

/**
 * Only dutyType is var, so it alone can be reassigned after construction.
 */
data class StaffMainContactModel(
    /** 岗位 */
    var dutyType: String? = null,
    /** 姓名 */
    val name: String? = null,
    /** 联系电话 */
    val phone: String? = null,
    /** 人员ID */
    val supId: String? = null,
    /** 职责 */
    val title: String? = null,
    /** 修改人员id */
    val updateBy: String? = null,
    /**修改时间 */
    val updateTime: String? = null
)
