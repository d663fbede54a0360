/*
 * Pairs an optional list of ProcessModel entries with an optional list of MapModel entries.
 */
package com.oa.work.model

data class ProcessParentModel(val commonProcess: List<ProcessModel>? = null,
                              val processTypes: List<MapModel>? = null)
