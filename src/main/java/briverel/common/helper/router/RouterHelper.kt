/*
 * Builds navigation requests by path string through Router, attaches the extras each destination
 * reads, and then navigates from the given activity. Most functions are stateless one-shot calls.
 * The common search function also keeps shared state: the last registered code and a weak
 * reference to the screen that registered it. It uses these to decide whether to register an RxBus
 * listener that passes String results to a callback. resetSearch clears the code so the next
 * search call can register again.
 */
package briverel.common.helper.router

import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.router.Router
import com.briverel.base.rxbus.RxBus
import com.briverel.common.R
import com.briverel.common.ui.model.DepartModel
import zcim.lib.imservice.entity.FileEntity
import java.lang.ref.WeakReference

/**
 * Being an object, code and lastSearchAct are shared by every caller in the process.
 */
object RouterHelper {

    fun buildUserInfo(act: AbsActivity,id:String) {
        Router.instance().build("/app/main").withString("id",id).navigation(act)
    }

    fun builCloudDisk(act: AbsActivity) {
        Router.instance().build("/cloud/cloud/disk").navigation(act)
    }


    fun builOrign(act: AbsActivity,type: Int) {
        val build = Router.instance().build("/msg/orign")
        build.withInt("type", type)
        build.navigation(act)
    }
    /**
     * @param selectedIds 已经选中的id
     * @param orgId 已选中的orgId
     */
    fun builOrignSelected(act: AbsActivity, type: Int, selectedIds: String? = null, orgId: String? = null) {
        // Optional extras are added only when non-null, so the destination finds them absent
        // rather than holding null.
        val build = Router.instance().build("/msg/orign/selected")
        build.withInt("type", type)
        if (selectedIds != null) {
            build.withString("ids", selectedIds)
        }
        if (orgId != null) {
            build.withString("orgId", orgId)
        }
        build.navigation(act)
    }

    /**
     * @param name 选择人员的名字
     * @param selectedIds 已经选中的人
     */
    fun buildDepartSelected(act: AbsActivity,orgId:String?,name:String?=null,selectedIds:String?=null) {
        val post = Router.instance().build("/depart/selected")
        // Unlike selectedIds, orgId and name are always put, even when null.
        post.withString("orgId", orgId)
        post.withString("name", name)
        if (selectedIds!=null){
            post.withString("selectedIds", selectedIds)
        }
        post.navigation(act)
    }

    /**
     * 单选人
     */
    fun buildDepartOneSelected(act: AbsActivity) {
        Router.instance().build("/depart/one/selected").navigation(act)
    }

    /**审批
     */
    fun buildExamineList(act: AbsActivity) {
        Router.instance().build("/work/examine/list").navigation(act)
    }

    /**日程详情
     * @param type=1 我的日程 =2下属日程
     */
    fun buildScheduleDet(act: AbsActivity,id:String?,type:Int) {
        val post = Router.instance().build("/schedule/det")
        post.withString("id", id)
        post.withInt("type", type)
        post.navigation(act)
    }

    /**审批详情
     * @param actType =1同意=2拒绝
     */
    fun buildExamineDet(act: AbsActivity,processId:String?,actType:String?,type: Int) {
        val post = Router.instance().build("/examine/det")
        post.withString("actType", actType)
        post.withString("processId", processId)
        post.withInt("type", type)
        post.navigation(act)
    }

    /**审批详情
     * @param type 2采购 4请示 5借款
     */
    fun buildBuyExamineDet(act: AbsActivity,id:String?,type:Int) {
        val post = Router.instance().build("/buy/examine/det")
        post.withString("id", id)
        post.withInt("type", type)
        post.navigation(act)
    }

    /**
     * type=1日志详情
     * type=2日志模板详情
     */
    fun buildJournalDet(act: AbsActivity,id:String?,type:Int,groupId:Int=-1) {
        val post = Router.instance().build("/journal/det")
        post.withString("id", id)
        post.withInt("type", type)
        // groupId is always sent; callers that omit it pass -1.
        post.withInt("groupId", groupId)
        post.navigation(act)
    }

    /**
     * sessionType 1 群聊 0 单聊
     */
    fun buildMessage(act: AbsActivity,sessionKey:String?,sessionType:Int) {
        val post = Router.instance().build("/msg/message")
        post.withString("chat_session_key", sessionKey)
        post.withInt("chat_type_key", sessionType)
        post.navigation(act)
    }

    /**
     * 云空间查看详情
     * @param type 文件类型
     */
    fun buildCloudList(act: AbsActivity,type:Int) {
        val post = Router.instance().build("/cloud/list")
        post.withInt("type", type)
        // option is fixed at 3 for every caller.
        post.withInt("option", 3)
        post.navigation(act)
    }
    /**
     * @param selectedIds 已经选中的id
     */
    fun buildGroupSelected(act: AbsActivity,selectedIds:String?=null) {
        val build = Router.instance().build("/msg/group/selected")
        if (selectedIds!=null){
            build.withString("ids", selectedIds)
        }
        build.navigation(act)
    }
    /**
     *type =2群转发
     */
    fun buildRepart(act: AbsActivity,model:FileEntity) {
        val build = Router.instance().build("/msg/repeat")
        // The whole FileEntity travels as a Serializable extra, and type 2 marks the group forward
        // case.
        build.withSerializable("model", model )
        build.withInt("type", 2)
        // The screen slides in from the bottom, and 0 gives the outgoing screen no animation.
        build.withTransition(R.anim.slide_in_bottom, 0)
        build.navigation(act)
    }
    /**
     * 查看机构人
     */
    fun buildOrginLevel(act: AbsActivity,model: DepartModel) {
        val build = Router.instance().build("/orign/level")
        // A missing id becomes "-1" and a missing name becomes an empty title, so neither extra is
        // null.
        build.withString("orgId", model.id?:"-1")
        build.withString("title", model.name?:"")
        build.withInt("type", 0)
        build.navigation(act)
    }

    /**
     * Holds the last registered search code. It is -1 at start and again after resetSearch.
     */
    var code = -1
    /**
     * A weak reference lets the last search screen be collected. Once collected, get() returns
     * null, the identity check fails, and the next call registers again.
     */
    private var lastSearchAct: WeakReference<AbsActivity>? = null
    /**
     * 公共搜索
     */
    fun buildCommonSearch(act: AbsActivity,code:Int,go:((String)->Unit)?=null) {
        val build = Router.instance().build("/common/search")
        build.withInt("code", code)
        build.navigation(act)
        // Navigation always happens, but a listener is registered only when this code or screen differs
        // from the last one registered, so a repeat call with the same code from the same screen keeps
        // the earlier go callback and ignores the new one. A code of -1 from the same screen never
        // registers while code is still -1.
        if (this.code==code && lastSearchAct?.get()===act)return
        this.code=code
        lastSearchAct=WeakReference(act)
        // The listener is keyed by this activity and code. Each String result goes to go, and
        // results are dropped when go is null.
        RxBus.instance().registerRxBus(act,code,RxBus.OnRxBusListener<String> {
            go?.invoke(it)
        })
    }
    /**
     * Only code is cleared, and lastSearchAct is left as is. For example, a call with code 5 from
     * screen A registers, and a second call with 5 from A is skipped. After resetSearch, code is
     * -1, so a third call with 5 from A registers again.
     */
    fun resetSearch() {
        code=-1
    }

}
