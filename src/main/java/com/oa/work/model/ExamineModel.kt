/*
 * Carries one record of process, task, department, user and timing fields, plus a mutable
 * isSelected flag. Equality looks only at id and isSelected, so changing the flag changes which
 * records compare equal.
 */
package com.oa.work.model

/**
 * Every property except isSelected is nullable and defaults to null, so any subset of fields can
 * be given; isSelected starts at 0 and is the only var.
 */
data class ExamineModel(
        val actType: String? = null,//类型
        val applyTime: String? = null,//申请时间
        val assignee: String? = null,//代理人ID
        val dataId: String? = null,
        val deptName: String? = null,//部门名称
        val deptNo: String? = null,//部门编号
        val description: String? = null,//说明
        val dueDate: String? = null,//逾期时间
        val duration: String? = null,//天数
        val executionId: String? = null,//执行实例ID
        val id: String? = null,
        val materialType: String? = null,//耗材类别
        val name: String? = null,//标题
        val noticeIds: String? = null,//公示ids
        val noticeNames: String? = null,//公示名称
        val owner: String? = null,//拥有者id
        val priority: String? = null,//重要性
        val processId: String? = null,//流程部署id
        val processInstanceId: String? = null,//流程id
        val processName: String? = null,//流程名称
        val processNo: String? = null,//流程编号
        val processStatus: Int? = null,
        val processTypeId: String? = null,//流程类别
        val processTypeName: String? = null,//流程类别名称
        val reason: String? = null,//撤回理由/驳回理由
        val taskDefinitionKey: String? = null,//流程task key
        val taskEndTime: String? = null,//任务结束时间
        val taskId: String? = null,//任务ID
        val taskName: String? = null,//任务名称
        val taskStartTime: String? = null,//任务开始时间
        val uniqueId: String? = null,//唯一id
        var isSelected: Int = 0,
        val endTime: String? = null,
        val parentDeptName: String? = null,
        val userId: String? = null,
        val userName: String? = null,
        val createTime: String? = null,
        val taskNumber:Int? = null,//任务节点数量
        val optType: Int? = null) {
    // Two records are equal when id and isSelected both match, whatever the other fields hold;
    // e.g. id "7" with flag 0 and id "7" with flag 1 are unequal, while two null ids with the same
    // flag are equal.
    override fun equals(other: Any?): Boolean {
        if (other is ExamineModel) {
            if (other.isSelected == isSelected && other.id == id) {
                return true
            }
        }
        // Null and any non-ExamineModel argument end up here.
        return false
    }
}
