/*
 * Shows the details of one assessment. start puts two ids into the Intent. initView sets the
 * title, wires the scan button and triggers request, which asks the view model for details by
 * assessId. When mGradeDetInfo emits a value, setObserve fills the header fields and a table with
 * the result.
 */
package com.oa.work.activity

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.bin.david.form.data.column.ArrayColumn
import com.bin.david.form.data.column.Column
import com.oa.work.R
import com.oa.work.viewmodel.AssessmentDetVM
import com.oa.work.widget.MySmartTable
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.base.activity.BaseActivity
import com.briverel.base.rxbinding.RxClick
import com.briverel.base.utils.BaseUtils
import com.briverel.common.widget.common.ItemTextSecLayout

class AssessmentDetAct : BaseActivity<AssessmentDetVM>() {
    companion object {
        /**
         * applyOpenId is stored under the key "assessId"; the keys here must match the lazy
         * readers below, and either id may be null.
         */
        fun start(act: AbsActivity, id: String?, applyOpenId: String?) {
            val i = Intent(act, AssessmentDetAct::class.java)
            i.putExtra("id", id)
            i.putExtra("assessId", applyOpenId)
            act.startActivity(i)
        }
    }

    /**
     * Read from the launching Intent on first access, so it is only usable once the activity has
     * its intent.
     */
    private val id by lazy { intent.getStringExtra("id") }

    private val assessId by lazy { intent.getStringExtra("assessId") }

    /**
     * These are labels for the assessment type; the model's type is 1-based and is shifted to
     * 0-based before indexing into this array.
     */
    private val yearType by lazy { BaseUtils.getStringArray(R.array.yearType) }

    override fun getViewModel(): AssessmentDetVM = LViewModelProviders(AssessmentDetVM::class.java)

    override fun getLayoutId() = R.layout.act_assessment_det

    override fun initView(savedInstanceState: Bundle?) {
        mHeaderLayout?.setIvTitle("考核详情")

        RxClick.click(findViewById<TextView>(R.id.vTvScanTable)) {
            CustomTableAct.start(this, 0, assessId)
        }
        setUiLoadLayout()
        request()
    }

    /**
     * The first two columns bind to fields on each row, while the ArrayColumn paths read values
     * from the items in each row's assessSetList.
     */
    private val columnList: List<Column<*>> by lazy {
        val list = mutableListOf<Column<*>>()
        list.add(Column<Any>("序号", "typeNum"))
        list.add(Column<Any>("考核项目", "name"))
        list.add(ArrayColumn<Any>("考核分项", "assessSetList.subentry"))
        list.add(ArrayColumn<Any>("考核内容", "assessSetList.content"))
        list.add(ArrayColumn<Any>("得分", "assessSetList.value"))
        list
    }

    /**
     * Fetches by assessId, and the result comes back through mGradeDetInfo in setObserve.
     */
    override fun request() {
        mViewModel?.retSupAssessDet(assessId)
    }


    override fun setObserve() {
        // The whole block is skipped when the emitted value is null.
        observe(mViewModel?.mGradeDetInfo) {
            it?.let { model ->
                findViewById<TextView>(R.id.vTvGradeLevel).text = model.supAssess?.verdict
                findViewById<ItemTextSecLayout>(R.id.vLyMaterialName).content = model.supAssess?.materialName
                findViewById<ItemTextSecLayout>(R.id.vLySupName).content = model.supAssess?.supName

                // A type that is missing or not numeric falls back to 1. For example, type "3"
                // becomes index 2, and any index at or past yearType.size falls back to 0.
                var typeIndex = model.supAssess?.type?.toIntOrNull() ?: 1
                typeIndex--

                val size = yearType.size
                findViewById<ItemTextSecLayout>(R.id.vLyType).content = yearType[if (typeIndex >= size) 0 else typeIndex]
                findViewById<ItemTextSecLayout>(R.id.vLyYear).content = model.supAssess?.year
                findViewById<ItemTextSecLayout>(R.id.vLyGrade).content = model.supAssess?.grade

                // Numbers the rows 1, 2, 3 and so on in list order into typeNum, which the 序号
                // column shows; the pre-increment makes the first row 1.
                var index = 0

                model.assessList?.forEach { t ->
                    t.typeNum = ++index
                }

                //表格
                findViewById<MySmartTable>(R.id.table).setData(model.assessList, columnList)
            }
        }
    }
}
