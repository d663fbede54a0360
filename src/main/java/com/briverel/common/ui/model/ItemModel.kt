package com.briverel.common.ui.model

/**
 * One row of a menu or list: an icon (resource), a title and a content, with an id and a type for
 * the caller to tell rows apart.
 */
class ItemModel(var resource: Int = 0,
                var title: String? = null,
                var content: String? = null,
                var id: String? = null,
                var idInt: Int = 0,
                var type: Int = 0)
