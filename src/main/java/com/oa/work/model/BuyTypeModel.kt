/*
 * Holds one purchase type as nullable strings that all default to null.
 */
package com.oa.work.model

/**
 * Only name is var, so it can be renamed after construction.
 */
data class BuyTypeModel(val id: String? = null,
                        val idStr: String? = null,
                        val level: String? = null,
                        var name: String? = null,
                        val remark: String? = null
)
