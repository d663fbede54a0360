/*
 * Converts between JSON text, objects and Uri query strings with one shared Gson instance. Each
 * converter returns null instead of throwing when input is null or empty or parsing fails. The
 * query-based ones copy every non-empty query parameter into a Params, read its json form and
 * parse that into the reified type T. The Base64 variant first decodes a parameter name into a new
 * query string and then follows the same path.
 */
package com.briverel.common.utils

import android.net.Uri
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.briverel.base.https.Params
import com.briverel.base.utils.BaseUtils

val gson = Gson()

/**
 * json 字符串转实体类
 */
inline fun <reified T> String?.fromJson(): T? {
    return if(this.isNullOrEmpty())null else {
        try {
            gson.fromJson(this,T::class.java)
        }catch (e:Exception){
            null
        }
    }
}

/**
 * json 字符串转实体类
 */
inline fun <reified T> String?.fromJsonArray(): T? {
    return if(this.isNullOrEmpty())null else {
        try {
            // The anonymous TypeToken subclass keeps the full generic type, such as List<Item>,
            // which T::class.java would lose, so list elements come back typed.
            val type = object : TypeToken<T>() {}.type
            gson.fromJson(this,type)
        }catch (e:Exception){
            null
        }
    }
}

/**
 * 实体类转json
 */
fun <T> T?.toJson(): String? {
    return if (this == null) null else gson.toJson(this)
}

/**
 * str 转实体类
 */
inline fun <reified T : Any> String?.str2Model(): T? {
    var t: T? = null
    if (!this.isNullOrEmpty()) {
        Uri.parse(this)?.let { uri ->
            val mutableSet = uri.queryParameterNames
            if (mutableSet.isNullOrEmpty().not()) {
                val params = Params()
                mutableSet.forEach {
                    val query = uri.getQueryParameter(it)
                    // Empty values are skipped, so for "?a=&b=2" only b reaches Params.
                    if (query.isNullOrEmpty().not()) {
                        params.put(it, query)
                    }
                }
                val json = params.json
                if (json.isNullOrEmpty().not()){
                    try {
                        // Any parse error is swallowed here, leaving t null.
                        t = gson.fromJson(json, T::class.java)
                    }catch (e:Exception){

                    }
                }
            }
        }
    }
    return t
}


/**
 * uri 转对象
 */
inline fun <reified T : Any> Uri?.uri2Model(): T? {
    var t: T? = null
    this?.run {
        val mutableSet = queryParameterNames
        if (mutableSet.isNullOrEmpty().not()) {
            val params = Params()
            mutableSet.forEach {
                val query = getQueryParameter(it)
                if (query.isNullOrEmpty().not()) {
                    params.put(it, query)
                }
            }
            val json = params.json
            if (json.isNullOrEmpty().not()){
                try {
                    t = gson.fromJson(json, T::class.java)
                }catch (e:Exception){

                }
            }
        }
    }
    return t
}


/**
 * uriBase64 转对象
 */
inline fun <reified T : Any> Uri?.uri2ModelBase64(): T? {
    var t: T? = null
    this?.run {
        val names = queryParameterNames
        if (names.isNullOrEmpty().not()) {

            // After the loop, token holds the last parameter name in iteration order; for "?abc"
            // it is "abc", and that name carries the encoded content.
            var token = ""
            names?.forEach {
                token = it
            }

            // The decoded text is appended as a query to a fixed base so that Uri can split it
            // into parameters; only that query is read afterwards.
            Uri.parse("https://oa.example/.well-known/assetlinks.json?" + BaseUtils.decodeBase64(token))?.run {
                val mutableSet = queryParameterNames
                if (mutableSet.isNullOrEmpty().not()) {
                    val params = Params()
                    mutableSet.forEach {
                        val query = getQueryParameter(it)
                        if (query.isNullOrEmpty().not()) {
                            params.put(it, query)
                        }
                    }
                    val json = params.json
                    if (json.isNullOrEmpty().not()){
                        try {
                            t = gson.fromJson(json, T::class.java)
                        }catch (e:Exception){

                        }
                    }
                }
            }

        }
    }
    return t
}
