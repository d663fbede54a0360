/*
 * Shows a form editor for one row of FormModel items passed in by the caller, fades in a tinted
 * background, and on save checks the items before sending them back over RxBus. start packs the
 * title, row index and list into the Intent, and the lazy fields read them back. initView runs
 * changeTo on each item to set isFilled from opType and required, then fills FormAdapter. Save
 * checks the items with isMissingRequired, then checks phone and ID lengths, and posts the adapter
 * data with code 92 only when every check passes. Delete posts code 93 with the index, and finish
 * delays the real close by 100 ms for the exit slide.
 */
package com.oa.work.activity

import android.animation.ValueAnimator
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.oa.work.R
import com.oa.work.adapter.form.FormAdapter
import com.oa.work.model.FormModel
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.rxbinding.RxClick
import com.briverel.base.rxbus.RxBus
import com.briverel.base.utils.BaseUtils
import com.briverel.base.utils.ToastUtils
import com.briverel.common.utils.AndroidBug5497Workaround
import com.briverel.common.utils.ColorsUtil

class ChartAct : AbsActivity() {
    companion object {
        /**
         * An index of -1, the default, marks a new row, and any other value is shown as a
         * one-based row number. A null or empty list adds no "data" extra, so data reads back null
         * and the form opens empty.
         */
        fun start(act: AbsActivity, s: String?, list: List<FormModel>?, i: Int = -1) {
            val intent = Intent(act, ChartAct::class.java)
            intent.putExtra("index", i)
            intent.putExtra("title", s)
            list?.let { data ->
                if (data.isNotEmpty()) {
                    intent.putParcelableArrayListExtra("data", ArrayList(data))
                }
            }
            act.startActivity(intent)
            act.overridePendingTransition(R.anim.slide_in_bottom, 0)
        }
    }

    private val mAndroidBug5497Workaround by lazy { AndroidBug5497Workaround(findViewById<LinearLayout>(R.id.vLyRoot)) }
    private val mFormAdapter by lazy { FormAdapter(this) }
    private val data by lazy { intent.getParcelableArrayListExtra<FormModel>("data") }
    private val pageTitle by lazy { intent.getStringExtra("title") ?: "" }
    private val index by lazy { intent.getIntExtra("index", -1) }
    /**
     * Steps the background alpha through 1, 30, 60, 90 and 122 over 300 ms, applying the base
     * colour with the current alpha on each update. A value that does not parse gives alpha 0.
     */
    private val animator by lazy {
        ValueAnimator.ofInt(1, 30, 60, 90, 122).apply {
            duration = 300
            addUpdateListener {
                val alpha = it.animatedValue.toString().toIntOrNull() ?: 0
                findViewById<LinearLayout>(R.id.vLyRoot).setBackgroundColor(
                    ColorsUtil.convert(
                        BaseUtils.getColor(R.color.cl_04040D),
                        alpha
                    )
                )
            }
        }
    }

    /**
     * 使用一个列表追踪需要组合的Form组件类型。
     * 对于列表中包含的类型，使用特殊逻辑检查其 childrenList 是否有值。
     */
    val tagList: List<String> by lazy { listOf("el-twodept") }

    override fun getLayoutId() = R.layout.act_chart

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<RecyclerView>(R.id.vRvChart).layoutManager = LinearLayoutManager(this)
        // changeTo must run before add so that each item's isFilled is already set when the
        // adapter shows it and when the save check reads it.
        data?.let { it.forEach { m -> changeTo(m);mFormAdapter.add(m) } }
        findViewById<RecyclerView>(R.id.vRvChart).adapter = mFormAdapter
        findViewById<TextView>(R.id.vTvTitle).text = pageTitle
        if (index == -1) {
            findViewById<TextView>(R.id.vTvPrompt).text = "新增"
        } else {
            // For example, index 2 shows row 3.
            findViewById<TextView>(R.id.vTvPrompt).text = "当前编辑的是第${index + 1}行"
        }
        RxClick.click(findViewById<ImageView>(R.id.vIvClose)) { onClick(it) }
        RxClick.click(findViewById<TextView>(R.id.vTvDel)) { onClick(it) }
        RxClick.click(findViewById<TextView>(R.id.vTvSave)) { onClick(it) }
        // 调整界面，当键盘弹出时可以调整，解决键盘遮挡输入框的问题。
        mAndroidBug5497Workaround
        // 动画效果
        animator.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        // end() jumps the animator to its last value and stops further frames after the views are
        // torn down.
        animator.end()
    }

    override fun isUseHeader(): Boolean {
        return false
    }

    override fun isUseStatus(): Boolean {
        return false
    }

    /**
     * 用于对一些需要组合的Form组件的必填性判定。 el-twodept、el-oldnew
     * 如果是列表tagList中存在的类型，childrenList 有值时，根据 opType 为1且第一个子项 required 为 true 来设置 isFilled。
     * el-oldnew 组件在子项数目为4时，同样根据第一个子项判断。
     * 其他要素，根据opType，如果opType是1，则根据required的值来判断是否必填。
     */
    private fun changeTo(formModel: FormModel?) {
        formModel?.run {
            if (tagList.contains(elType)) {
                if (!childrenList.isNullOrEmpty()) {
                    // For tagList types only the first child's required flag counts, and an empty
                    // child list leaves isFilled unchanged.
                    formModel.isFilled =
                        if (formModel.opType == 1) childrenList?.get(0)?.required ?: false
                        else false
                }
            } else if (elType == "el-oldnew") {
                // An el-oldnew item with any child count other than 4 keeps its current isFilled.
                if (!childrenList.isNullOrEmpty() && childrenList?.size == 4) {
                    formModel.isFilled =
                        if (formModel.opType == 1) childrenList?.get(0)?.required ?: false
                        else false
                }
            } else {
                // For example, opType 1 with required null gives false, and any opType other than
                // 1 makes the item optional.
                formModel.isFilled = if (formModel.opType == 1) formModel.required ?: false else false
            }
        }
    }

    /**
     * 判断某个元素是否为必填但未填写（隐藏元素及 opType 为2或3的元素除外）。
     */
    private val isMissingRequired: (FormModel) -> Boolean = { m ->
        val condition1 = m.isHide != 1
        val condition2 = m.opType != 3 && m.opType != 2

        if (tagList.contains(m.elType)) {
            val children = m.childrenList
            if (m.isFilled == true) {
                // Only the first child's value is checked for the combined types in tagList.
                !children.isNullOrEmpty() && condition1 && condition2 && children[0]?.value.isNullOrEmpty()
            } else {
                false
            }
        } else if (m.elType == "el-oldnew") {
            val children = m.childrenList
            if (m.isFilled == true) {
                // An el-oldnew item blocks saving only with exactly four children, and only
                // children 0 and 2 are checked.
                if (!children.isNullOrEmpty() && children.size == 4) {
                    val result1 = children[0]?.value.isNullOrEmpty()
                    val result2 = children[2]?.value.isNullOrEmpty()
                    (result1 || result2) && condition1 && condition2
                } else {
                    false
                }
            } else {
                false
            }
        } else if (m.elType == "delete_rowbox") {
            false
        } else {
            // 对普通元素的必填验证。m.isFilled == true 且 m.value 为空
            var result = m.isFilled == true && m.value.isNullOrEmpty() && condition1 && condition2
            result
        }
    }

    private fun onClick(view: View) {
        if (view == findViewById<ImageView>(R.id.vIvClose)) {
            finish()
        } else if (view == findViewById<TextView>(R.id.vTvDel)) {
            // 删除
            if (index != -1) RxBus.instance().post(93, index)
            finish()
        } else if (view == findViewById<TextView>(R.id.vTvSave)) {
            // first is the earliest failing item in adapter order. The blocks below pick the
            // message: child 0's label for tagList types, child 0's and then child 2's label for
            // el-oldnew, and otherwise the item's own label.
            val first = mFormAdapter.datas.find { m -> m is FormModel && isMissingRequired.invoke(m) }
            if (first is FormModel) {
                if (tagList.contains(first.elType)) {
                    if (!first.childrenList.isNullOrEmpty()) {
                        ToastUtils.showToast("${first.childrenList?.get(0)?.label ?: ""}不能为空")
                        return
                    }
                }
            }
            if (first is FormModel) {
                if (first.elType == "el-oldnew") {
                    if (!first.childrenList.isNullOrEmpty() && first.childrenList?.size == 4) {
                        val temp1 = first.childrenList?.get(0)
                        val result1 = temp1?.value.isNullOrEmpty()
                        if (result1) {
                            ToastUtils.showToast("${temp1?.label ?: ""}不能为空")
                            return
                        }
                        val temp2 = first.childrenList?.get(2)
                        val result2 = temp2?.value.isNullOrEmpty()
                        if (result2) {
                            ToastUtils.showToast("${temp2?.label ?: ""}不能为空")
                            return
                        }
                    }
                }
            }
            // Also reached by a tagList or el-oldnew item when the blocks above did not return, in
            // which case the item's own label is shown.
            if (first is FormModel) {
                ToastUtils.showToast("${first.label ?: ""}不能为空")
                return
            }

            val firstError =
                mFormAdapter.datas.find { m -> m is FormModel && m.elType == "el-mobile" && m.isFilled == true && m.value?.length != 11 && m.isHide != 1 }
            if (firstError is FormModel) {
                ToastUtils.showToast("${firstError.label ?: ""}格式不对")
                return
            }

            val firstError2 =
                mFormAdapter.datas.find { m -> m is FormModel && m.elType == "el-id" && m.isFilled == true && m.value?.length != 18 && m.isHide != 1 }
            if (firstError2 is FormModel) {
                ToastUtils.showToast("${firstError2.label ?: ""}格式不对")
                return
            }

            // Sends the whole adapter list, with the user's edits, to whoever listens for code 92.
            RxBus.instance().post(92, mFormAdapter.datas)
            finish()
        }
    }

    override fun finish() {
        // The background turns transparent at once, and 100 ms later the activity closes with
        // slide_out_bottom. Close, delete and save all end through this path.
        BaseUtils.setBgColor(findViewById(R.id.vLyRoot), R.color.transparent)
        findViewById<LinearLayout>(R.id.vLyRoot).postDelayed({
            super.finish()
            overridePendingTransition(0, R.anim.slide_out_bottom)
        }, 100)
    }

}
