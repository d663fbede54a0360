/*
 * Gson TypeToken that keeps the generic type List<List<FormModel>> at runtime.
 */
package com.oa.work.activity

import com.google.gson.reflect.TypeToken
import com.oa.work.model.FormModel

class FormModelListTypeToken : TypeToken<List<List<FormModel>>>()
