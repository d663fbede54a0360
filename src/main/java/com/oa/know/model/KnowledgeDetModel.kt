/*
 * Carries a knowledge entry's detail record with its attached file nested as a KFileModel, and
 * every field nullable and defaulting to null so partial data still constructs.
 */
package com.oa.know.model

data class KnowledgeDetModel(
    val enableOperate: Boolean? = null,
    val applyStatus: Int? = null,
    val descriptions: String? = null,
    val directoryId: String? = null,
    val directoryName: String? = null,
    val expiredTime: String? = null,
    val file: KFileModel? = null,
    val fileProperties: Int? = null,
    val id: String? = null,
    val knowledgeId: String? = null,
    val knowledgeName: String? = null,
    val operationAuth: String? = null,
    val opinion: String? = null,
    val permissionId: String? = null,
    val reason: String? = null,
    val secretLevel: Int? = null,
    val tagIds: String? = null,
    val tagNames: String? = null,
    val secretLevelStr: String? = null
)
