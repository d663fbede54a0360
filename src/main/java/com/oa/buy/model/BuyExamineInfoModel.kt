/*
 * Carries one approval-process record as a single value: applicant and department details, process
 * and task identifiers and times, attachment lists, contact lists and process steps. Every
 * property has a default, null for all but the non-null isVisible flag, which starts false, so an
 * instance can be built with no arguments or from any subset of fields.
 */
package com.oa.buy.model

import com.briverel.common.ui.model.ContactModel
import com.briverel.common.ui.model.FileModel
import com.oa.work.model.ProcessDetModel

/**
 * As a data class, its equals, hashCode, toString and copy cover every constructor property,
 * including the var ones; fields such as approval, processList and isVisible can be reassigned
 * after construction, and copy carries over their current values.
 */
data class BuyExamineInfoModel (
    val actType: String?=null,
    val applyTime: String?=null,
    val candidates: String?=null,
    val content: String?=null,
    val contentMap: ContentMap?=null,
    val createTime: String?=null,
    val deptName: String?=null,
    val deptNo: String?=null,
    val id: String?=null,
    val idStr: String?=null,
    val noticeIds: String?=null,
    val noticeNames: String?=null,
    val processId: String?=null,
    val processInstanceId: String?=null,
    val processName: String?=null,
    val processStatus: Int?=null,
    val processTypeId: String?=null,
    val processTypeName: String?=null,
    val reason: String?=null,
    val uniqueId: String?=null,
    val updateTime: String?=null,
    val userId: String?=null,
    val userName: String?=null,
    var realityEndTime: String?=null,
    val taskDefinitionKey: String?=null,
    val taskEndTime: String?=null,
    val taskId: String?=null,
    val taskName: String?=null,
    val taskStartTime: String?=null,
    val fileIds: String?=null,
    val fileList: List<FileModel>?=null,
    val imgIds: String?=null,
    val imgList: List<FileModel>?=null,
    val name: String?=null,
    var approval: Int?=null,
    var taskNumber:Int?=null,
    var noticeList: List<ContactModel>?=null,
    val userList: List<ContactModel>?=null,
    var ownerMap: ContactModel?=null,
    var processList:List<ProcessDetModel>?=null,
    var isVisible:Boolean=false
)
