package com.oa.buy.model

/**
 * A plain class, not a data class, so equality is by reference and there is no copy(). Every field
 * is nullable with a default, so it can be built with no arguments and absent values stay null.
 * Amounts such as priceBefore and priceChange are strings and must be parsed before arithmetic,
 * which can fail on blank text.
 */
class PriceDetTableModel(
    val addFalg: String? = null,//是否添加新的价格
    val addMaterialTime: String? = null,//	新增加的价格明细行步骤开始值
    val baseId: String? = null,//基地Id
    val baseIds: String? = null,//基地Id
    val baseNames: String? = null,//基地名称
    val createBy: String? = null,//创建人
    val priceUnit: String? = null,
    val fare: String? = null,//非原料期初费用金额（运费、水电费等）
    val id: Int? = null,
    val idStr: String? = null,//id字符串
    val idsList: String? = null,//id数组
    val materialId: String? = null,//材料类型
    val materialIdAndBaseId: String? = null,// 材料名称ID加基地ID
    val materialIdAndBaseIdAndPriceMode: String? = null,// 材料名称ID加基地ID加价格模式
    val materialIds: String? = null,//材料ids
    val materialName: String? = null,//材料名称
    val onlyOneFlag: String? = null,//是否只有一个选项
    val otherMaterialName: String? = null,//包装材名称
    val priceAfter: String? = null,//	抵扣后期初金额
    val priceBefore: String? = null,//抵扣前期初金额
    val priceBefores: String? = null,//	抵扣前期初金额
    val priceChange: String? = null,//涨价金额
    val priceChanges: String? = null,//	涨价金额
    val priceCost: String? = null,//当期成本金额
    val priceDetaiIds: String? = null,
    val priceDiscount: String? = null,//折扣抵款金额
    val priceFactory: String? = null,//厂价
    val priceId: Int? = null,//价格清单Id
    val priceMode: Int? = null,//0 = "底价" 1 = "基价"
    val priceModeName: String? = null,
    val remarks: String? = null,//备注
    val specs: String? = null,// 规格
    val stepEnd: String? = null,//步骤结束值
    val stepFlag: String? = null,//是否是第一次增加或修改价格
    val stepStart: String? = null,//步骤开始值
    val unit: String? = null,//单位名称
    val updateBy: String? = null,//创建人（新增时）\n修改人（修改时）
    val updateTime: String? = null,//创建时间（新增时）\n修改时间（修改时）
    val remark: String? = null,
)
