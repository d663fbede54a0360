/*
 * Builds a fixed list of reminder choices as ItemModels and turns a comma-separated id string back
 * into their labels. A single lazily created instance holds the list, which init fills once,
 * getDatas hands out for selection, and getValuebyIds maps the chosen ids back to text.
 */
package com.oa.schedule.utlis

import android.text.TextUtils
import com.briverel.common.ui.model.ItemModel

class RemindHelper {
    
    companion object{
        private val ins by lazy { 
            RemindHelper()
        }
        
        fun instance():RemindHelper{
            return ins
        }
    }

    private val contents by lazy {
        arrayOf("发生时",
            "5分钟前",
            "10分钟前",
            "15分钟前",
            "30分钟前",
            "1小时前",
            "1天前")
    }

    private val data by lazy { 
        ArrayList<ItemModel>()
    }
    
    init {
        // ids start at 2; "1" stands for no reminder
        var i = 0
        for (s in contents) {
            data.add(ItemModel().let {
                it.content = s
                // Each id is the label's position plus two, so "5分钟前" at position 1 gets id "3".
                it.id = "${i + 2}"
                it
            })
            i ++
        }
    }

    fun getDatas():List<ItemModel>{
        return data
    }

    fun getValuebyIds(ids:String?):String{
        val ids = ids?.split(",") ?: emptyList<String>()
        // A "1" anywhere wins, so "1,3" still yields "无提醒".
        if (ids.contains("1")){
            return "无提醒"
        }
        // Labels come out in list order, not in the order of ids, and unknown ids are dropped, so
        // "8,3" gives only "5分钟前" and null gives an empty string.
        val nameList = data.filter {
            ids.contains("${it.id}")
        }.map { it.content }
        return TextUtils.join(",",nameList)
    }
}
