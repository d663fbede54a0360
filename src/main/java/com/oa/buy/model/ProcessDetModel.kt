/*
 * Holds one approval record as a mutable data class: company, reason, form ID, status codes and
 * times, with every field nullable and null by default.
 */
package com.oa.buy.model

/**
 * Equality and hashCode cover all thirteen vars, so changing one alters the hash of an instance
 * already stored in a set.
 */
data class ProcessDetModel(
    var icon: String? = null,
    var id: String? = null,
    var orgName: String? = null,//公司名称
    var name: String? = null,
    var reason: String? = null,//理由
    var groupId: String? = null,
    var deptNo: String? = null,//部门编号
    var fieldId: String? = null,//表单ID
    var status: String? = null,//状态：0待审核1已审核9作废
    var time: String? = null,//结束时期
    var auditTime: String? = null,//更新时期
    var type:Int? = null,//审核状态:3:已完成;1:审核中
    var isAdd:Int? = null,//驳回一次置为0
)
