/*
 * Holds one process task entry as a flat record that can be built from partial data, since every
 * field is nullable or defaulted. The only mutable field is isSelected, and it takes part in
 * equality, so changing it on an instance changes what that instance equals.
 */
package com.oa.buy.model

data class BuyExamineModel(
    val actType: String? = null,
    val applyTime: String? = null,
    val assignee: String? = null,
    val dataId: String? = null,
    val deptName: String? = null,
    val deptNo: String? = null,
    val description: String? = null,
    val dueDate: String? = null,
    val duration: String? = null,
    val executionId: String? = null,
    val id: String? = null,
    val materialType: String? = null,
    val name: String? = null,
    val noticeIds: String? = null,
    val noticeNames: String? = null,
    val owner: String? = null,
    val priority: String? = null,
    val processId: String? = null,
    val processInstanceId: String? = null,
    val processName: String? = null,
    val processNo: String? = null,
    val processStatus: Int? = null,
    val processTypeId: String? = null,
    val processTypeName: String? = null,
    val reason: String? = null,
    val taskDefinitionKey: String? = null,
    val taskEndTime: String? = null,
    val taskId: String? = null,
    val taskName: String? = null,
    val taskStartTime: String? = null,
    val uniqueId: String? = null,
    var isSelected:Int = 0,
    val endTime: String? = null,
    val parentDeptName: String? = null,
    val userId: String? = null,
    val userName: String? = null,
    val contentMap: ContentMap? = null,
    val createTime: String? = null,
    val taskNumber: Int? = null,
    val optType: Int? = null,
){
    /**
     * Equality ignores every field except id and isSelected. For example, two entries with id "7"
     * and isSelected 1 are equal even if their names differ, but the same id with isSelected 0
     * versus 1 is not equal. Two null ids with the same isSelected also count as equal.
     */
    override fun equals(other: Any?): Boolean {
        //判断是否是同一个类型
        if (other is BuyExamineModel){
            if (other.isSelected==isSelected && other.id == id){
                return true
            }else{
                return false
            }
        }else{
            // Any other type, including null, is never equal.
            return false
        }
    }
}
