package com.oa.buy.model

/**
 * Only dutyType is var, so it alone can change after construction.
 */
data class StaffMainContactModel(
    var dutyType: String? = null,//绑定责任职位类型：101商倩 102商助 201农倩 202农助 203备倩 301包装倩
    val name: String? = null,//名称
    val phone: String? = null,//联系电话
    val supId: String? = null,//供应商ID
    val title: String? = null,//标题
    val updateBy: String? = null,//创建人（新增时）\n修改人（修改时）
    val updateTime: String? = null,//创建时间（新增时）\n修改时间（修改时）
)
