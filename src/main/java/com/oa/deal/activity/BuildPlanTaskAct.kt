/*
 * Shows a screen that creates or edits one plan task. A PlanTaskModel in the intent selects edit
 * mode, which prefills the text field, relabels the button and adds a right-hand header action.
 * The button checks the trimmed text and then calls the view model's save with the model's idStr,
 * which is null when creating. The header action calls operate instead. On success both paths
 * finish the screen and post RxBus event 101 with value 1; save also posts 95.
 */
package com.oa.deal.activity

import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import com.oa.deal.R
import com.oa.deal.model.PlanTaskModel
import com.oa.deal.viewmodel.BuildPlanTaskVM
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.base.activity.BaseActivity
import com.briverel.base.rxbinding.RxClick
import com.briverel.base.rxbus.RxBus
import com.briverel.base.utils.BaseUtils
import com.briverel.base.utils.ToastUtils
import kotlinx.android.synthetic.main.act_build_plan_task.*

class BuildPlanTaskAct : BaseActivity<BuildPlanTaskVM>() {

    companion object {

        /**
         * Leaving out model opens create mode; a non-null model is stored under the "model" key
         * that the lazy property below reads.
         */
        fun start(context: AbsActivity, model: PlanTaskModel? = null) {
            val intent = Intent(context, BuildPlanTaskAct::class.java)
            if (model != null) {
                intent.putExtra("model", model)
            }
            context.startActivity(intent)
        }

    }

    // Read once from the launching intent; null means create mode, and its idStr goes to both save
    // and operate.
    private val model: PlanTaskModel? by lazy {
        intent.getParcelableExtra<PlanTaskModel>("model")
    }

    override fun getViewModel(): BuildPlanTaskVM = LViewModelProviders(BuildPlanTaskVM::class.java)

    override fun getLayoutId(): Int = R.layout.act_build_plan_task

    override fun initView(savedInstanceState: Bundle?) {

        if (model == null) {
            mHeaderLayout?.setIvTitle("新建计划任务")
        } else {
            mHeaderLayout?.setIvTitleTv("编辑计划任务", "删除")
            findViewById<EditText>(R.id.vEtContent).setText(model?.content ?: "")
            findViewById<TextView>(R.id.vTvQuitGroup).text = "保存"
        }

        // Opens the soft keyboard for the content field 200 ms after setup, using the button's
        // view to post the delay.
        vTvQuitGroup.postDelayed({
            BaseUtils.showSoftinput(vEtContent)
        }, 200)

        RxClick.click(vTvQuitGroup) {

            val content = findViewById<EditText>(R.id.vEtContent).text.toString().trim()
            // Empty or whitespace-only input stops here, so save is never called with blank
            // content.
            if (content.isEmpty()) {
                ToastUtils.showToast("请输入计划详情")
                return@click
            }
            mViewModel?.save(content, model?.idStr) {
                ToastUtils.showToast("添加成功")
                finish()

                // Value 1 on event 101 makes any PlanTaskAct reload from page 1, whatever its
                // type.
                RxBus.instance().post(101, 1)
                RxBus.instance().post(95, 1)
            }
        }
    }

    // Passes operation code 3 with the edited task's idStr; unlike save, only event 101 is posted
    // on success.
    override fun onTvRightClick() {
        mViewModel?.operate(model?.idStr, 3) {
            ToastUtils.showToast("删除成功")
            finish()

            RxBus.instance().post(101, 1)
        }

    }

    override fun setObserve() {


    }

}
