/*
 * Holds one knowledge tag; only selected is mutable, defaulting to zero.
 */
package com.oa.know.model

data class KnowledgeTagModel(
        val description:String? = null,
        val id:String? = null,
        val name:String? = null,
        var selected:Int = 0
)
