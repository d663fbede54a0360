/*
 * Pairs a list of form fields with option rules; either may be null.
 */
package com.oa.work.model

data class FormInfoModel(
        val fields: List<FormModel>? = null,
        val optionRules: List<OptionRulesModel>? = null
)
