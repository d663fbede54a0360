/*
 * Holds one detail record, keeping files, images and notified contacts both as id strings and as
 * lists of shared common models.
 */
package com.oa.work.model

import com.briverel.common.ui.model.CandidateModel
import com.briverel.common.ui.model.ContactModel
import com.briverel.common.ui.model.FileModel

/**
 * Every property is nullable and defaults to null, so any subset may be passed; only
 * taskDefinitionKey is a var and can change after construction.
 */
data class ExamineDetModel(
    val fileIds: String? = null,
    val fileList: List<FileModel>? = null,
    val imgIds: String? = null,
    val candidates: String? = null,
    val imgList: List<FileModel>? = null,
    val name: String? = null,
    val approval: Int? = null,
    //通知人
    val noticeIds: String? = null,
    val noticeList: List<ContactModel>? = null,
    val noticeList2: List<ContactModel>? = null,
    val newNoticeList: List<CandidateModel>? = null,
    val userList: List<ContactModel>? = null,
    val ownerMap: ContactModel? = null,
    //所在的节点
    var taskDefinitionKey: String? = null,
    val nextFreeNode: Int? = null,
    val optType:Int?=null
)
