package com.oa.buy.model

/**
 * All fields are nullable with null defaults, so OrderFaultModel() builds with no arguments, and
 * any field, even id, num or type, may be null.
 */
data class OrderFaultModel(
    val batchId: String?=null,
    val batchNo: String?=null,
    val createBy: String?=null,// 创建者
    val createTime: String?=null,// 创建时间
    val deleteTag: String?=null,// 删除标志
    val id: Int?=null,// id
    val idStr: String?=null,// id
    val mainUnit: String?=null,// 主品名
    val num: Int?=null,// 【数量】
    val orderId: String?=null,// 生产订单
    val orderNo: String?=null,// 订单编号
    val plannedDate: String?=null,// 计划进场时间
    val reason: String?=null,// 原因
    val reasonStr: String?=null,// 原因
    val relationOrderId: String?=null,// 关联生产订单id
    val relationOrderNo: String?=null,// 关联生产订单编号
    val solution: String?=null,// 解决方案
    val solutionStr: String?=null,// 解决方案
    val type: Int?= null,// 故障类型
    val updateBy: String?=null,// 更新者
    val updateTime: String?=null// 更新时间
)
