/*
 * Routes a file to a viewer chosen by its name. Videos open in the TBS player when it can be used.
 * Images open in ImageActivity as a one-item list. Any other file opens this activity, which hosts
 * PreviewFileFra in its container and passes the FileModel as the "params" extra.
 */
package com.briverel.common.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.tencent.smtt.sdk.TbsVideo
import com.briverel.base.base.activity.AbsActivity
import com.briverel.common.R
import com.briverel.common.ui.fragment.PreviewFileFra
import com.briverel.common.ui.model.FileModel
import com.briverel.common.utils.CommonUtils

class PreviewFileAct : AbsActivity() {

    companion object {

        fun start(act: AbsActivity, params: FileModel?, view: View? = null) {
            // A video that the TBS player cannot handle falls through to the image check and then
            // to this activity.
            if (CommonUtils.isVideo(params?.name) && TbsVideo.canUseTbsPlayer(act)) {
                TbsVideo.openVideo(act, params?.url)
                return
            }

            if (CommonUtils.isImageByEnd(params?.name)) {
                val urls = arrayListOf<String>()
                // A null url becomes an empty entry, so the list always holds exactly one item.
                urls.add(params?.url ?: "")
                ImageActivity.startImageActivity(act, view, urls, 0)
                return
            }

            val intent = Intent(act, PreviewFileAct::class.java)
            intent.putExtra("params", params)
            act.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int = R.layout.act_preview_files

    override fun isUseHeader(): Boolean = false

    override fun isUseStatus(): Boolean = false

    override fun initView(savedInstanceState: Bundle?) {


        val fragTransaction = supportFragmentManager.beginTransaction()
        fragTransaction.add(R.id.vLyFile, PreviewFileFra())
        // Allows the commit even if the activity state has already been saved.
        fragTransaction.commitAllowingStateLoss()

    }
}
