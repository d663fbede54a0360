/*
 * Pairs one KeepOutDetModel with a list of AssessModel groups; both may be null.
 */
package com.oa.work.model

data class AssessmentDetModel(val supAssess: KeepOutDetModel? = null,
                              val assessList: List<AssessModel>? = null)
