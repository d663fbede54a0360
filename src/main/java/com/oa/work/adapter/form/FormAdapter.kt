/*
 * Maps each form field type string to the delegate adapter that renders it, so one RecyclerView
 * can show a mixed dynamic form. Several delegates receive this adapter itself so they can call
 * back into it, for example search for code fields. The form info and user org models are only
 * stored by their setters; nothing in this class reads them.
 */
package com.oa.work.adapter.form

import android.view.View

import com.oa.work.activity.SearchCodeAct
import com.oa.work.adapter.formDet.BakLabelAdapter
import com.oa.work.model.FormInfoModel
import com.oa.work.model.FormModel
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.utils.ToastUtils
import com.briverel.common.ui.model.UserOrgModel
import com.briverel.common.widget.dialog.BottomDialog
import com.briverel.common.widget.recyclerview.adapter.MultiType
import com.briverel.common.widget.recyclerview.adapter.MultiTypeAdapter

class FormAdapter(val ctx: AbsActivity) : MultiTypeAdapter<MultiType>() {
    var mFormInfoModel: FormInfoModel? = null
    var mUserOrgModel: UserOrgModel? = null

    init {
        // Registration happens once, at construction, so one delegate instance serves every row of
        // its keys. State kept on a delegate, such as DeptItemAdapter.selectedModel, is therefore
        // shared by those rows. Building this adapter also runs DeptItemAdapter's RxBus
        // registrations.
        register(
                "el-cascader",
                CascadeItemAdapter(ctx)
        )  //el-cascader多级
        // Three keys share one DeptItemAdapter, which branches on elType itself.
        register(
                arrayOf<String>("el-dept", "el-onedept", "el-mainsend"),
                DeptItemAdapter(ctx)
        )  //el-dept 部门多选       el-onedept 部门单选    el-mainsend 指定抄送人
        register(
                arrayOf<String>("el-name", "el-onename"),
                UserNameItemAdapter(ctx)
        )  //el-name 姓名单选       el-onename 姓名多选
        register("el-switch", SwitchItemAdapter())  //el-switch开关
        register(
                arrayOf<String>("el-input", "el-number", "el-id", "el-mobile"),
                InputItemAdapter(ctx)
        )  // el-input 输入框输入(多行)    el-number 输入框输入(单行,数字)  el-id 身份证    el-mobile手机号
        register(
                arrayOf<String>("el-datepicker", "el-daterange"),
                DatePickerItemAdapter(ctx)
        )  //el-datepicker 时间选择(年月日)     el-daterange 时间范围
        register(
                arrayOf<String>("el-timerange", "el-timepicker"),
                TimePickerItemAdapter(ctx)
        )  //el-timerange 开始时间--结束时间    el-timepicker 时间选择(时分秒)
        // This delegate, like the deptcode, upload and agent ones, gets this adapter as its second
        // argument.
        register(
                arrayOf<String>("el-select", "el-radio", "el-checkbox", "el-baseplace"),
                ChoiceItemAdapter(ctx, this)
        )  //el-select 下拉单选(或者也可以多选的)    el-checkbox 下拉多选(可能下拉单选)    el-baseplace 基地
        register(
                "el-textarea",
                TextAreaItemAdapter(ctx)
        )  //el-textarea 输入框输入(比较多文字描述)
        register(
                "el-province",
                AddrItemAdapter(ctx)
        )  //el-province详细地址
        register(
                "el-deptcode",
                DeptCodeItemAdapter(ctx, this)
        )  //el-deptcode部门编码
        register(
                "delete_rowbox",
                DeleteRowBoxAdapter()
        )
        register(
                "el-twodept",
                TwoDeptItemAdapter(ctx)
        )  //el-twodept 小分公司
        register(
                "el-oldnew",
                OldNewItemAdapter(ctx)
        )  //el-oldnew 新旧
        register(
                "el-productcls",
                ProductClsAdapter(ctx)
        )  //el-productcls 产品分类
        register(
                "el-uploadpic",
                UploadPicAdapter(ctx, this)
        )  //el-uploadpic 上传图片
        register(
                "el-uploadfile",
                UploadFileAdapter(ctx, this)
        ) //el-uploadfile 上传文件
        register(
                "el-baklabel",
                BakLabelAdapter()
        ) //el-baklabel 备注信息
        register(
                "el-rowbox",
                RowBoxItemAdapter(ctx)
        ) //el-rowbox 多选框标签容器
        register(
                "el-rowbox-table",
                ChartItemAdapter(ctx, 0)
        ) //el-rowbox-table 表格
        register(
                "el-person",
                PersonInfoItemAdapter(ctx)
        ) //el-person 人员信息录入
        register(
                "el-money",
                MoneyItemAdapter(ctx)
        ) //el-money 金钱录入
        register(
                "el-agent",
                AgentAdapter(ctx, this)
        )  //el-agent 代理人
    }

    fun setData(model: FormInfoModel?){
        mFormInfoModel = model
    }

    fun setUserOrgModel(model: UserOrgModel?){
        mUserOrgModel = model
    }

    //选择单个编码
    fun search(model: FormModel?, code: Int, callback: (Int) -> Unit) {
        // A null model returns without calling the callback.
        model?: return
        // opType 2 shows a toast and never calls the callback.
        if (model.opType == 2) {
            ToastUtils.showToast("不能编辑")
        } else {
            // The callback receives 1 just before SearchCodeAct opens and 2 after a reset clears
            // value and postValue. The caller tells the two outcomes apart by that number.
            if (!model.value.isNullOrEmpty()) {
                BottomDialog().setDatas(arrayOf("重新选择", "重置"))
                    .setonItemClickListener { view, pos, ext ->
                        when (ext.toString()) {
                            "重新选择" -> {
                                // The callback runs before the search screen starts.
                                callback.invoke(1)
                                SearchCodeAct.start(ctx, code, null, model.showOpen)
                            }
                            "重置" -> {
                                // Reset clears only value and postValue; any other fields on the
                                // model stay as they are.
                                model.value = null
                                model.postValue = null
                                callback.invoke(2)
                            }
                        }
                    }.show(ctx.supportFragmentManager, "cz")
            } else {
                callback.invoke(1)
                SearchCodeAct.start(ctx, code, null, model.showOpen)
            }
        }
    }


}
