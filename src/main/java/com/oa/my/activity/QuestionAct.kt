/*
 * Shows one text form for either feedback or a complaint, picked by the "type" extra: 0 means
 * feedback and any other value means a complaint. That label is used in the header, the input hint
 * and the empty-input toast. The header's right button sends the text through addFeedback. When
 * mFeedbackInfo emits, the screen shows a success toast and closes.
 */
package com.oa.my.activity

import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import com.oa.message.R
import com.oa.my.viewmodel.MyPersonInfoViewModel
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.base.activity.BaseActivity
import com.briverel.base.utils.ToastUtils

class QuestionAct : BaseActivity<MyPersonInfoViewModel>() {

    companion object {
        /**
         * If type is left out it is 0, which gives the feedback form.
         */
        fun start(act: AbsActivity, type: Int = 0) {
            val intent = Intent(act, QuestionAct::class.java)
            intent.putExtra("type", type)
            act.startActivity(intent)
        }
    }

    /**
     * Lazy, so the intent is read on first use, after the activity exists, and not while it is
     * being built.
     */
    private val type by lazy {
        intent.getIntExtra("type", 0)
    }

    private val text by lazy {
        if (type == 0) "优化及问题反馈" else "投诉"
    }

    override fun getViewModel(): MyPersonInfoViewModel {
        return LViewModelProviders(MyPersonInfoViewModel::class.java)
    }

    override fun getLayoutId(): Int {
        return R.layout.act_question
    }

    override fun initView(savedInstanceState: Bundle?) {
        mHeaderLayout?.setIvTitleTv(text, "提交")
        mHeaderLayout?.setTvRightColor(R.color.cl_00AC96)

        val vEtInput = findViewById<EditText>(R.id.vEtInput)

        vEtInput?.hint = "请输入您的" + text + "内容"
    }

    override fun setObserve() {
        // Runs on each value the view model emits, showing success and finishing the form.
        observe(mViewModel?.mFeedbackInfo) {
            ToastUtils.showToast("提交成功")
            finish()
        }
    }

    override fun onTvRightClick() {
        val content = findViewById<EditText>(R.id.vEtInput).text.toString()
        // Only an empty string is rejected; input made only of spaces is still sent.
        if (content.isEmpty()) {
            ToastUtils.showToast("请输入您的" + text + "内容")
            return
        }
        // Calls show() before the request is handed to the view model.
        show()
        mViewModel?.addFeedback(content)
    }
}
