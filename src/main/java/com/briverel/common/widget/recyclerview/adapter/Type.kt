/*
 * Bundles an item view delegate with an optional type string, integer type, class and sub-type
 * lists.
 */
package com.briverel.common.widget.recyclerview.adapter

data class Type<T>(
    val delegate: ItemViewDelegate<T, *>,
    var typeStr: String? = null,
    var type: Int? = 0,
    var clazz: Class<out T>? = null,
    var smallTypeList: List<Int>? = null,
    var smallTypeStrList: MutableList<String>? = null
)
