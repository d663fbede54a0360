/*
 * Shows download and upload transfer lists as two swipeable tabs. initView initializes the
 * database helper, builds one fragment per title, hands both lists to a pager adapter and binds
 * the tab indicator to the pager.
 */
package com.oa.cloud.activity

import android.os.Bundle
import android.content.Intent

import androidx.fragment.app.Fragment

import com.oa.cloud.R
import com.oa.cloud.fragment.TransferDownLoadFra
import com.oa.cloud.fragment.TransferUploadFra
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.base.fragment.LazyFragment
import com.briverel.common.helper.db.helper.DbHelper
import com.briverel.common.widget.viewpager.BaseVpAdapter
import kotlinx.android.synthetic.main.act_transfer_manager.*

class TransferManagerAct : AbsActivity() {

    companion object {
        fun start(act: AbsActivity) {
            act.startActivity(Intent(act, TransferManagerAct::class.java))
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.act_transfer_manager
    }

    override fun initView(savedInstanceState: Bundle?) {
        // init db
        DbHelper.instance().init("common")

        mHeaderLayout?.setIvTitle("传输管理")

        // 初始化viewPager
        val fragments = ArrayList<Fragment>()
        // Fragments are built in the same pass over the titles, so fragment and title positions
        // match.
        val titles = mutableListOf("下载列表", "上传列表").apply {
            forEachIndexed { index, item ->
                val fragment: LazyFragment<*> =
                    if (index == 0) TransferDownLoadFra() else TransferUploadFra()
                val args = Bundle()
                // Each fragment receives its tab position under the key "index".
                args.putInt("index", index)
                fragment.arguments = args
                fragments.add(fragment)
            }
        }

        val adapter = BaseVpAdapter(supportFragmentManager, fragments).apply {
            setTitles(titles)
        }

        vVpContent.adapter = adapter

        // The indicator is bound after the adapter is set on the pager.
        vIndicator.bindCommon(vVpContent, 62)
    }
}
