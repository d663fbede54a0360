/*
 * Holds one file's metadata as nullable strings, all defaulting to null.
 */
package com.oa.know.model

data class KFileModel(
    val id:String? = null,
    val name:String? = null,
    val size:String? = null,
    val sizeStr:String? = null,
    val type:String? = null,
    val uploadName:String? = null,
    val uploadTime:String? = null,
    val url:String? = null
   )
