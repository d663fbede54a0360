package com.oa.work.model

data class CmtModel(
        val id: String? = null,//ID
        val userId: String? = null,//用户id
        val userName: String? = null,//用户昵称
        val content: String? = null,//评论内容
        val icon: String? = null,//头像
        val logId: String? = null,//点评日志ID
        val createBy: String? = null,//创建人
        val createTime: String? = null,//创建时间
        val deleteTag: Int? = null,//删除标志位
        val updateBy: String? = null,//修改人
        val updateTime: String? = null,
        val idStr: String? = null,
        val idsList: Any? = null,
        val pid: String? = null
)
