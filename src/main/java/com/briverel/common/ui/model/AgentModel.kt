/*
 * Holds agent, company and contact details with ID-card attachments; every field is nullable and
 * defaults to null, and only jxsName is reassignable.
 */
package com.briverel.common.ui.model

data class AgentModel(
    val accountApply: String? = null,
    val agentName: String? = null,
    var jxsName: String? = null,
    val companyName: String? = null,
    val contractIdentifier: String? = null,
    val corporateName: String? = null,
    val creditCode: String? = null,
    val idcardAttachList: MutableList<FileModel>? = null,
    val orgCode: String? = null,
    val orgName: String? = null,
    val telephone: String? = null,
)
