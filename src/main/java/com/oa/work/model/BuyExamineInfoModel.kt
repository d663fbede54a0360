package com.oa.work.model

import com.briverel.common.ui.model.ContactModel
import com.briverel.common.ui.model.FileModel

/**
 * desc   : 采购审批信息模型
 */
data class BuyExamineInfoModel(
    val actType: String? = null,
    val applyTime: String? = null,
    val candidates: String? = null,
    val content: String? = null,
    val contentMap: ContentMap? = null,
    val createTime: String? = null,
    val deptName: String? = null,
    val deptNo: String? = null,
    val id: String? = null,
    val idStr: String? = null,
    val noticeIds: String? = null,
    val noticeNames: String? = null,
    val processId: String? = null,
    val processInstanceId: String? = null,
    val processName: String? = null,
    val processStatus: Int? = null,
    val processTypeId: String? = null,
    val processTypeName: String? = null,
    val reason: String? = null, //原因
    val uniqueId: String? = null, //编号
    val updateTime: String? = null,
    val userId: String? = null,
    val userName: String? = null,
    var realityEndTime: String? = null,
    val taskDefinitionKey: String? = null,
    val taskEndTime: String? = null,
    val taskId: String? = null,
    val taskName: String? = null,
    val taskStartTime: String? = null,
    val fileIds: String? = null,
    val fileList: List<FileModel>? = null,
    val imgIds: String? = null,
    val imgList: List<FileModel>? = null,
    val name: String? = null,
    var approval: Int? = null,
    var taskNumber: Int? = null,
    var noticeList: MutableList<ContactModel>? = null,
    val userList: MutableList<ContactModel>? = null,
    var ownerMap: ContactModel? = null,
    var processList: MutableList<ProcessDetModel>? = null,
    var isVisible:Boolean =false,
)
