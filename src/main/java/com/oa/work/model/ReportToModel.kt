/*
 * Describes a person to report to, with their department, so it can be used as a BottomModel item.
 */
package com.oa.work.model

import com.briverel.common.widget.dialog.BottomModel

data class ReportToModel(
    val deptName: String? = null,
    val deptNo: String? = null,
    val id: String? = null,
    val name: String? = null
) : BottomModel() {
    /**
     * The display value is the name, or an empty string when the name is null.
     */
    override fun getValue(): String = name ?: ""
}
