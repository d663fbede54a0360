/*
 * A view model that sends message, file, contact and group requests to the backend and publishes
 * each parsed reply through its own LiveData field. Most methods build a CommonParams, send it
 * with postC, postJ or upFile, and assign the result to the matching LiveData in OnSuccess. Saving
 * several messages is chained: collects stores the list and an index, and each successful
 * keepMessage reply advances the index and sends the next entry, so entries go out one at a time
 * and in order. reqUserList also writes returned users to the local database and fires contact
 * events, with a flag that keeps its requests from overlapping.
 */
package com.oa.message.viewmodel

import android.annotation.SuppressLint
import android.net.Uri
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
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
import zcim.lib.DB.DBInterface
import zcim.lib.DB.entity.MessageEntity
import zcim.lib.DB.entity.UserEntity
import zcim.lib.IM
import zcim.lib.imservice.IMClient
import zcim.lib.imservice.entity.AtApointMessage
import zcim.lib.imservice.entity.ImageEntity
import zcim.lib.imservice.entity.ImageMessage
import zcim.lib.imservice.event.UserInfoEvent
import zcim.lib.imservice.manager.IMContactManager
import zcim.lib.protobuf.helper.Java2ProtoBuf

class MessageViewModel : BaseViewModel() {

    val mCollectInfo: MutableLiveData<Int> by lazy { MutableLiveData<Int>() }
    val mSaveFileToCloud: MutableLiveData<String> by lazy { MutableLiveData<String>() }
    val mPersonInfo: MutableLiveData<ContactModel> by lazy { MutableLiveData<ContactModel>() }
    val mContactList: MutableLiveData<List<ContactModel>> by lazy { MutableLiveData<List<ContactModel>>() }
    val mGroupList: MutableLiveData<List<GroupInfoModel>> by lazy { MutableLiveData<List<GroupInfoModel>>() }
    val mGroupStatusInfo: MutableLiveData<GroupStatusModel> by lazy { MutableLiveData<GroupStatusModel>() }


    /**
     * Resets the index and starts the chain at the first entry with type 1. On an empty list
     * nothing is sent and mCollectInfo is not set.
     */
    fun collects(list: List<Any?>) {
        len = 0
        if (len < list.size) {
            this.list = list
            val t = list[len]
            if (t is MessageEntity) {
                collect(t, 1)
            }

        }
    }

    /**
     * The list and its index are the chain state shared between collects and every collect
     * callback. A second collects call while a chain is running replaces both.
     */
    private var list: List<Any?>? = null
    private var len = 0

    @SuppressLint("CheckResult")
    fun collect(messageEntity: MessageEntity, type: Int = 0) {
        val param = CommonParams(0)
        param.put("reqId", LoginHelper.instance().id.toInt())
        param.put("type", 1)
        val protoMsgType = Java2ProtoBuf.getProtoMsgType(messageEntity.msgType)
        val isAtApointMessage = messageEntity is AtApointMessage
        // An AtApointMessage is always sent with msgType 17 instead of the protobuf number of its
        // message type.
        if (isAtApointMessage) {
            param.put("msgType", 17)
        } else {
            param.put("msgType", protoMsgType.number)
        }
        // created is in seconds and is multiplied by 1000 to give milliseconds before formatting,
        // so 1000 becomes 1000000.
        param.put("createTime", CommonUtils.stampToDate(messageEntity.created.toLong() * 1000, ""))
        // Image content is stored as JSON, and only its url is sent as content.
        if (messageEntity is ImageMessage) {
            val imageEntity = Gson().fromJson(messageEntity.content, ImageEntity::class.java)
            param.put("content", imageEntity.url)
        } else if (isAtApointMessage) {
            val fromJson = messageEntity.fromFileJson()
            param.put("content", fromJson.content)
        } else {

            param.put("content", messageEntity.content)
        }
        param.put("fromUserId", messageEntity.fromId)
        param.put("toId", messageEntity.toId)
        param.put("msgId", messageEntity.msgId)
        postC("common/message/keepMessage", param, object : ReqCallBack<JSONObject>() {
            override fun OnSuccess(response: JSONObject?) {
                // type 0 keeps a single message; otherwise continue with the next entry of list
                if (type == 0) {
                    mCollectInfo.value = type
                } else {
                    // With three entries, len goes 1 and then 2, and each of those entries is
                    // sent. At 3, len reaches the list size, so mCollectInfo is set to the type.
                    len += 1
                    if (list != null) {
                        if (len >= list!!.size) {
                            mCollectInfo.value = type
                        } else {
                            val any = list!![len]
                            if (any is MessageEntity) {
                                collect(any, type)
                            }

                        }

                    }
                }

            }
        })
    }

    @SuppressLint("CheckResult")
    fun saveFileToCloud(file: String? = null, fileName: String?) {
        // A null file returns without sending a request, so mSaveFileToCloud is not updated.
        if (file == null) return
        val upFileParam = UpFileParam()
        // A real file path is uploaded directly. Any other string is parsed as a Uri and sent with
        // the given fileName.
        if (BaseUtils.isRealPath(file)) {
            upFileParam.putFile("file", file)
        } else {
            upFileParam.putFile("file", Uri.parse(file), fileName)
        }
        upFileParam.putParam("parentId", "0")
        // The upload goes to the user's own cloud bucket with parentId "0".
        upFileParam.putParam("bucketName", LoginHelper.instance().user.myCloud)
        upFileParam.putParam("userId", LoginHelper.instance().id)
        upFileParam.putParam("type", 2)
        upFile("v1/boot/common/front/userCloud/upload", upFileParam, object : ReqCallBack<String>() {
            override fun OnSuccess(ossFile: String?) {
                mSaveFileToCloud.value = ossFile
            }
        })
    }


    fun reqPersonInfo(targetId: String) {
        val param = CommonParams()
        param.put("targetId", targetId)
        postJ("v1/boot/common/front/addressBook/detail", param, object : ReqCallBack<ContactModel>() {
            override fun OnSuccess(t: ContactModel?) {
                mPersonInfo.value = t
            }
        })
    }

    fun reqContactListbyIds(targetIds: String) {
        val param = CommonParams()
        param.put("targetIds", targetIds)
        postJ("v1/boot/common/front/addressBook/queryByUserIds", param, object : ReqCallBack<List<ContactModel>>() {
            override fun OnSuccess(t: List<ContactModel>?) {
                t?.run {
                    forEach {
                        // Each returned contact is cached in IMContactManager before the list is
                        // published. An id that is missing or not an integer is cached under -1.
                        IMContactManager.instance().addContactData(it.id?.toIntOrNull() ?: -1, it.name, it.icon)
                    }
                }
                mContactList.value = t
            }
        }.setNoToast().setHideUILoading())
    }

    fun getGroupInfoByUserId(targetIds: String) {
        val param = CommonParams(1)
        param.put("req_user_id", LoginHelper.instance()?.user?.idInt)
        postC("web/query/getGroupInfoByUserId", param, object : ReqCallBack<List<GroupInfoModel>>() {
            override fun OnSuccess(t: List<GroupInfoModel>?) {
                mGroupList.value = t
            }
        }.setIspaging().setKey("groups"))
    }

    /**
     * Sends the same request as the overload above, with setNoToast added.
     */
    fun getGroupInfoByUserId() {
        val param = CommonParams(1)
        param.put("req_user_id", LoginHelper.instance()?.user?.idInt)
        postC("web/query/getGroupInfoByUserId", param, object : ReqCallBack<List<GroupInfoModel>>() {
            override fun OnSuccess(t: List<GroupInfoModel>?) {
                mGroupList.value = t
            }
        }.setIspaging().setKey("groups").setNoToast())
    }

    fun reqGroupStatus(groupId: Int) {
        val param = CommonParams(0)
        param.put("reqId", LoginHelper.instance().id.toInt())
        param.put("userId", LoginHelper.instance().id.toInt())
        param.put("groupId", groupId)
        postC("common/groupStatus", param, object : ReqCallBack<GroupStatusModel>() {
            override fun OnSuccess(t: GroupStatusModel?) {
                mGroupStatusInfo.value = t

            }
        }.setNoToast().setHideUILoading())
    }




    fun reqDeviceToken(token: String) {
        // If LoginHelper has no id, the peerId of the IM login user is used instead.
        val userId = if (LoginHelper.instance().id.isNullOrEmpty()) {
            loginUser.peerId.toString()

        } else {
            LoginHelper.instance().id
        }
        if (userId.isNullOrEmpty()) return
        // userId must be numeric, because toInt is applied before the token is sent through the IM
        // service connector.
        IMClient.getInstance().reqDeviceToken(IM.getInstance().imServiceConnector, userId.toInt(), token)
    }

    /**
     * reqStatus is true while a user-list request is in flight. Further calls return at once until
     * onCompleted clears it.
     */
    private var reqStatus = false
    fun reqUserList() {

        if(reqStatus)return
        reqStatus=true
        val param = CommonParams(1)
        param.put("noPage", 1)
        // The stored last user-info time is in seconds. It is converted to milliseconds and
        // formatted to send as updateTime.
        param.put("updateTime", CommonUtils.stampToDateStr(dbInterface.userInfoLastTime * 1000L))

        postJ("v1/boot/common/front/queryNewUserList", param, object : ReqCallBack<List<UserEntity>>() {
            override fun OnSuccess(result: List<UserEntity>?) {

                if (!result.isNullOrEmpty()) {
                    // Before the batch insert, the last returned user's updated field is set to
                    // the current time in seconds.
                    result?.last()?.updated =(System.currentTimeMillis()/1000).toInt()
                    dbInterface.batchInsertOrUpdateUser(result)
                    IMContactManager.instance().loadUserInfo()
                    IMContactManager.instance().triggerEvent(UserInfoEvent.USER_INFO_UPDATE)
                    IMContactManager.instance().triggerEvent(UserInfoEvent.USER_INFO_ALL)
                }
            }

            // Clearing the flag here lets the next reqUserList call go ahead after this request
            // completes.
            override fun onCompleted() {
                super.onCompleted()
                reqStatus=false
            }
        }.setIspaging().setNoToast())
    }




    /**
     * Resolved on first use. It is read only when reqDeviceToken finds no LoginHelper id.
     */
    private val loginUser: UserEntity by lazy {
        IMClient.getInstance().getLoginInfo(IM.getInstance().imServiceConnector)
    }
    private val dbInterface by lazy {
        DBInterface.instance()
    }


}
