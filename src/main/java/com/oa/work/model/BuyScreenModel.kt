/*
 * Each node's value list holds child nodes of the same type, so nodes nest into a tree.
 */
package com.oa.work.model

/**
 * isLeft and isSelected are the only vars, so level and selection flags can change in place.
 */
class BuyScreenModel(val name: String? = null,
                     val value: List<BuyScreenModel>? = null,
                     val id: String? = null,
                     val materialTypes: String? = null,
                     val materialType: String? = null,
                     var isLeft: Int = 0, //是不是第一级
                     var isSelected: Int = 0 //是否是选中状态：0没选中 1选中 2不能全选
)
