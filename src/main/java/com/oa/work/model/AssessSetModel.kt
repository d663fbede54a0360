/*
 * Flat record of nine nullable strings, each defaulting to null, so it can be built with no
 * arguments.
 */
package com.oa.work.model

/**
 * As a data class, two entries with equal fields compare equal.
 */
data class AssessSetModel(val assessId: String? = null,
                          val assessSetId: String? = null,
                          val content: String? = null,
                          val grade: String? = null,
                          val gradingType: String? = null,
                          val name: String? = null,
                          val subentry: String? = null,
                          val type: String? = null,
                          val value: String? = null)
