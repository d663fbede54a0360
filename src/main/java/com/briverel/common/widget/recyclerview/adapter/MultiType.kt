/*
 * Lets items pick a layout by number or by name.
 */
package com.briverel.common.widget.recyclerview.adapter

interface MultiType {
    val typeName: String? get() = null
    val viewType: Int get() = -1
}
