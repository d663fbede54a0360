package com.oa.work.model

/**
 * Every field is nullable with a null default, so an instance may hold any subset of fields;
 * readers must null-check each.
 */
data class NoticeNewsModel (
    val id:String?=null,//消息id
    val name:String?=null,//消息名称
    val is_new:String? = null,//是否新消息
    val num:String? = null,//新消息条数
    val title:String? = null,//新闻标题
    val updateTime:String? = null,//公共
    val detailUrl:String? = null,//新闻详情链接
    val url:String? = null,//新闻图片
    val imgUrl:String? = null,//公共
    val content:String? = null,//新闻内容
    val sort:Int? = null,//公共
    val publishtime:String? = null,//新闻发布时间
    val color:String? = null,//消息icon颜色
    val is_hot:Int? = null,//公共
    val is_red:Int? = null,
    val time:String? = null //消息时间
)
