/*
 * Lets the user confirm files picked from the personal or department cloud drive. The caller
 * passes a type extra that chooses the header title. Pressing the right header button copies the
 * adapter's items into the shared SaveFileHelper and posts a bus event, then the screen closes.
 * Opening slides in from the bottom, and finish slides out downward.
 */
package com.oa.cloud.activity

import android.content.Intent
import android.os.Bundle

import com.oa.cloud.R
import com.oa.cloud.adapter.PreviewFileAdapter
import com.oa.cloud.utils.SaveFileHelper
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.rxbus.RxBus
import kotlinx.android.synthetic.main.act_preview_file.*

class PreviewFileListAct : AbsActivity() {
    companion object {
        fun start(act: AbsActivity, type: Int) {
            val intent = Intent(act, PreviewFileListAct::class.java)
            intent.putExtra("type", type)
            act.startActivity(intent)
            // Only the enter animation is set here; the matching exit animation is applied in
            // finish().
            act.overridePendingTransition(R.anim.slide_in_bottom, 0)
        }
    }

    private val mPreviewFileAdapter: PreviewFileAdapter by lazy { PreviewFileAdapter() }

    // Defaults to 1 when the extra is missing.
    private val cloudType by lazy { intent.getIntExtra("type", 1) } // 1 个人盘  | 2 部门盘

    override fun getLayoutId(): Int {
        return R.layout.act_preview_file
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Any type other than 1 or 2 leaves the header title unset.
        when (cloudType) {
            1 -> {
                mHeaderLayout?.setTitleTv(
                    "从个人云盘选择",
                    "确定"
                )
            }
            2 -> {
                mHeaderLayout?.setTitleTv(
                    "从部门云盘选择",
                    "确定"
                )
            }
        }
        vRvContent.addAdapter(mPreviewFileAdapter)
        vRvContent.setAdapter()
    }

    override fun onTvRightClick() {
        // Reset comes before addAll so the helper holds only this screen's items, not ones from an
        // earlier pick.
        SaveFileHelper.instance().reset()
        SaveFileHelper.instance().addAll(mPreviewFileAdapter.datas)
        // Posted after the helper is filled, so anything handling event 25 can read the new
        // selection.
        RxBus.instance().post(25,1)
        finish()
    }

    override fun finish() {
        super.finish()
        // Applied after super.finish() so every close, including the confirm button, uses the
        // slide-out-bottom animation.
        overridePendingTransition(0, R.anim.slide_out_bottom)
    }
}
