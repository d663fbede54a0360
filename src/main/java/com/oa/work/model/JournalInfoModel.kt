/*
 * Holds one journal (daily work log) entry: its recipients, attachments, read status and comments.
 * Every field is nullable and read-only except readIds, which callers can reassign. The journal
 * property copies the subset that JournalModel also declares into a new JournalModel, leaving this
 * object unchanged.
 */
package com.oa.work.model

import com.briverel.common.ui.model.ContactModel
import com.briverel.common.ui.model.FileModel
import com.briverel.common.ui.model.GroupInfoModel

/**
 * 日志实体
 */
class JournalInfoModel(//收到参与人的Id字符串以，隔开
    val acceptGroups: String? = null,
    //收到人的Id字符串以，隔开
    val acceptIds: String? = null,
    //是否删除
    val deleteTag: String? = null,
    // 议题讨论或协调事项
    val discussionTopic: String? = null,
    // 工作文件ids(上传文件返回的用，号分割的id字符串)
    val fileIds: String? = null,
    // 工作文件
    val fileList: List<FileModel>? = null,
    // 需要协助解决的问题或建议
    val helpWork: String? = null,
    // 日志记录ID
    val id: String? = null,
    val leaveWork: String? = null,
    // 明日重点工作
    val nextWork: String? = null,
    val remark: String? = null,
    // 日志类型
    val type: Int? = null,
    // 用户Id
    val userId: String? = null,
    // 			用户姓名
    val userName: String? = null,
    // 			用户头像
    val icon: String? = null,
    // 今日工作内容
    val workContent: String? = null,
    // 今日工作汇总（分享内容）
    val workSummary: String? = null,
// 		工作相关图片ids(上传图片返回的用，号分割的id字符串)
    val imgIds: String? = null,//图片id

    val imgList: List<FileModel>? = null,//图片Url
    // 收到参与人的姓名
    val acceptNames: String? = null,
    var readIds: String?=null,
    val readNames: String? = null,
    // 创建时间
    val createTime: String? = null,
    //收到群组
    val groupList: List<GroupInfoModel>? = null,
    //用户
    val userList: List<ContactModel>? = null,
    // 已读列表
    val readUserList: List<ContactModel>? = null,
    //未读列表
    val notReadUserList: List<ContactModel>? = null,
    //评论列表
    val commentList: List<CmtModel>? = null
){
    /**
     * Computed on every access, so each read builds a fresh JournalModel, and edits to it never
     * flow back here. Only the ids and text fields are copied. deleteTag, the name, list, icon and
     * createTime fields are left out, and isSendMsg stays null, so a caller needing those must set
     * them on the result.
     */
    val journal: JournalModel
        get() {
            // Starts from all-null defaults, so any source field that is null here stays null in
            // the result.
            val journalModel = JournalModel()
            journalModel.acceptGroups = acceptGroups
            journalModel.acceptIds = acceptIds
            journalModel.discussionTopic = discussionTopic
            journalModel.fileIds = fileIds
            journalModel.helpWork = helpWork
            journalModel.id = id
            journalModel.imgIds = imgIds
            journalModel.leaveWork = leaveWork
            journalModel.nextWork = nextWork
            journalModel.remark = remark
            // type is copied as a nullable Int, so a missing type stays null instead of becoming
            // 0.
            journalModel.type = type
            journalModel.userId = userId
            journalModel.workContent = workContent
            journalModel.workSummary = workSummary
            return journalModel
        }
}
