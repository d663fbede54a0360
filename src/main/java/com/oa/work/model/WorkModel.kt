/*
 * Groups a titled, expandable section with an optional drawable and URL, and a list of
 * ProcessModel entries; a new section starts expanded.
 */
package com.oa.work.model

data class WorkModel(var title: String?= null,    //描述
                     var drawable: Int?= null,
                     var url: String?= null,
                     var isExpand: Boolean = true,//是否展开
                     var processlist: List<ProcessModel>?= null  //状态类型
)
