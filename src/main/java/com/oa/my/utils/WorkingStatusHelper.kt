/*
 * Builds a fixed list of working-status items from parallel text and icon arrays when the shared
 * instance is created, then looks items up by their text to find an icon or a position.
 */
package com.oa.my.utils

import com.oa.message.R
import com.briverel.common.ui.model.ItemModel

class WorkingStatusHelper {

    private val contents by lazy {
        arrayOf(
                "出差中…",
                "会议中…",
                "休假中…",
                "生病中…",
                "加班中…",
                "外出中…",
                "无",
                "自定义")
    }

    /**
     * Has seven icons for eight texts, so the last item gets no resource and getIconbyName returns
     * null for it.
     */
    private val icon by lazy {
        arrayOf(
                R.drawable.ic_status_1,
                R.drawable.ic_status_2,
                R.drawable.ic_status_3,
                R.drawable.ic_status_4,
                R.drawable.ic_status_5,
                R.drawable.ic_status_6,
                R.drawable.ic_status_7
        )
    }

    private val data by lazy {
        mutableListOf<ItemModel>()
    }

    init {
        contents.forEachIndexed { index, s ->
            val model = ItemModel().apply {
                title = s
                if (index < icon.size) {
                    resource = icon[index]
                }
                // The id is the item's position as a string; for example, the third entry gets
                // "2".
                id = index.toString()
            }
            data.add(model)
        }
    }

    /**
     * Returns the live list, so changes made by callers affect later lookups.
     */
    fun getDatas(): MutableList<ItemModel> {
        return data
    }

    fun getIconbyName(content: String?): Int? {
        return data.firstOrNull { it.title == content }?.resource
    }

    fun getIndexbyName(content: String?): Int {
        // Null or empty text maps to 6, the "无" entry, and text not in the list maps to 7, the
        // last ("自定义") entry.
        if (content.isNullOrEmpty()) {
            return 6
        }
        val index = data.indexOfFirst { it.title == content }
        if (index == -1) {
            return 7
        }
        return index
    }

    companion object {
        private val ins: WorkingStatusHelper by lazy { WorkingStatusHelper() }
        fun instance(): WorkingStatusHelper {
            return ins
        }
    }

}
