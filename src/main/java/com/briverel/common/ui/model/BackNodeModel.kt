/*
 * An id and name pair for BottomModel lists; getValue returns the name, or an empty string if it
 * is null.
 */
package com.briverel.common.ui.model

import com.briverel.common.widget.dialog.BottomModel

data class BackNodeModel(
    val id: String? = null,
    val name: String? = null,
) : BottomModel() {
    override fun getValue(): String = (name ?: "")
}
