package com.oa.work.model

/**
 * One row of detialList. This is a plain class, not a data class, so equality is by reference and
 * there is no copy(). Prices are strings, and this class does not compute priceChange from
 * priceBefore and priceAfter.
 */
class PriceDetTableModel(

    val applyOpenId: String? = null, //申请人openid
    val applyTime: String? = null, //申请时间
    val baseId: String? = null, //基准价id
    val baseName: String? = null,
    val commitTime: String? = null, //提交时间
    val completeTime: String? = null, //完成时间
    val createTime: String? = null, //创建时间
    val deleteTag: String? = null,
    val effectiveStatus: String? = null, //生效状态
    val effectiveTime: String? = null, //生效时间
    val fare: String? = null, //运费
    val id: String? = null, //主键
    val idStr: String? = null,
    val materialId: String? = null, //物料id
    val materialName: String? = null, //物料名
    val materialTypeName: String? = null,
    val priceAfter: String? = null, //调价后
    val priceBefore: String? = null, //调价前
    val priceChange: String? = null, //变化差值
    val priceCost: String? = null, //成本价
    val priceDiscount: String? = null, //建议折扣价
    val priceId: String? = null,
    val priceNo: String? = null, //调价编号
    val spec: String? = null, //规格
    val supName: String? = null, //供应商名称
    val updateTime: String? = null, //更新时间
)
