/*
 * Shows the detail of one supplier assessment. start packs the ids into the launching intent, and
 * initView wires the scan button and calls request, which passes assessId to AssessmentDetVM.
 * setObserve then renders each non-null value of mGradeDetInfo into the header fields and the
 * table. The table columns and the year-type labels are built lazily on first use, so they exist
 * before any data is rendered.
 */
package com.oa.buy.activity

import android.content.Intent
import android.os.Bundle
import com.bin.david.form.data.column.ArrayColumn
import com.bin.david.form.data.column.Column
import com.oa.buy.R
import com.oa.buy.viewmodel.AssessmentDetVM
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.base.activity.BaseActivity
import com.briverel.base.rxbinding.RxClick
import com.briverel.base.utils.BaseUtils
import kotlinx.android.synthetic.main.act_assessment_det.*

/**
 * 考核详情
 */
class AssessmentDetAct : BaseActivity<AssessmentDetVM>() {
    companion object {
        /**
         * The applyOpenId argument is stored under the key assessId, which is the only extra this
         * screen hands on to the view model and to CustomTableAct; either value may be null.
         */
        fun start(act: AbsActivity, id: String?, applyOpenId: String?) {
            val intent = Intent(act, AssessmentDetAct::class.java)
            intent.putExtra("id", id)
            intent.putExtra("assessId", applyOpenId)
            act.startActivity(intent)
        }
    }

    private val id by lazy {
        intent.getStringExtra("id")
    }
    // Read from the launching intent on first access, which happens in initView or the click
    // handler, once the intent is available.
    private val assessId by lazy {
        intent.getStringExtra("assessId")
    }

    override fun getViewModel(): AssessmentDetVM {
        return LViewModelProviders(AssessmentDetVM::class.java) as AssessmentDetVM
    }

    override fun getLayoutId(): Int {
        return R.layout.act_assessment_det
    }

    override fun initView(savedInstanceState: Bundle?) {
        mHeaderLayout?.setIvTitle("考核详情")
        RxClick.click(vTvScanTable) {
            CustomTableAct.start(this, 0, assessId)
        }

        setUiLoadLayout()
        request()
    }
    
    override fun request() {
        mViewModel?.retSupAssessDet(assessId)
    }

    override fun setObserve() {
        // A null model leaves whatever is already on screen untouched.
        observe(mViewModel?.mGradeDetInfo) { model ->
            if (model != null) {
                vTvGradeLevel.text = model.supAssess?.verdict

                vLyMaterialName.setContent(model.supAssess?.materialName)
                vLySupName.setContent(model.supAssess?.supName)
                // type 从 1 开始，超出范围时取第一项
                vLyType.setContent(yearType[(model.supAssess?.type?.toIntOrNull() ?: 1).dec().takeIf { it in yearType.indices } ?: 0])
                vLyYear.setContent(model.supAssess?.year)
                vLyGrade.setContent(model.supAssess?.grade)
                
                // Numbers the rows 1, 2, 3 in list order by writing into each item's typeNum,
                // which the 序号 column reads; a null list is skipped.
                var i = 0
                model.assessList?.onEach { 
                    it.typeNum = ++i
                }
                
                //动态改变
                table.setData(model.assessList, columnList)
            }
        }
    }

    private val yearType by lazy { BaseUtils.getStringArray(R.array.yearType) }
    // Each column binds a header to a property path of the list items; the ArrayColumn paths reach
    // into each item's assessSetList, so one assessment item can show several sub-entries.
    private val columnList by lazy { 
        mutableListOf<Column<*>>().apply { 
            add(Column<Any>("序号","typeNum"))
            add(Column<Any>("考核项目","name"))
            add(ArrayColumn<Any>("考核分项","assessSetList.subentry"))
            add(ArrayColumn<Any>("考核内容","assessSetList.content"))
            add(ArrayColumn<Any>("得分","assessSetList.value"))
        }
    }
}
