/*
 * Shows assessment details as a table whose nested score items spread across array columns. The
 * intent's type selects both the title and the request, and only type 0 has either. When the
 * detail arrives, each assessment row is numbered and then handed to the table together with the
 * fixed column set.
 */
package com.oa.work.activity

import android.content.Intent
import android.os.Bundle
import com.bin.david.form.data.column.ArrayColumn
import com.bin.david.form.data.column.Column
import com.oa.work.R
import com.oa.work.viewmodel.CustomTableVM
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.base.activity.BaseActivity
import kotlinx.android.synthetic.main.act_custom_table.*

class CustomTableAct : BaseActivity<CustomTableVM>() {

    private val type by lazy {
        intent.getIntExtra("type", 0)
    }

    private val id by lazy {
        intent.getStringExtra("id")
    }

    // Each ArrayColumn path walks into the assessSetList of each row, so one assessment row spans
    // as many sub-rows as its list has entries.
    private val columnList by lazy {
        mutableListOf<Column<*>>().apply {
            add(Column<Any>("序号", "typeNum"))
            add(Column<Any>("考核项目", "name"))
            add(ArrayColumn<Any>("考核分项", "assessSetList.subentry"))
            add(ArrayColumn<Any>("考核内容", "assessSetList.content"))
            add(ArrayColumn<Any>("得分", "assessSetList.value"))
        }
    }

    companion object {

        fun start(act: AbsActivity, type: Int, id: String?) {
            val it = Intent(act, CustomTableAct::class.java)
            it.putExtra("type", type)
            it.putExtra("id", id)
            act.startActivity(it)
        }
    }

    override fun getViewModel() = CustomTableVM()

    override fun getLayoutId() = R.layout.act_custom_table

    override fun initView(savedInstanceState: Bundle?) {

        if (type == 0) mHeaderLayout?.setIvTitle("考核详情")

        // The table title and the automatic X sequence are turned off. The 序号 column comes from
        // typeNum instead.
        table.config.showTableTitle = false
        table.config.showXSequence = false

        setUiLoadLayout()

        request()
    }

    override fun request() {
        // Only type 0 issues a request. Any other type leaves the table empty.
        when (type) {
            0 -> mViewModel?.retSupAssessDet(id)
        }
    }

    override fun setObserve() {

        //详情
        observe(mViewModel?.mGradeDetInfo) {
            // typeNum is numbered from 1, so the first item shows 1 and the third shows 3. The
            // numbering must happen before setData reads the rows.
            it?.assessList?.forEachIndexed { index, item -> item.typeNum = index + 1 }
            table.setData(it?.assessList, columnList)
        }
    }
}
