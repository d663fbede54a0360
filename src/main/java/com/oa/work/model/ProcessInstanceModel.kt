/*
 * Holds one process or task record as an immutable value. Most fields are nullable strings that
 * default to null, so a record can be built from only the fields that are known. Times, due dates
 * and versions stay as plain strings, not parsed types.
 */
package com.oa.work.model

/**
 * Only ended has no default, so every construction must pass it. As a data class, equals,
 * hashCode, toString and copy cover all thirty-one constructor properties.
 */
data class ProcessInstanceModel(
    val activityId: String? = null,
    val assignee: String? = null,
    val businessKey: String? = null,
    val category: String? = null,
    val createTime: String? = null,
    val delegationState: String? = null,
    val deploymentId: String? = null,
    val description: String? = null,
    val dueDate: String? = null,
    val ended: Boolean,
    val executionId: String? = null,
    val formKey: String? = null,
    val id: String? = null,
    val localizedDescription: String? = null,
    val localizedName: String? = null,
    val name: String? = null,
    val owner: String? = null,
    val parentId: String? = null,
    val parentTaskId: String? = null,
    val priority: Int? = null,
    val processDefinitionId: String? = null,
    val processDefinitionKey: String? = null,
    val processDefinitionName: String? = null,
    val processDefinitionVersion: String? = null,
    val processInstanceId: String? = null,
    val processVariables: ProcessVariablesModel? = null,
    val superExecutionId: String? = null,
    val suspended: Boolean? = null,
    val taskDefinitionKey: String? = null,
    val taskLocalVariables: String? = null,
    val tenantId: String? = null
)
