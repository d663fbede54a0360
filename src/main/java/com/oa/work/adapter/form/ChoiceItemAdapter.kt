/*
 * Renders a form row for choice fields and lets the user pick options from a bottom dialog.
 * bindData parses the stored JSON value once into checkList (multi-choice) or radio (single
 * choice), caches it on the model and shows the labels. The click handler builds a dialog from
 * items.options and writes the chosen options back to value and postValue as JSON. For "el-radio"
 * and "el-select", selected then works out which fields to hide from the form's optionRules and
 * refreshes the whole FormAdapter.
 */
package com.oa.work.adapter.form

import android.text.TextUtils
import android.view.View
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.google.gson.reflect.TypeToken
import com.oa.work.R
import com.oa.work.model.FormModel
import com.oa.work.model.OptionsModel
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.rxbinding.RxClick
import com.briverel.base.utils.BaseUtils
import com.briverel.base.utils.ToastUtils
import com.briverel.common.utils.gson
import com.briverel.common.widget.common.ItemEnterSecLayout
import com.briverel.common.widget.dialog.BottomDialog
import com.briverel.common.widget.dialog.BottomMutiDialog
import com.briverel.common.widget.recyclerview.adapter.ItemViewDelegateAdapter
import java.lang.reflect.Type

//选择

class ChoiceItemAdapter(val act: AbsActivity, val mAdapter: FormAdapter) :
  ItemViewDelegateAdapter<FormModel>(false) {

  //选择Checkbox的Json转类型
  private val modelType: Type by lazy {
    // The anonymous TypeToken subclass keeps the generic List<OptionsModel> type at runtime, so
    // gson builds each element as an OptionsModel.
    object :
      TypeToken<List<OptionsModel>>() {}.type
  }

  override fun inflaterItemLayout(viewType: Int) = R.layout.adapter_custom_enter

  override fun bindData(holder: BaseViewHolder, position: Int, model: FormModel?) {
    if (model == null) return
    val view = holder.getView(R.id.vLyEnter) as ItemEnterSecLayout
    view.setTitle(model.label)
    view.setHint(model.placeholder ?: "请选择")
    view.setNotNull(model.isFilled ?: false)
    // Content is cleared first because holders are reused, and a value without a label would
    // otherwise keep the previous row's text.
    view.setContent("")
    if (model.isHide == 1 || model.opType == 3) {
      BaseUtils.setVisible(view, -1)
    } else {
      BaseUtils.setVisible(view, 1)
    }
    when (model.elType) {
      //多选(判断下JSON值)
      "el-checkbox" -> {
        // The value is parsed only when it contains "label", i.e. when it holds serialized options
        // JSON; any other string leaves the content empty.
        if (!model.value.isNullOrEmpty() && model.value?.contains("label") == true) {
          // Parsing happens only while checkList is null, so later binds reuse the cached list;
          // malformed JSON leaves it null and parsing is tried again on the next bind.
          if (model.checkList == null) {
            val modelValue = model.value
            val list = when {
              modelValue == null -> null
              modelValue.isNotEmpty() -> try {
                gson.fromJson<List<OptionsModel>>(modelValue, modelType)
              } catch (e: Exception) {
                null
              }
              else -> null
            }
            model.checkList = list
          }
          val newList = model.checkList?.map { it.label ?: "" }
          if (!newList.isNullOrEmpty()) {
            view.setContent(TextUtils.join(",", newList))
          }
        }
      }
      //单选(判断下JSON值)
      "el-radio", "el-baseplace", "el-select" -> {
        // Same scheme as the checkbox branch, but the value is parsed as a single OptionsModel
        // object cached in radio.
        if (model.value != null && model.value?.contains("label") == true) {
          if (model.radio == null) {
            val modelValue = model.value
            val temp = when {
              modelValue == null -> null
              modelValue.isNotEmpty() -> try {
                gson.fromJson(modelValue, OptionsModel::class.java)
              } catch (e: Exception) {
                null
              }
              else -> null
            }
            model.radio = temp
          }
          view.setContent(model.radio?.label)
        }
      }
    }
    RxClick.click(view) {
      // opType 2 makes the row read-only: the toast shows and no dialog opens.
      if (model.opType == 2) {
        ToastUtils.showToast("不能编辑")
        return@click
      }
      // Despite its name, this holds the option list; with no options the click does nothing.
      val size = model.items?.options
      if (size.isNullOrEmpty()) {
        return@click
      }
      when (model.elType) {
        //多选
        "el-checkbox" -> {
          val items = size.map { t -> t.label ?: "" }
          var valu: String? = null
          if (!model.checkList.isNullOrEmpty()) {
            // The current selection is passed as comma-joined labels, e.g. options A and B give
            // "A,B".
            valu = TextUtils.join(",", model.checkList?.map { it.label ?: "" })
          }
          val dialog = BottomMutiDialog()
          dialog.setDatas(items, valu)
          //回调
          dialog.setValue {
            if (!it.isNullOrEmpty()) {
              // Filtering the options list means the stored result follows option order, not the
              // order in which items were picked.
              val first = size.filter { t -> it.contains(t.label) }
              model.value = BaseUtils.toJson(first)
              model.postValue = BaseUtils.toJson(first)
              model.checkList = first
            } else {
              // An empty selection clears value, postValue and the cached checkList together.
              model.value = null
              model.postValue = null
              model.checkList = null
            }
            val content = if (it.isNullOrEmpty()) "" else TextUtils.join(",", it)
            view.setContent(content)
          }
          dialog.show(act.supportFragmentManager, "4")
        }

        //单选
        "el-baseplace" -> {
          val items = size.map { t -> t.label ?: "" }
          val dialog = BottomDialog()
            .setDatas(items)
          dialog.setonItemClickListener { _, _, label ->
            val first = size.firstOrNull { it.label == label }
            if (first != null) {
              model.value =
                BaseUtils.toJson(first)
              model.postValue =
                BaseUtils.toJson(first)
              model.radio = first
            }
            view.setContent(label)
          }.show(act.supportFragmentManager, "3")

        }

        //单选，选择后处理联动
        "el-radio", "el-select" -> {
          val items = size.map { t -> t.label ?: "" }
          val dialog = BottomDialog()
            .setDatas(items)
          dialog.setonItemClickListener { _, _, label ->
            val first = size.firstOrNull { it.label == label }
            if (first != null) {
              model.value =
                BaseUtils.toJson(first)
              model.postValue =
                BaseUtils.toJson(first)
              model.radio = first
            }
            view.setContent(label)
            //如果选择联动
            selected(model, first)
          }.show(act.supportFragmentManager, "3")
        }
      }
    }
  }

  /**
   * 如果选择联动
   * @param clickModel FormModel?  点击时候的值
   * @param first OptionsModel?    点击的时候oprions对象
   */
  internal fun selected(
    clickModel: FormModel?,
    first: OptionsModel?
  ) {
    // Only fields whose name is a rule groupid take part; each one's current value is matched
    // against its group's rules by optinfo.value, and the matching rule's hideinfo names are
    // collected.
    val list = mAdapter.mFormInfoModel?.optionRules
    val datas = mAdapter.datas
    val groupArr = list?.map { it.groupid }?.distinct()
    //找出联动分组对应的组件
    val modelSu = datas.filter { it is FormModel && groupArr?.contains(it.name) == true }
    //隐藏的组件
    val hideinfoList = ArrayList<String>()
    modelSu.forEach {
      //options的类
      if (it is FormModel) {
        // A field whose value fromJson cannot turn into an OptionsModel adds nothing to the hidden
        // list.
        val optionsModel =
          BaseUtils.fromJson(it.value, OptionsModel::class.java) ?: return@forEach
        //options对应的rule
        val optionRulesModel =
          list?.firstOrNull { t -> t.groupid == it.name && t.optinfo?.value == optionsModel.value } ?: return@forEach
        hideinfoList.addAll(optionRulesModel.hideinfo ?: return@forEach)
      }
    }
    //去重
    hideinfoList.distinct().apply {
      // Every FormModel except "el-rowbox" gets isHide rewritten, so a field hidden earlier
      // becomes visible again unless a current rule names it.
      datas.forEach {
        if (it is FormModel) {
          if (it.elType == "el-rowbox") return@forEach
          if (hideinfoList.contains(it.name)) {
            it.isHide = 1
          } else {
            it.isHide = 0
          }
        }
      }
    }
    // The whole list is refreshed because any row's visibility may have changed.
    mAdapter.notifyDataSetChanged()
  }

  override fun onItemClickListener(itemView: View?, pos: Int, model: FormModel?) {}
}
