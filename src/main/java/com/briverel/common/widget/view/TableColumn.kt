/*
 * Holds one column's map key, header label, optional value formatter and fallback text; both
 * setters return this instance so calls can be chained.
 */
package com.briverel.common.widget.view

class TableColumn(
    var field: String? = null,
    var label: String? = null,
    var builder: ((Any) -> String)? = null,
    var defaultValue: String = "-"
) {
    fun setValueBuilder(builder: (Any) -> String): TableColumn {
        this.builder = builder
        return this
    }

    fun setDefaultValue(defaultValue: String): TableColumn {
        this.defaultValue = defaultValue
        return this
    }
}
