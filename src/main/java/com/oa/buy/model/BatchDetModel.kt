package com.oa.buy.model

//批量订单计划明细对象
data class BatchDetModel(
	//价格(人工录入)
	val amount: Double?=null,
	val amountStr: String?=null,
	/**
	 * 到货情况
	 */
	val arrivalStatus: Int?=null,
	/**
	 * 到货时间
	 */
	val arrivalTime: String?=null,
	/**
	 * 基地ID
	 */
	val baseId: String?=null,
	val baseName: String?=null,
	/**
	 * 仓库号
	 */
	val baseNo: String?=null,
	/**
	 * 回复时间
	 */
	val confirmTime: String?=null,
	/**
	 * 合同编号
	 */
	val contractCode: String?=null,
	/**
	 * 合同ID
	 */
	val contractId: String?=null,
	/**
	 * 创建者
	 */
	val createBy: String?=null,
	/**
	 * 创建时间
	 */
	val createTime: String?=null,
	/**
	 * 删除标记
	 */
	val deleteTag: Int?=null,
	/**
	 * 服务id
	 */
	val fddContractId: String?=null,
	/**
	 * 完成时间
	 */
	val finishTime: String?=null,
	/**
	 * id
	 */
	val id: Int?=null,
	/**
	 * 记录自己id
	 */
	val idStr: String?=null,
	val lockStatus: Int?=null,
	/**
	 * 主材单位
	 */
	val mainUnit: String?=null,
	val materialId: String?=null,
	/**
	 * 物料
	 */
	val materialName: String?=null,
	val materialSpec: String?=null,
	/**
	 * 物料大类（数据字典）
	 */
	val materialType: String?=null,
	/**
	 * 大类code（用；隔开）
	 */
	val materialTypes: String?=null,
	/**
	 * 价格变更信息
	 */
	val modifyPrice: String?=null,
	/**
	 * 父级明细id
	 */
	val modifyPriceDetailId: String?=null,
	/**
	 * 采购数量
	 */
	val num: Int?=null,
	/**
	 * 父采购原采购id
	 */
	val oldOrderId: String?=null,
	/**
	 * 父采购原采购no
	 */
	val oldOrderNo: String?=null,
	/** 故障列表 */
	val orderFaultList: List<OrderFaultModel>? = null,
	/**
	 * 批量订单ID
	 */
	val orderNo: String?=null,
	/**
	 * 采购计划id
	 */
	val planId: String?=null,
	/**
	 * 计划时间
	 */
	val plannedDate: String?=null,
	/**
	 * 价格明细ID
	 */
	val priceDetailId: String?=null,
	/**
	 * 数据来源
	 */
	val priceSource: String?=null,
	/**
	 * 流单理由
	 */
	val purpose: String?=null,
	/**
	 * 流单理由展示用
	 */
	val purposeStr: String?=null,
	/**
	 * 规格
	 */
	val specs: String?=null,
	/**
	 * 规格名称
	 */
	val specsName: String?=null,
	/**
	 * 规格数量
	 */
	val specsNum: String?=null,
	/**
	 * 订单状态
	 */
	val status: Int?=null,
	/**
	 * 库存数量
	 */
	val storageNum: Int?=null,
	/**
	 * 库存数量
	 */
	val storageNum2: String?=null,
	/**
	 * 入库状态
	 */
	val storageStatus: Int?=null,
	val storageTime: String?=null,
	/**
	 * 供应商Id
	 */
	val supId: String?=null,
	/**
	 * 供应商名称
	 */
	val supName: String?=null,
	/**
	 * 同步状态
	 */
	val syncStatus: Int?=null,
	/**
	 * 运输方式
	 */
	val transport: String?=null,
	val transportStr: String?=null,
	/**
	 * 类型
	 */
	val type: Int?=null,
	/**
	 * 单价
	 */
	val unitPrice: Int?=null,
	val unitPriceStr: String?=null,
	/**
	 * 更新者
	 */
	val updateBy: String?=null,
	/**
	 * 更新时间
	 */
	val updateTime: String?=null,
	/**
	 * 所属仓库
	 */
	val warehouse: String?=null,
	/**
	 * 所属仓库名称
	 */
	val warehouseName: String?=null,
	val orderBatchList: List<ContentMap>?=null,
)
