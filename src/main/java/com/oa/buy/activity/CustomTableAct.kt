/*
 * Shows a supplier assessment's details in a table. Type 0 is the only handled type: the screen
 * sets its title, and request asks CustomTableVM to load the record for the id. When mGradeDetInfo
 * emits, each assessment item gets a row number, and the list is set on the table with the fixed
 * column list.
 */
package com.oa.buy.activity

import android.content.Intent
import android.os.Bundle
import com.bin.david.form.data.column.ArrayColumn
import com.bin.david.form.data.column.Column
import com.oa.buy.R
import com.oa.buy.viewmodel.CustomTableVM
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.base.activity.BaseActivity
import kotlinx.android.synthetic.main.act_custom_table.*

class CustomTableAct : BaseActivity<CustomTableVM>() {
    override fun getViewModel(): CustomTableVM {
        return CustomTableVM()
    }

    //0:详情
    private val type by lazy { intent.getIntExtra("type", 0) }
    private val id by lazy { intent.getStringExtra("id") }
    override fun getLayoutId(): Int {
        return R.layout.act_custom_table
    }

    companion object {
        fun start(act: AbsActivity, type: Int, id: String?) {
            val intent = Intent(act, CustomTableAct::class.java)
            intent.putExtra("type", type)
            intent.putExtra("id", id)
            act.startActivity(intent)
        }

    }

    // Each column maps a header to a field path on the row object; the ArrayColumn paths go
    // through each item's assessSetList collection.
    private val columnList by lazy {
        val list = mutableListOf<Column<*>>()
        list.add(Column<Any>("序号", "typeNum"))
        list.add(Column<Any>("考核项目", "name"))
        list.add(ArrayColumn<Any>("考核分项", "assessSetList.subentry"))
        list.add(ArrayColumn<Any>("考核内容", "assessSetList.content"))
        list.add(ArrayColumn<Any>("得分", "assessSetList.value"))
        list
    }

    override fun initView(savedInstanceState: Bundle?) {
        if (type == 0) {
            mHeaderLayout?.setIvTitle("考核详情")
        }
        table.config.setShowTableTitle(false)
        table.config.setShowXSequence(false)
        setUiLoadLayout()
        request()
    }

    override fun request() {
        // Any type other than 0 loads nothing, leaving the table empty.
        if (type == 0) {
            mViewModel?.retSupAssessDet(id)
        }
    }

    override fun setObserve() {
        observe(mViewModel?.mGradeDetInfo) {
            // Numbers rows from 1, so three items get typeNum 1, 2 and 3, shown in the 序号 column;
            // a null result skips numbering.
            it?.assessList?.forEachIndexed { index, assessListBean ->
                assessListBean.typeNum = index + 1
            }
            table.setData(it?.assessList, columnList)
        }
    }

}
