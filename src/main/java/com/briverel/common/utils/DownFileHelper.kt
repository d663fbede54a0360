/*
 * Splits a download URL into its directory prefix ending in a slash, its last path segment and its
 * query parameter names; a null URL gives an empty prefix.
 */
package com.briverel.common.utils

import android.net.Uri
import com.briverel.base.base.activity.AbsActivity

class DownFileHelper {
    fun star(ctx: AbsActivity,downUrl:String?){
        val baseUrl = downUrl?.substringBeforeLast("/")?:""
        val dir = baseUrl + "/"
        val fileName = downUrl?.substringAfterLast("/")
        val parse = Uri.parse(downUrl?:"")
        val names = parse.queryParameterNames
    }
}
