/*
 * Opens app screens through ARouter: each method builds a route path, attaches the extras the
 * target screen reads, and starts it from the given activity. The methods are independent of each
 * other, except buildCommonSearch and resetSearch, which share the mutable code field. The first
 * call for a search code registers an RxBus result listener bound to the activity. Later calls
 * with that code only navigate, until resetSearch clears the field. Several builders add optional
 * arguments as extras only when they are non-null, so the target gets no key at all instead of a
 * null value.
 */
package com.briverel.common.helper.router

import com.alibaba.android.arouter.launcher.ARouter
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.rxbus.RxBus
import com.briverel.common.R
import com.briverel.common.ui.model.CollectModel
import com.briverel.common.ui.model.DepartModel
import zcim.lib.imservice.entity.FileEntity

object RouterHelper {

    fun buildUserInfo(act: AbsActivity, id: String?) {
        ARouter.getInstance()
            .build("/msg/person/info")
            .withString("id", id)
            .navigation(act)
    }

    fun builCloudDisk(act: AbsActivity) {
        ARouter.getInstance().build("/cloud/disk").navigation(act)
    }

    fun buildSchedule(act: AbsActivity) {
        ARouter.getInstance().build("/schedule/main").navigation(act)
    }

    fun builOrign(act: AbsActivity, type: Int) {
        ARouter.getInstance()
            .build("/msg/orign")
            .withInt("type", type)
            .navigation(act)
    }

    //设置
    fun buildSetting(act: AbsActivity) {
        ARouter.getInstance().build("/mine/setting").navigation(act)
    }

    fun builOrignSelected(
        act: AbsActivity,
        type: Int,
        selectedIds: String? = null,
        orgId: String? = null,
        title: String? = null
    ) {
        // Each apply/let pair adds title, ids or orgId only when the caller passed one. Here
        // selectedIds travels under the key "ids", while buildDepartSelected uses "selectedIds".
        ARouter.getInstance()
            .build("/msg/orign/selected")
            .withInt("type", type)
            .apply { title?.let { withString("title", it) } }
            .apply { selectedIds?.let { withString("ids", it) } }
            .apply { orgId?.let { withString("orgId", it) } }
            .navigation(act)
    }

    fun buildDepartSelected(act: AbsActivity, orgId: String?, name: String? = null, selectedIds: String? = null) {
        // orgId and name are always added, even when null; only selectedIds is conditional.
        ARouter.getInstance().build("/cloud/depart/selected")
            .withString("orgId", orgId)
            .withString("name", name)
            .apply { selectedIds?.let { withString("selectedIds", it) } }
            .navigation(act)
    }

    fun buildDepartOneSelected(act: AbsActivity) {
        ARouter.getInstance().build("/cloud/depart/one/selected").navigation(act)
    }

    fun buildExamineList(act: AbsActivity) {
        ARouter.getInstance().build("/work/examine/list").navigation(act)
    }

    fun buildExaminePendingList(act: AbsActivity, type: Int = 0) {
        // type 0, the default, picks the examine pending list. Any other value, such as 1, picks
        // the buy examine pending route. The type itself is not sent as an extra.
        ARouter.getInstance().build(
            if (type == 0) "/work/examine/pending/list"
            else "/buy/Examine/pending")
            .navigation(act)
    }

    fun buildScheduleDeal(act: AbsActivity) {
        ARouter.getInstance().build("/schedule/deal").navigation(act)
    }

    fun buildScheduleDet(act: AbsActivity, id: String?, type: Int) {
        ARouter.getInstance().build("/schedule/det").withString("id", id).withInt("type", type).navigation(act)
    }

    fun buildExamineDet(act: AbsActivity, processId: String?, actType: String?, type: Int) {
        ARouter.getInstance().build("/work/examine/det")
            .withString("actType", actType)
            .withString("processId", processId).withInt("type", type)
            .navigation(act)
    }

    fun buildBuyExamineDet(act: AbsActivity, id: String?, type: Int) {
        // type both picks the route and is sent as an extra. For example, 0 opens the batch detail
        // with type=0, and 1 opens the single detail with type=1.
        ARouter.getInstance().build(if (type == 0) "/buy/examine/detBatch" else "/buy/examine/det")
            .withString("id", id).withInt("type", type).navigation(act)
    }

    fun buildBuyExamineList(act: AbsActivity, type :Int = 0) {
        ARouter.getInstance().build("/buy/Examine/list").withInt("type", type).navigation(act)
    }

    fun buildJournalDet(act: AbsActivity, id: String?, type: Int, groupId: Int = -1) {
        // groupId defaults to -1 and is sent on every call, so the target always receives some
        // value.
        ARouter.getInstance().build("/work/journal/det")
            .withString("id", id).withInt("type", type)
            .withInt("groupId", groupId)
            .navigation(act)
    }

    fun buildMessage(act: AbsActivity, sessionKey: String?, sessionType: Int) {
        ARouter.getInstance().build("/msg/message")
            .withString("chat_session_key", sessionKey)
            .withInt("chat_type_key", sessionType)
            .navigation(act)
    }

    fun buildCloudList(act: AbsActivity, type: Int) {
        // option is sent as 3 on every call; only type varies.
        ARouter.getInstance().build("/cloud/list")
            .withInt("type", type)
            .withInt("option", 3)
            .navigation(act)
    }

    fun buildGroupSelected(act: AbsActivity, selectedIds: String? = null) {
        // Without selectedIds the screen opens with no "ids" extra at all.
        ARouter.getInstance().build("/msg/group/selected")
            .apply { selectedIds?.let { withString("ids", it) } }
            .navigation(act)
    }

    fun buildRepeat(act: AbsActivity, model: FileEntity) {
        // The FileEntity goes as a Serializable with type 2, while the CollectModel overload sends
        // a Parcelable with type 1 under the same "model" key. Both slide in from the bottom, with
        // no exit animation for the current screen.
        ARouter.getInstance().build("/msg/repeat")
            .withSerializable("model", model)
            .withInt("type", 2).withTransition(R.anim.slide_in_bottom, 0)
            .navigation(act)
    }

    fun buildRepeat(act: AbsActivity, model: CollectModel) {
        ARouter.getInstance().build("/msg/repeat")
            .withParcelable("model", model)
            .withInt("type", 1).withTransition(R.anim.slide_in_bottom, 0)
            .navigation(act)
    }

    fun buildOrginLevel(act: AbsActivity, model: DepartModel) {
        // A null id falls back to "-1" and a null name to an empty string, so neither extra is
        // null. type is fixed at 0.
        ARouter.getInstance().build("/msg/orign/level")
            .withString("orgId", model.id ?: "-1")
            .withString("title", model.name ?: "")
            .withInt("type", 0)
            .navigation(act)
    }

    // Code of the search whose result listener is currently registered on the RxBus
    var code = -1
    fun buildCommonSearch(act: AbsActivity, code: Int, go: ((String) -> Unit)? = null) {
        // Navigation happens first on every call. Listener registration below is skipped for a
        // repeated code.
        ARouter.getInstance().build("/work/common/search")
            .withInt("code", code)
            .navigation(act)

        // A second call with the same code, say 5 then 5 again, returns here. No second listener
        // is stacked, and the go passed on that call is not registered, so results keep reaching
        // the first callback.
        if (this.code == code) return
        this.code = code
        // String results posted on the bus under this code are forwarded to go, if it is non-null.
        // The listener is bound to act, the activity that made the first call.
        RxBus.instance().registerRxBus(act, code) { it: String -> go?.invoke(it) }
    }

    fun resetSearch() {
        // With -1 stored, the next buildCommonSearch registers a listener again, even for a code
        // used before.
        code = -1
    }

    fun buildKnowledgeBase(act: AbsActivity, type: Int = 0) {
        ARouter.getInstance().build("/know/base").withInt("type", type).navigation(act)
    }

    fun buildKnowledgeLimit(act: AbsActivity, id: String) {
        // Unlike the neighbouring builders, id here is non-null.
        ARouter.getInstance().build("/zsk/limit").withString("id", id).navigation(act)
    }

    fun buildKnowKnowledgeFilePreview(act: AbsActivity, id: String?) {
        ARouter.getInstance().build("/zsk/pre").withString("id", id).navigation(act)
    }

    fun buildMeetingDet(act: AbsActivity, id: String?) {
        ARouter.getInstance().build("/meeting/detail").withString("id", id).navigation(act)
    }

    fun buildMeetingList(act: AbsActivity){
        ARouter.getInstance().build("/meeting/list").navigation(act)
    }

    fun buildRole(act: AbsActivity){
        ARouter.getInstance().build("/work/role").navigation(act)
    }
}
