/*
 * Picks a drawable icon for a file path from its lowercase suffix; the checks run in order and the
 * first match wins, and a null, empty or unrecognized path gets ic_k_wz.
 */
package com.briverel.common.utils

import com.briverel.common.R

object KnowledgeUtil {


    fun getIconByEndWith(path:String?) : Int{
        if (path.isNullOrEmpty())return R.drawable.ic_k_wz
        return path.lowercase().run {
            when{
                endsWith("xlsx")||endsWith("xls") -> R.drawable.ic_k_excl
                endsWith("doc")||endsWith("docx") -> R.drawable.ic_k_word
                endsWith("zip")||endsWith("rar") -> R.drawable.ic_k_zip
                endsWith("ppt")||endsWith("pptx") -> R.drawable.ic_k_ppt
                endsWith("pdf") -> R.drawable.ic_k_pdf
                endsWith("txt") -> R.drawable.ic_k_txt
                // The CommonUtils checks are reached only after no document, archive or text
                // suffix matched.
                CommonUtils.isImageByEnd(this) -> R.drawable.ic_k_pic
                CommonUtils.isVideo(this) -> R.drawable.ic_k_video
                CommonUtils.isAudio(this) -> R.drawable.ic_k_music
                else -> R.drawable.ic_k_wz
            }
        }
    }
}
