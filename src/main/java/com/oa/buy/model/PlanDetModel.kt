package com.oa.buy.model

/**
 * Every property is a nullable String defaulting to null, so an instance can be built from any
 * subset of fields. Quantities, dosages and dates stay as text, so callers must parse them and
 * handle null or non-numeric values. Slots one to five each repeat the same amount, arrival date
 * and order amount trio. Equality and copy cover every property.
 */
data class PlanDetModel(
    val amount: String? = null, // 数量
    val mainUnit: String? = null, // 主单位
    val arrivalDate: String? = null, // 到货时间
    val baseMainId: String? = null, // 基础主表ID
    val createBy: String? = null, // 创建用户
    val createTime: String? = null, // 创建时间
    val dayDosage: String? = null, // 日用量
    val deleteTag: String? = null, // 删除标识
    val excess: String? = null, // 超额数量
    val exessCause: String? = null, // 超额原因
    val fiveAmount: String? = null, // 五号数量
    val fiveArrivalDate: String? = null, // 五号到货日期
    val fiveOrderAmount: String? = null, // 五号下单数量
    val fourAmount: String? = null, // 四号数量
    val availableTime: String? = null, // 可用时间
    val fourArrivalDate: String? = null, // 四号到货日期
    val fourOrderAmount: String? = null, // 四号下单数量
    val id: String? = null, // ID
    val idStr: String? = null, // ID 字符串
    val mainId: String? = null, // 主ID
    val materialId: String? = null, // 物料ID
    val materialName: String? = null, // 物料名称
    val modeTransport: String? = null, // 运输方式
    val number: String? = null, // 编号
    val oneAmount: String? = null, // 一号数量
    val oneArrivalDate: String? = null, // 一号到货日期
    val oneOrderAmount: String? = null, // 一号下单数量
    val orgId: String? = null, // 机构ID
    val orgName: String? = null, // 机构名称
    val packSpec: String? = null, // 包装规格
    val packSpecName: String? = null, // 包装规格名称
    val warehouseName: String? = null, // 仓库名称
    val planType: String? = null, // 计划类型
    val purpose: String? = null, // 用途
    val remark: String? = null, // 备注
    val source: String? = null, // 来源
    val spec: String? = null, // 规格
    val supId: String? = null, // 供应商ID
    val supName: String? = null, // 供应商名称
    val threeAmount: String? = null, // 三号数量
    val threeArrivalDate: String? = null, // 三号到货日期
    val threeOrderAmount: String? = null, // 三号下单数量
    val twoAmount: String? = null, // 二号数量
    val twoArrivalDate: String? = null, // 二号到货日期
    val twoOrderAmount: String? = null, // 二号下单数量
    val updateBy: String? = null, // 修改用户
    val updateTime: String? = null, // 修改时间
    val userId: String? = null, // 用户ID
    val warehouse: String? = null, // 仓库
)
