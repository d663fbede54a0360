/*
 * Immutable value holding three groups of code, id and name strings.
 */
package com.oa.work.model

/**
 * Every field defaults to null, so any subset can be passed by name.
 */
data class OrganizationModel(
    val administrateCode: String? =null,
    val administrateId: String? =null,
    val administrateName: String? =null,
    val headquartersId: String? =null,
    val headquartersName: String? =null,
    val organizationCode: String? =null,
    val organizationId: String? =null,
    val organizationName: String? =null,
)
