/*
 * Nests itself through value to form a tree; isLeft and isSelected are mutable Int flags starting
 * at 0.
 */
package com.oa.buy.model

class BuyScreenModel(
    val name: String? = null,
    val value: List<BuyScreenModel>? = null,
    val id: String? = null,
    val materialTypes: String? = null,
    val materialType: String? = null,
    var isLeft: Int = 0,
    var isSelected: Int = 0
)
