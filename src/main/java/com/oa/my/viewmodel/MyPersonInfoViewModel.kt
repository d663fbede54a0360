/*
 * Runs the profile screen's server calls: reading a dictionary entry by code, sending feedback,
 * loading the logged-in user's contact detail and changing one profile field. Each method posts a
 * request and, on success, writes the result into the LiveData declared just above it, so
 * observers receive only successful results.
 */
package com.oa.my.viewmodel

import androidx.lifecycle.MutableLiveData
import com.briverel.base.base.viewmodel.BaseViewModel
import com.briverel.base.https.ReqCallBack
import com.briverel.common.ui.model.CommonParams
import com.briverel.common.ui.model.ContactModel
import com.briverel.common.ui.model.ItemModel
import com.briverel.common.ui.model.NumberModel
import com.briverel.common.utils.LoginHelper

class MyPersonInfoViewModel : BaseViewModel() {
    val mNumberList by lazy { MutableLiveData<List<NumberModel>>() }
    /**
     * Always asks for the productIntroduction dictionary code and passes the response list to
     * mNumberList unchanged.
     */
    fun selectByCode(){
        val params = CommonParams().apply {
            put("code","productIntroduction")
        }
        postJ("v1/boot/common/front/dictionary/selectByCode", params,object :ReqCallBack<List<NumberModel>>(){
            override fun OnSuccess(list: List<NumberModel>?) {
                mNumberList.value=list
            }
        })
    }
    val mFeedbackInfo by lazy { MutableLiveData<String>() }
    fun addFeedback(content: String){
        val params = CommonParams().apply {
            put("content",content)
        }
        postJ("v1/boot/common/front/addFeedback", params,object :ReqCallBack<String>(){
            override fun OnSuccess(model: String?) {
                mFeedbackInfo.value=model
            }
        })
    }
    val mLoginInfo by lazy { MutableLiveData<ContactModel>() }
    /**
     * Uses the logged-in id as targetId, so the detail returned is the user's own.
     */
    fun reqUserInfo() {
        val params = CommonParams().apply {
            put("targetId", LoginHelper.instance().id)
        }
        postJ("v1/boot/common/front/addressBook/detail", params,
            object : ReqCallBack<ContactModel>() {
                override fun OnSuccess(model: ContactModel?) {
                    mLoginInfo.value = model
                }
            })
    }
    val mModifyInfo by lazy { MutableLiveData<ItemModel>() }
    /**
     * type picks the field to send: 0 icon, 1 signature, 2 telephone, 3 email. Any other value
     * adds no field.
     */
    fun modify(content: String,type: Int){
        val params = CommonParams().apply {
            when(type){
                0-> put("icon",content)
                1-> put("signature",content)
                2-> put("telephone",content)
                3-> put("email",content)
            }
        }
        postJ("v1/boot/common/front/addressBook/modifyUserInfo",params,object : ReqCallBack<String>(){
            // The response string is ignored, and mModifyInfo gets the submitted content and type
            // instead. For example, modify("hello", 1) yields an ItemModel with content "hello"
            // and type 1.
            override fun OnSuccess(model: String?) {
            val model = ItemModel().apply {
                this.content=content
                this.type=type
            }
                mModifyInfo.value=model
            }
        })
    }
}
