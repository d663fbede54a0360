package com.briverel.common.utils

import com.google.gson.Gson

/**
 * The shared Gson of GsonUtils.kt, for callers that parse with a type of their own.
 */
fun getGson(): Gson = gson
