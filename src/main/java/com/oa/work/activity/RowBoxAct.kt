/*
 * Edits a repeating group of form rows whose field template is the children of the FormModel
 * passed in the intent, and returns the filled rows over RxBus. The adapter holds each row as a
 * "delete_rowbox" header followed by one copy of every template field. Every item in a row shares
 * the header's position, which equals the header's adapter index plus the template size. Rows are
 * added from the header's right button, removed through RxBus event 50 and rebuilt from the
 * model's JSON value on start. On leaving, the rows are checked, grouped by position and posted as
 * event 49.
 */
package com.oa.work.activity

import android.content.Intent
import android.os.Bundle
import com.google.gson.reflect.TypeToken
import com.oa.work.R
import com.oa.work.adapter.form.FormAdapter
import com.oa.work.model.FormModel
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.rxbus.RxBus
import com.briverel.base.utils.BaseUtils
import com.briverel.base.utils.ToastUtils
import com.briverel.common.utils.AndroidBug5497Workaround
import com.briverel.common.utils.FileSystemHelper
import com.briverel.common.widget.dialog.PromptDialog
import com.briverel.common.widget.image.PictrueHelper
import com.briverel.common.widget.recyclerview.adapter.MultiType
import kotlinx.android.synthetic.main.act_row_box.*

class RowBoxAct : AbsActivity() {

    // Falls back to an empty FormModel when no "model" extra is present, so the template is then
    // empty.
    private val model by lazy { intent.getParcelableExtra<FormModel>("model") ?: FormModel() }

    private val mFormAdapter by lazy { FormAdapter(this) }

    // Gson type for the stored value, a JSON array of rows where each row is an array of fields.
    private val modelType by lazy { object : TypeToken<List<List<FormModel>>>() {}.type }

    // Template fields copied once in initView; copyList(position) copies them again for each new
    // row.
    private val copyList by lazy { mutableListOf<FormModel>() }

    // Number of fields per row; it is also the offset between a header's adapter index and its
    // position.
    private var size = 0

    private val workaroundUtils: AndroidBug5497Workaround by lazy {
        AndroidBug5497Workaround(this)
    }

    // Element types whose required flag and value are read from their first child rather than from
    // themselves.
    val tagList by lazy { listOf("el-twodept") }

    private val titleList by lazy { mutableListOf<FormModel>() }

    // Per-row field lists posted as event 49; both this and titleList are rebuilt on each leave.
    private val valueList by lazy { mutableListOf<List<FormModel>>() }

    override fun getLayoutId(): Int {
        return R.layout.act_row_box
    }

    companion object {
        /**
         * The model may be null, in which case the screen uses the empty fallback.
         */
        fun start(act: AbsActivity, model: FormModel?) {
            val intent = Intent(act, RowBoxAct::class.java)
            intent.putExtra("model", model)
            act.startActivity(intent)
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        mHeaderLayout?.setIvTitleTv(model.label, "添加")
        mHeaderLayout?.setTvRightColor(R.color.cl_00AC96)
        model.childrenList?.forEach {
            // oldName keeps the template name so first-row fields can get it back after rows are
            // deleted and renumbered.
            it.oldName = it.name
            changeTo(it)
            copyList.add(it.copy())
        }
        size = model.childrenList?.size ?: 0
        vRvContent.addAdapter(mFormAdapter)
        vRvContent.setAdapter()

        // A saved value restores its rows; otherwise the list starts with one empty row.
        if (model.value.isNullOrEmpty().not()) {
            val mutableList= BaseUtils.fromJson(model.value, modelType) as List<List<FormModel>>?
            mutableList?.forEachIndexed { rowIndex, it ->
                val model = createDeleteModel()
                // Each restored row gets its own header first, so its fields take that header's
                // position and keep the names stored in the JSON.
                it.forEachIndexed { index, formModel ->
                    if (rowIndex == 0){
                        // Only first-row fields get oldName, taken by column index from the
                        // template; this assumes saved rows are no longer than the template.
                        formModel.oldName = model.childrenList?.get(index)?.oldName
                    }
                    formModel.position = model.position
                    changeTo(formModel)
                    mFormAdapter.add(formModel)
                }
            }
            mFormAdapter.notifyDataSetChanged()
        } else {
            mFormAdapter.clear()
            onTvRightClick()
        }

        setRxBus()
    }

    // Marks a field as required to fill when it is editable (opType 1) and required. Two-dept and
    // old/new fields take the required flag from their first child, and old/new fields only when
    // they have exactly four children.
    private fun changeTo(formModel: FormModel) {
        if (tagList.contains(formModel.elType)) {
            if (formModel.childrenList.isNullOrEmpty().not()) {
                val model = formModel.childrenList?.get(0)

                formModel.isFilled = formModel.opType == 1 && model?.required == true
            }
        }else if (formModel.elType == "el-oldnew"){
            if (formModel.childrenList?.size == 4) {
                val model = formModel.childrenList?.get(0)

                formModel.isFilled = formModel.opType == 1 && model?.required == true
            }
        } else {
            formModel.isFilled = formModel.opType == 1 && formModel.required == true
        }
    }

    // Builds one row from the template for the header at position. With size 3, the first header
    // has position 3, so its field names stay unchanged, while the second header sits at index 4
    // and gets position 7.
    private fun copyList(position: Int): List<FormModel> {
        val list = mutableListOf<FormModel>()
        copyList.forEachIndexed { _, formModel ->
            val copy = formModel.copy()
            if (position > size) {
                // Each field name in a row after the first gets a suffix built from the header
                // position, e.g. "(a_7)", so that fields in different rows differ.
                copy.name = "${copy.name}(a_${position})"
            }
            copy.position = position
            list.add(copy)
        }
        return list
    }

    // Appends a header whose position is the current adapter size plus size, so it must be called
    // before that row's fields are added. It shares the template children list.
    private fun createDeleteModel(): FormModel {
        val modelDel = FormModel()
        modelDel.elType = "delete_rowbox"
        modelDel.label = model.label
        modelDel.childrenList = this.model.childrenList
        modelDel.position = mFormAdapter.datas.size + size
        mFormAdapter.add(modelDel)
        return modelDel
    }

    override fun onTvRightClick() {
        val modelDel = createDeleteModel()

        mFormAdapter.addAll(copyList(modelDel.position))

        mFormAdapter.notifyDataSetChanged()
    }

    private fun setRxBus() {
        // Event 50 carries the position of the row to remove. With size 3, position 7 drops
        // indices 4 to 7: the header and its three fields.
        RxBus.instance().registerRxBus<FormModel>(this, 50) { it ->

            val position = it.position

            if (position <= mFormAdapter.datas.size) {
                val list = mutableListOf<MultiType>()

                var model: FormModel? = null
                mFormAdapter.datas.forEachIndexed { index, multiType ->
                    if (!(position - size <= index && index <= position)) {
                        if (multiType is FormModel) {
                            if (multiType.elType == "delete_rowbox") {
                                model = multiType
                                multiType.position = list.size + size
                            } else if (list.size > 0) {
                                multiType.position = model?.position ?: 0
                                // A position below size + 1 only occurs for the first row, whose
                                // fields get their template names back.
                                if (multiType.position / (size + 1) == 0) {
                                    multiType.name = multiType.oldName
                                }
                            }
                        }
                        list.add(multiType)
                    }
                }

                // The adapter is refilled with the kept items.
                mFormAdapter.clear()
                mFormAdapter.notifyItems(list)
            }
        }
    }

    override fun onBackPressed() {
        // Back goes through the same checks as the left button.
        onIvLeftClick()
    }

    /**
     * 判断必填项是否为空
     */
    private fun isLeaveHit(type: MultiType?): Boolean {
        // Returns true when a field is required, empty and shown as editable. Two-dept fields
        // check their first child's value, old/new fields need values in children 0 and 2, and row
        // headers never count.
        if (type !is FormModel) return false

        if (tagList.contains(type.elType)) {
            if (type.childrenList.isNullOrEmpty()
                    .not() && type.isFilled == true
            ) {
                if (type.childrenList?.get(0)?.value.isNullOrEmpty()) {
                    //隐藏 和 不可见 跳过提示
                    return hideCheck(type)
                }
            }
        } else if (type.elType == "el-oldnew") {
            if (type.isFilled == true && type.childrenList?.size == 4) {
                //新旧件名称字段必填(childrenList)
                if (type.childrenList?.get(0)?.value.isNullOrEmpty()
                        .not() && type.childrenList?.get(2)?.value.isNullOrEmpty().not()
                ) {
                    return false
                } else {
                    //隐藏 和 不可见 跳过提示
                    return hideCheck(type)
                }
            }
        } else if (type.elType == "delete_rowbox"){
            return false
        } else if (type.isFilled == true && type.value.isNullOrEmpty()
            || tagList.contains(type.elType) && type.childrenList.isNullOrEmpty()
                .not() && type.isFilled == true && type.childrenList?.get(0)?.value.isNullOrEmpty()
        ) {
            //隐藏 和 不可见 跳过提示
            return hideCheck(type)
        }

        return false
    }


    /**
     * 隐藏 和 不可见 跳过提示
     */
    private fun hideCheck(type: FormModel): Boolean {
        // Hidden fields and fields with opType 2 or 3 never block leaving.
        return !(type.isHide == 1 || type.opType == 3 || type.opType == 2)
    }


    override fun onIvLeftClick() {


        // The first field that fails the required check stops leaving; every branch below then
        // shows the same prompt.
        val isLeaveHit = mFormAdapter.datas.firstOrNull { isLeaveHit(it) }

        if (isLeaveHit is FormModel && tagList.contains(isLeaveHit.elType) && isLeaveHit.childrenList.isNullOrEmpty()
                .not()
            || isLeaveHit is FormModel && isLeaveHit.elType == "el-oldnew" && isLeaveHit.childrenList?.size == 4 && isLeaveHit.childrenList!![0]?.value.isNullOrEmpty()
        ) {

            //纯二级单位 和  新旧件
            showPrompt()
            return

        } else if (isLeaveHit is FormModel && isLeaveHit.elType == "el-oldnew" && isLeaveHit.childrenList?.size == 4
            && isLeaveHit.childrenList!![2]?.value.isNullOrEmpty()
        ) {

            showPrompt()
            //旧件名称
            return
        } else {
            when (isLeaveHit) {
                is FormModel -> {

                    showPrompt()
                    return
                }
            }
        }

        // Mobile fields that are required and shown must have exactly 11 characters.
        val enable = mFormAdapter.datas.firstOrNull {
            it is FormModel && it.elType == "el-mobile" && it.isFilled == true && it.value?.length != 11 && it.isHide != 1
        }

        if (enable is FormModel) {
            ToastUtils.showToast("${enable.label ?: ""}格式不对")
            return
        }

        // ID fields that are required and shown must have exactly 18 characters.
        val id = mFormAdapter.datas.firstOrNull {
            it is FormModel && it.elType == "el-id" && it.isFilled == true && it.value?.length != 18 && it.isHide != 1
        }
        if (id is FormModel) {
            ToastUtils.showToast("${id.label ?: ""}格式不对")
            return
        }

        // Rows are regrouped by position: every header starts a list, and each non-header item
        // with the same position joins it, in adapter order.
        titleList.clear()
        mFormAdapter.datas.forEach {
            if (it is FormModel) {
                if (it.elType == "delete_rowbox") {
                    titleList.add(it)
                }
            }
        }
        valueList.clear()
        titleList.forEach {
            val position = it.position
            val list = mutableListOf<FormModel>()
            mFormAdapter.datas.forEach {todel ->
                if (todel is FormModel)
                    if (position == todel.position && todel.elType != "delete_rowbox"){
                        list.add(todel)
                    }
            }
            valueList.add(list)
        }

        // Posted only after every check has passed.
        RxBus.instance().post(49,valueList)

        super.onIvLeftClick()
    }

    private fun showPrompt() {
        if (model is FormModel) {
            // Choosing exit finishes without posting event 49.
            PromptDialog(this).setContent("你还有必填内容未填写,是否退出").setRight("退出")
                .setRightListener {
                    finish()
                }.setLeft("取消").show()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Picked images go out as event 62 only when at least one was returned; picked files go
        // out as event 66.
        PictrueHelper.instance().onActivityResult(requestCode, resultCode, data)?.let {
            if (it.isNotEmpty()) {
                RxBus.instance().post(62, it)
            }

        }

        FileSystemHelper.instance().callBackList(this, requestCode, data, 10000)?.let { list ->

            RxBus.instance().post(66, list)
        }
    }
}
