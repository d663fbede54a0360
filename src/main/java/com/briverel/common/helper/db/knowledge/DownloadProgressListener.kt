/*
 * Callback for a KnowledgeXModel's download progress or status change, and for its deletion.
 */
package com.briverel.common.helper.db.knowledge

interface DownloadProgressListener {
    fun downloadProgress(knowledgeXModel: KnowledgeXModel)
    fun delete(knowledgeXModel: KnowledgeXModel?)
}
