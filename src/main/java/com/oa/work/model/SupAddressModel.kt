/*
 * Holds one address record whose fields are all nullable and default to null, and builds a single
 * display string from it.
 */
package com.oa.work.model

data class SupAddressModel(
        val address: String? = null,
        val areaId: String? = null,
        val areaName: String? = null,
        val cityId: String? = null,
        val cityName: String? = null,
        val createBy: String? = null,
        val createTime: String? = null,
        val deleteTag: String? = null,
        val id: String? = null,
        val idStr: String? = null,
        val idsList: String? = null,
        val inspectId: String? = null,
        val provinceId: String? = null,
        val provinceName: String? = null,
        val supId: String? = null,
        val type: Int? = null,
        val updateBy: String? = null,
        val updateTime: String? = null
) {
    /**
     * Joins province, city, area and street in that order with no separator, with nulls counting
     * as empty: "A", null, "B", "C" gives "ABC".
     */
    fun getAddrs():String{
        return StringBuilder().apply {
            append(provinceName ?: "")
            append(cityName ?: "")
            append(areaName ?: "")
            append(address ?: "")
        }.toString()
    }
}
