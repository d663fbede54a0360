/*
 * Mutable journal entry with only ids, text fields and a notify flag, without the names, lists or
 * read state of JournalInfoModel, whose journal property fills it in.
 */
package com.oa.work.model

/**
 * As a data class whose fields are all mutable, its equality and hash code change whenever any
 * field is reassigned.
 */
data class JournalModel(//收到参与人的Id字符串以，隔开
    var acceptGroups:String? = null,
    //收到人的Id字符串以，隔开
    var acceptIds:String? = null,
    //是否删除
    var deleteTag:String? = null,
    // 议题讨论或协调事项
    var discussionTopic:String? = null,
    // 工作文件ids(上传文件返回的用，号分割的id字符串)
    var fileIds:String? = null,
    // 需要协助解决的问题或建议
    var helpWork:String? = null,
    // 日志记录ID
    var id:String? = null,
    // 工作相关图片ids(上传图片返回的用，号分割的id字符串)
    var imgIds:String? = null,
    var leaveWork:String? = null,
    // 明日重点工作
    var nextWork:String? = null,
    var remark:String? = null,
    // 日志类型
    var type:Int? = null,
    // 用户Id
    var userId:String? = null,
    // 今日工作内容
    var workContent:String? = null,
    // 今日工作汇总（分享内容）
    var workSummary:String? = null,
    // 是否发送通知
     var isSendMsg:Int? = null
)
