/*
 * Shared cloud screen with two tabs, each a CloudShareFra. The "index" argument tells each
 * fragment which list it shows: 1 for files the user shared and 2 for files shared with the user.
 * The add button opens a bottom dialog. The chosen item starts FileSelectedAct with the department
 * or personal cloud code from Consts.
 */
package com.oa.cloud.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.oa.cloud.Consts
import com.oa.cloud.R
import com.oa.cloud.fragment.CloudShareFra
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.rxbinding.RxClick
import com.briverel.common.widget.dialog.BottomDialog
import com.briverel.common.widget.viewpager.BaseVpAdapter
import kotlinx.android.synthetic.main.act_cloud_share.*

/**
 * 共享云盘
 */
class CloudShareAct : AbsActivity() {

    companion object {

        fun start(act: AbsActivity) {
            val intent = Intent(act, CloudShareAct::class.java)
            act.startActivity(intent)
        }

    }

    private val mDialogAdd: BottomDialog by lazy { BottomDialog() }

    override fun getLayoutId(): Int {
        return R.layout.act_cloud_share
    }

    override fun initView(savedInstanceState: Bundle?) {
        mHeaderLayout?.setIvTitle("共享云盘")
        val fragments = arrayListOf<Fragment>()
        val titles = mutableListOf("我共享的", "与我共享")
        titles.forEachIndexed { index, s ->
            val fra = CloudShareFra()
            val bundle = Bundle()
            // Index is 1-based, so the first title gets 1 and the second gets 2.
            bundle.putInt("index", index + 1)
            fra.arguments = bundle
            fragments.add(fra)
        }
        val adapter = BaseVpAdapter(supportFragmentManager, fragments)
        adapter.setTitles(titles)
        vVpContent.adapter = adapter
        vIndicator.bindCommon(vVpContent, 62)
        RxClick.click(this, vIvAdd, this::onClick)
        vLyDownload.register(this)
    }

    private fun onClick(view: View) {
        if (view == vIvAdd) {
            mDialogAdd.setTitle("添加文件至共享云盘")
            mDialogAdd.setDatas(arrayOf("从部门云盘选择", "从个人云盘选择"))
            // The choice is matched by item text, so these strings must stay identical to those in
            // setDatas above; position is not used.
            mDialogAdd.setonItemClickListener { view, position, plant ->
                if (plant == "从部门云盘选择") {
                    FileSelectedAct.start(this, Consts.CLOUD_DEPART)
                } else if (plant == "从个人云盘选择") {
                    FileSelectedAct.start(this, Consts.CLOUD_MY)
                }
            }
            // The dialog is created lazily once and reused, so its title, items and listener are
            // set again on every tap before it is shown.
            mDialogAdd.show(supportFragmentManager, "mDialogAdd")
        }
    }

    override fun isUseHeader(): Boolean {
        return false
    }


}
