/*
 * Wraps a knowledge item as a BottomModel whose value is its name.
 */
package com.oa.know.model

import com.briverel.common.widget.dialog.BottomModel

data class KnowledgeItemModel(
    val authScope: String? = null,
    val id: String? = null,
    val managerIds: String? = null,
    val name: String? = null,
    val tagIds: String? = null
): BottomModel()
{
    override fun getValue(): String {
        // Gives an empty string instead of null when name is absent.
        return name ?: ""
    }
}
