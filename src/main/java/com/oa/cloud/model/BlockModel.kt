/*
 * Nullable chunk index, count, size and guid, each defaulting to null.
 */
package com.oa.cloud.model

class BlockModel(

    val chunk: Int? = null,

    val chunks: Int? = null,

    val chunkSize: Long? = null,

    val guid: String? = null,


    )
