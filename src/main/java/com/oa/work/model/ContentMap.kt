/*
 * Holds one application's details, with every property a nullable String that defaults to null, so
 * callers can name any subset of fields.
 */
package com.oa.work.model

/**
 * Being a data class, it gets value-based equals, hashCode, copy and componentN functions in
 * declaration order; month is set only when processMode marks a change.
 */
data class ContentMap(val applyOpenId: String? = null,
                      val month: String? = null, //变更日期：只有变更才有此字段
                      val applyTime: String? = null, //申请时间
                      val applyUserName: String? = null, //申请人
                      val materialId: String? = null,
                      val materialName: String? = null, //商品名称
                      val materialType: String? = null,
                      val name: String? = null, //申请部门
                      val orgName: String? = null, //申请机构
                      val processMode: String? = null, //操作方式：新建（默认），变更
                      val reason: String? = null, //理由
                      val supAmount: String? = null, //供应量
                      val supId: String? = null)
