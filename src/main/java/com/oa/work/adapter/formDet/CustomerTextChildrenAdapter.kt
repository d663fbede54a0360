/*
 * Shows a form field whose value holds a JSON two-level list of FormModel rows, and renders only
 * the first row as a nested vertical list of title/content lines. bindData sets the background
 * from isTitle and toggles the nested RecyclerView from isHide and opType. It then parses the
 * value once into chartList on the model. Last, it fills a ChildrenAdapter that is reused across
 * rebinds of the same holder.
 */
package com.oa.work.adapter.formDet

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.google.gson.reflect.TypeToken
import com.oa.work.R
import com.oa.work.model.FormModel
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.utils.BaseUtils
import com.briverel.common.utils.getGson
import com.briverel.common.widget.common.ItemTextLayout
import com.briverel.common.widget.recyclerview.adapter.ItemViewDelegateAdapter

//文本框
class CustomerTextChildrenAdapter(val ctx: AbsActivity) : ItemViewDelegateAdapter<FormModel>(false) {
  override fun inflaterItemLayout(viewType: Int): Int {
    return R.layout.adapter_customer_text_children
  }

  override fun bindData(holder: BaseViewHolder, position: Int, model: FormModel?) {
    model?:return
    val recyclerView = holder.getView<RecyclerView>(R.id.vRvContent)
    if(model.isTitle==1){
      BaseUtils.setBgColor(holder.itemView, R.color.cl_F8F8F8)
    }else{
      BaseUtils.setBgColor(holder.itemView, R.color.white)
    }
    if(model.isHide==1 || model.opType==3){
      BaseUtils.setVisible(recyclerView, -1)
    }else{
      BaseUtils.setVisible(recyclerView, 1)
    }
    // The layout manager is created anew on every bind, including when the holder is recycled for
    // another model.
    recyclerView.layoutManager = LinearLayoutManager(ctx)
    //初始化二维数值
    if (model.chartList==null) model.chartList=model.value?.takeIf { it.isNotEmpty() }?.run {
      val type =
        object : TypeToken<List<List<FormModel>>>() {}.type// 集合对应的type
      var list=try { getGson().fromJson<List<List<FormModel>>>(this, type) }catch (e:Exception){
        null
      }
      return@run list
    }
    // The adapter already attached to a recycled RecyclerView is reused and cleared first, so rows
    // from a previously bound model do not stay on screen.
    val childrenAdapter = recyclerView.adapter as? ChildrenAdapter ?: ChildrenAdapter()
    childrenAdapter.clear()
    if (!model.chartList.isNullOrEmpty()){
      childrenAdapter.addAll(model.chartList!![0])//默认只取第一行数值
    }
    recyclerView.adapter = childrenAdapter
  }

  override fun onItemClickListener(itemView: View?, pos: Int, model: FormModel?) {
  }


  /**
   * Renders each FormModel of the chosen row as one ItemTextLayout built in code, with label as
   * its title and value as its content.
   */
  inner class ChildrenAdapter : BaseAdapter<FormModel>() {
    override fun inflaterView(parent: ViewGroup?, viewType: Int): View {
      return ItemTextLayout(parent?.context)
    }

    override fun bindData(holder: BaseViewHolder, position: Int, model: FormModel) {
      val view = holder.itemView as ItemTextLayout
      view.setTitle(model.label)
      view.setContent(model.value)
    }

    override fun inflaterItemLayout(viewType: Int): Int {
      return 0
    }

    override fun onItemClickListener(itemView: View?, pos: Int, model: FormModel?) {
    }
  }
}
