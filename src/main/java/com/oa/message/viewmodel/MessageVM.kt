/*
 * Wraps message-related HTTP requests and IM client calls, and publishes each result to a LiveData
 * field that screens observe. Most methods build a CommonParams, send it with postC, postJ or
 * upFile, and set the matching LiveData in OnSuccess; queryByUserIds can pass its result to a
 * callback instead. Saving several messages runs one request at a time: collects stores the list
 * and resets len, and each successful keepMessage response advances len and sends the next item. A
 * failed request ends that chain without publishing anything. updateUserList uses reqStatus so
 * that only one user-list request runs at a time.
 */
package com.oa.message.viewmodel

import android.net.Uri
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.oa.message.adapter.msg.QuoteMsgAdapter
import com.oa.message.model.GroupStatusModel
import com.briverel.base.base.viewmodel.BaseViewModel
import com.briverel.base.https.ReqCallBack
import com.briverel.base.https.UpFileParam
import com.briverel.base.utils.BaseUtils
import com.briverel.common.ui.model.CommonParams
import com.briverel.common.ui.model.ContactModel
import com.briverel.common.ui.model.GroupInfoModel
import com.briverel.common.utils.CommonUtils
import com.briverel.common.utils.LoginHelper
import org.json.JSONObject
import zcim.lib.DB.entity.GroupEntity
import zcim.lib.DB.entity.MessageEntity
import zcim.lib.DB.entity.UserEntity
import zcim.lib.IM
import zcim.lib.imservice.IMClient
import zcim.lib.imservice.entity.AtApointMessage
import zcim.lib.imservice.entity.ImageEntity
import zcim.lib.imservice.entity.ImageMessage
import zcim.lib.imservice.entity.QuoteMessage
import zcim.lib.imservice.manager.IMContactManager
import zcim.lib.imservice.manager.IMGroupManager
import zcim.lib.protobuf.helper.Java2ProtoBuf

class MessageVM : BaseViewModel() {
    /**
     * Receives the type passed to collect: 0 after a single save, or the batch type once the last
     * item of a batch has been saved.
     */
    val mCollectInfo: MutableLiveData<Int> by lazy { MutableLiveData<Int>() }
    val mSaveFileToCloud: MutableLiveData<String> by lazy { MutableLiveData<String>() }
    val mPersonInfo: MutableLiveData<ContactModel> by lazy { MutableLiveData<ContactModel>() }
    val mContactList: MutableLiveData<List<ContactModel>> by lazy { MutableLiveData<List<ContactModel>>() }
    val mGroupList: MutableLiveData<List<GroupInfoModel>> by lazy { MutableLiveData<List<GroupInfoModel>>() }
    val mGroupStatusInfo: MutableLiveData<GroupStatusModel> by lazy { MutableLiveData<GroupStatusModel>() }
    /**
     * Batch state shared between collects and the OnSuccess callbacks of collect; len is the index
     * of the message currently being sent.
     */
    var list: List<Any>? = null
    var len = 0

    // Starts collecting the first message; each successful request continues with the next one
    fun collects(list: List<Any>) {
        len = 0
        // An empty list sends nothing, keeps the previous list and never sets mCollectInfo.
        if (len < list.size) {
            this.list = list
            val obj = list[len]
            // If the first item is not a MessageEntity, the chain never starts.
            when (obj) {
                is MessageEntity -> collect(obj, 1)
            }
        }
    }

    /**
     * A type of 0 marks a single save; any other value marks a batch item and makes OnSuccess
     * continue with the next element of list.
     */
    fun collect(message: MessageEntity, type: Int = 0) {
        val params = CommonParams(0)
        params.put("reqId", LoginHelper.instance().id.toInt())
        params.put("type", 1)
        val msgType = Java2ProtoBuf.getProtoMsgType(message.msgType)
        // AtApointMessage is sent with a fixed msgType of 17, while every other message uses the
        // number of its protobuf type.
        val isAtApoint = message is AtApointMessage
        if (isAtApoint) {
            params.put("msgType", 17)}
        else {
            params.put("msgType", msgType.number)
        }
        // created is in seconds, so it is multiplied by 1000 to get milliseconds; for example, 5
        // becomes 5000.
        params.put("createTime", CommonUtils.stampToDate(message.created.toLong() * 1000, ""))
        // ImageMessage sends the url parsed from its JSON content, AtApointMessage sends the
        // content of its parsed form, QuoteMessage sends the text built by QuoteMsgAdapter, and
        // any other message sends its raw content.
        when (message) {
            is ImageMessage -> {
                val imageEntity =
                    Gson().fromJson(message.content, ImageEntity::class.java)
                params.put("content", imageEntity.url)
            }
            is AtApointMessage ->{

                 params.put("content",message.fromJson().content)
            }
            is QuoteMessage ->{
                params.put(
                    "content",
                    QuoteMsgAdapter.getText(message)
                )
            }
            else -> params.put("content", message.content)
        }

        params.put("fromUserId", message.fromId)
        params.put("toId", message.toId)
        params.put("msgId", message.msgId)

        postC("common/message/keepMessage", params, object : ReqCallBack<JSONObject>() {
            override fun OnSuccess(result: JSONObject?) {
                if (type == 0) {
                    mCollectInfo.value = type
                } else {
                    // len advances before the next item is read. For example, with 3 messages, the
                    // third success makes len 3, which equals size, so mCollectInfo is set. If a
                    // later item is not a MessageEntity, the chain stops silently.
                    len++;
                    list?.run {
                        if (len < size) {
                            val obj = get(len)
                            if (obj is MessageEntity) {
                                collect(obj, type)
                            }
                        } else {
                            mCollectInfo.value = type
                        }
                    }
                }
            }
        })
    }

    /**
     * file is either a real file path or a URI string; isRealPath decides which, and only the URI
     * form uses fileName.
     */
    fun saveFileToCloud(file: String? = null, fileName: String?) {
        val param = UpFileParam()
        if (BaseUtils.isRealPath(file)) {
            param.putFile("file", file)
        } else {
            param.putFile("file", Uri.parse(file), fileName)
        }
        param.putParam("parentId", "0")
        param.putParam("bucketName", LoginHelper.instance().user.myCloud)
        param.putParam("userId",LoginHelper.instance().id )
        param.putParam("type", 2)
        upFile("v1/boot/common/front/userCloud/upload", param, object : ReqCallBack<String>() {
            override fun OnSuccess(list: String?) {
                mSaveFileToCloud.value = list
            }
        })
    }

    fun reqPersonInfo(targetId: String) {
        val params = CommonParams()
        params.put("targetId", targetId)
        postJ(
            "v1/boot/common/front/addressBook/detail",
            params,
            object : ReqCallBack<ContactModel>() {
                override fun OnSuccess(list: ContactModel?) {
                    mPersonInfo.value = list
                }
            })
    }

    fun queryByUserIds(targetIds: String, callback: ((List<ContactModel>?) -> Unit)? = null) {
        val params = CommonParams()
        params.put("targetIds", targetIds)
        postJ(
            "v1/boot/common/front/addressBook/queryByUserIds",
            params,
            object : ReqCallBack<List<ContactModel>>() {
                // Every returned contact is registered with IMContactManager; an id that cannot be
                // parsed as an Int is registered as -1.
                override fun OnSuccess(list: List<ContactModel>?) {
                    list?.forEach {
                        IMContactManager.instance().addContactData(it.id?.toIntOrNull() ?: -1, it.name, it.icon)
                    }
                    // When a callback is given, mContactList is left unchanged.
                    if (callback != null) {
                        callback.invoke(list)
                    } else {
                        mContactList.value = list
                    }
                }
            }.setNoToast()
                .setHideUILoading()
        )
    }

    /**
     * The request carries only the current user's id; the no-argument overload below posts the
     * same request and also turns off the toast.
     */
    fun getGroupInfoByUserId(targetIds: String) {
        val params = CommonParams(1)
        params.put("req_user_id", LoginHelper.instance()?.user?.idInt)
        postC("web/query/getGroupInfoByUserId", params, object : ReqCallBack<List<GroupInfoModel>>() {
            override fun OnSuccess(list: List<GroupInfoModel>?) {
                mGroupList.value = list
            }
        }.setIspaging()
            .setKey("groups"))
    }

    fun reqGroupStatus(groupId: Int) {
        val params = CommonParams(0)
        params.put("reqId", LoginHelper.instance().id.toInt())
        params.put("userId", LoginHelper.instance().id.toInt())
        params.put("groupId", groupId)
        postC("common/groupStatus", params, object : ReqCallBack<GroupStatusModel>() {
            override fun OnSuccess(status: GroupStatusModel?) {
                mGroupStatusInfo.value = status
            }
        }.setNoToast().setHideUILoading())
    }

    /**
     * Set by updateUserList and cleared only in its onCompleted, so a second call made while a
     * request is pending returns at once.
     */
    private var reqStatus = false
    fun reqDeviceToken(token: String) {
        val id = LoginHelper.instance().id
        // Falls back to the IM login user's peerId when LoginHelper has no id, and returns without
        // a request if the id is still empty.
        val uid = if (id.isNullOrEmpty()) loginUser.peerId.toString() else id
        if (uid.isEmpty()) return
        IMClient.getInstance().reqDeviceToken(IM.getInstance().imServiceConnector, uid.toInt(),token)
    }
    fun getGroupInfoByUserId() {
        val params = CommonParams(1)
        params.put("req_user_id", LoginHelper.instance()?.user?.idInt)

        postC("web/query/getGroupInfoByUserId", params, object : ReqCallBack<List<GroupInfoModel>>() {
            override fun OnSuccess(list: List<GroupInfoModel>?) {
                mGroupList.value = list
            }
        }.setIspaging()
            .setKey("groups")
            .setNoToast())
    }
    /**
     * Fetched from IMClient on first access and then reused for the life of the view model.
     */
    private val loginUser: UserEntity by lazy {
        IMClient.getInstance().getLoginInfo(IM.getInstance().imServiceConnector)
    }
    val updateUsers: MutableLiveData<List<UserEntity>> by lazy { MutableLiveData<List<UserEntity>>() }
    fun updateUserList(times: Int?) {
        if (reqStatus) return
        reqStatus = true
        val params = CommonParams(1)
        params.put("noPage", 1)
        // times is in seconds and null counts as 0; for example, 5 becomes 5000 ms before it is
        // formatted.
        params.put("updateTime", CommonUtils.stampToDateStr((times ?: 0) * 1000L))
        postJ("v1/boot/common/front/queryNewUserList", params, object : ReqCallBack<List<UserEntity>>() {
            override fun OnSuccess(list: List<UserEntity>?) {
                list?.run {
                    // An empty or null list publishes nothing, so observers of updateUsers only
                    // see non-empty lists.
                    if (isNotEmpty()) {
                        // Only the last user gets the current time in seconds as its updated
                        // value.
                        last().updated = (System.currentTimeMillis() / 1000).toInt()
                        updateUsers.value = this
                    }
                }
            }

            override fun onCompleted() {
                super.onCompleted()
                reqStatus = false
            }
        }.setIspaging().setNoToast())
    }

    fun reqGroupDetailInfo(peerId: Int?, callback: (GroupEntity?) -> Unit) {
        // A null peerId is sent as 0. On failure the callback is never invoked.
        IMGroupManager.instance().reqGroupDetailInfo(peerId?:0, object : zcim.lib.imservice.callback.ReqCallBack<GroupEntity> {
            override fun onSuccess(model: GroupEntity?) {
                callback(model)
            }

            override fun onFaild() {

            }
        })
    }
}
