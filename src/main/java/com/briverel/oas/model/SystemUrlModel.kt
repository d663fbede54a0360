/*
 * Holds three nullable URL strings, all null by default.
 */
package com.briverel.oas.model

data class SystemUrlModel(
    var buyUrl:String?=null,//求购平台
    var crmUrl:String?=null,//公域CRM
    var factorUrl:String?=null//因子
)
