/*
 * Groups nullable Int fields; only all is var, so it can be reassigned.
 */
package com.oa.deal.model

data class UndoNumModel(
    var all: Int? = null,
    val buy: Int? = null,
    val oa: Int? = null,
    val calendarSchedule: Int? = null,
    val planTask: Int? = null,
)
