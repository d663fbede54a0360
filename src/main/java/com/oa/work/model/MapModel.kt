/*
 * Pairs an optional name with a mutable list of ProcessModel entries.
 */
package com.oa.work.model

data class MapModel(
    val name:String? = null,
    val processes:MutableList<ProcessModel>? = null
)
