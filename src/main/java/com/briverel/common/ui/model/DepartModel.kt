/*
 * Holds one department record as a mutable data class where every field has a default, so it can
 * be created empty and filled in later. It extends the Node type from the recyclerview expand
 * package, with itself as the type argument. Three integer flags default to 0 and carry selection
 * and expansion state.
 */
package com.briverel.common.ui.model

import com.briverel.common.widget.recyclerview.expand.Node

/**
 * Because this is a data class, equals and hashCode cover every constructor property, the flags
 * included. Setting isSelected from 0 to 1 therefore makes two otherwise identical records
 * unequal.
 */
data class DepartModel(var cloudAdmin: String ?= null,
                       var createBy: String ?= null,
                       var createCloud: String ?= null,
                       var createGroup: String ?= null,
                       var createTime: String ?= null,
                       var deleteTag: String ?= null,
                       var groupAdmin: String ?= null,
                       var head: Int ?= null,
                       var id: String ?= null,
                       var level: String ?= null,
                       var member: String ?= null,
                       var name: String ?= null,
                       var number: String ?= null,
                       var pid: Int ?= null,
                       var pids: String ?= null,
                       var remark: String ?= null,
                       var seq: Int ?= null,
                       var status: String ?= null,
                       var updateBy: String ?= null,
                       var updateTime: String ?= null,
                       var isSelected: Int = 0,      //是否已选中
                       var isCanSelected: Int = 0,   //是否可选中
                       var isExpanded: Int = 0) :
        Node<DepartModel>()
