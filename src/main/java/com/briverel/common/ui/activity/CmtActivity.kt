/*
 * Shows a comment input screen that slides up from the bottom and hands the typed text back over
 * RxBus instead of returning an activity result. start() stores the caller's requestCode as an
 * extra. initView() closes the screen on a tap on the root layout and, on send, posts an ItemModel
 * under event 14 carrying the text and that code. The keyboard workaround is created in initView()
 * and released in onDestroy(); the keyboard and dimmed background appear after a short delay.
 */
package com.briverel.common.ui.activity

import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.rxbinding.RxClick
import com.briverel.base.rxbus.RxBus
import com.briverel.base.utils.BaseUtils
import com.briverel.base.utils.ToastUtils
import com.briverel.common.R
import com.briverel.common.ui.model.ItemModel
import com.briverel.common.utils.AndroidBug5497Workaround

class CmtActivity : AbsActivity() {

    private val mAndroidBug5497Workaround by lazy { AndroidBug5497Workaround(findViewById<RelativeLayout>(R.id.mLyRoot)) }

    companion object {

        fun start(act: AbsActivity, requestCode: Int) {

            // The requestCode travels only as an intent extra and ends up as the posted model's
            // type.
            val intent = Intent(act, CmtActivity::class.java);
            intent.putExtra("requestCode", requestCode)

            act.startActivity(intent)

            act.overridePendingTransition(R.anim.slide_in_bottom, 0)
        }
    }


    override fun getLayoutId(): Int = R.layout.act_cmt

    override fun isUseHeader(): Boolean = false

    override fun isUseStatus(): Boolean = false

    override fun initView(savedInstanceState: Bundle?) {

        findViewById<RelativeLayout>(R.id.mLyRoot).setOnClickListener { finish() }

        RxClick.click(this, findViewById<TextView>(R.id.vTvSend)) {
            val text = findViewById<EditText>(R.id.vEtInput).text.toString().trim()
            // Input made only of spaces trims to empty, so the toast shows and the screen stays
            // open.
            if (text.isEmpty()) {
                ToastUtils.showToast("评论不能为空")
                return@click
            }
            // finish() only schedules the close, so the model below is still built and posted.
            finish()

            val cmtBean = ItemModel()

            cmtBean.content = text
            // Falls back to 0 when started without the extra.
            cmtBean.type = intent.getIntExtra("requestCode", 0)

            // Subscribers registered for event 14 receive the new comment.
            RxBus.instance().post(14, cmtBean)
        }
        // 触发懒加载，提前创建键盘适配处理
        mAndroidBug5497Workaround

        // Waits 200 ms after setup before raising the keyboard and tinting the background.
        findViewById<TextView>(R.id.vTvSend).postDelayed({
            BaseUtils.showSoftinput(findViewById<EditText>(R.id.vEtInput))
            BaseUtils.setBgColor(findViewById<RelativeLayout>(R.id.mLyRoot), R.color.cl_5504040D)
        }, 200)
    }

    override fun onDestroy() {

        // Relies on initView() having already created the workaround; otherwise this access would
        // create it only to release it.
        mAndroidBug5497Workaround.destory()

        super.onDestroy()
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(0, R.anim.slide_out_bottom)
    }
}
