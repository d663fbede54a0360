/*
 * Keeps one content-picker launcher in a lazily created shared instance. An activity must register
 * first, choosing single or multiple selection and a callback. launch then asks for storage
 * permission and starts the picker with a MIME filter only when all of it is granted. Each picked
 * Uri becomes a LocalMedia through FileSystemHelper before the callback receives the list, and
 * unregister releases the launcher.
 */
package com.briverel.common.utils

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.luck.picture.lib.entity.LocalMedia
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.permission.XXPermissions

class ActivityResultHelper {

    companion object {
        /**
         * Each registration replaces the stored launcher, so only the most recently registered
         * activity can launch.
         */
        private val inst : ActivityResultHelper by lazy { ActivityResultHelper() }
        fun get() = inst
    }

    private var launcher :ActivityResultLauncher<String>? = null

    fun registerForAct(ctx:AbsActivity,callback:((List<LocalMedia>) -> Unit)? = null){
        registerForAct(ctx, true, callback)
    }

    /**
     * 注册
     */
    fun registerForAct(ctx:AbsActivity,isMultiple:Boolean,callback:((List<LocalMedia>) -> Unit)? = null){
        launcher = if (isMultiple){
            ctx.registerForActivityResult(ActivityResultContracts.GetMultipleContents()){
                // A null or empty result ends here without calling back.
                if (it?.isEmpty() != false) return@registerForActivityResult
                val list = ArrayList<LocalMedia>()
                it.forEach { uri ->
                    val media = FileSystemHelper.instance().callBack(ctx, uri, 2000, 10000L)
                    list.add(media)
                }
                callback?.invoke(list)
            }
        }else{
            ctx.registerForActivityResult(ActivityResultContracts.GetContent()){
                if (it != null){
                    val media = FileSystemHelper.instance().callBack(ctx, it, 2000, 10000L)
                    callback?.invoke(listOf(media))
                }
            }
        }

    }

    fun launch(ctx:AbsActivity,input:String = "*/*"){
        XXPermissions.requestStorage(ctx){ all, never ->
            if (all){
                launcher?.launch(input)
            }
        }
    }


    fun unregister(){
        launcher?.unregister()

    }
}
