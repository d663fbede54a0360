/*
 * Builds ARouter's route table by hand from one ordered map. init first registers ARouter's own
 * group, then runs ARouter.init, then groups the map's paths by their first segment and adds one
 * group loader per segment. Each loader writes an activity RouteMeta for each path into the atlas
 * ARouter hands it. init has to run once, before any navigation, and ARouter.getInstance needs
 * ARouter.init to have succeeded.
 */
package com.briverel.oas

import android.app.Application
import android.util.Log
import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.facade.enums.RouteType
import com.alibaba.android.arouter.facade.model.RouteMeta
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.android.arouter.routes.`ARouter$$Group$$arouter`
import com.briverel.common.helper.router.Paths
import com.oa.buy.activity.BuyExamineDetAct
import com.oa.buy.activity.BuyExamineDetBatchAct
import com.oa.buy.activity.BuyExamineListAct
import com.oa.buy.activity.BuyExaminePendingListAct
import com.oa.schedule.ScheduleAct
import com.oa.schedule.activity.ScheduleDealAct
import com.oa.schedule.activity.ScheduleDetAct
import com.oa.cloud.CloudDiskAct
import com.oa.cloud.activity.CloudDiskListAct
import com.oa.cloud.activity.DepartOneSelectedAct
import com.oa.cloud.activity.DepartSelectedAct
import com.oa.know.activity.KnowledgeBaseAct
import com.oa.know.activity.KnowledgeFilePreviewAct
import com.oa.know.activity.KnowledgeLimitAct
import com.briverel.meeting.MeetingListAct
import com.briverel.meeting.activity.MeetingDetAct
import com.oa.work.activity.ExaminePendingListAct
import com.oa.work.activity.JournalDetAct
import com.oa.work.activity.CommonSearchAct
import com.oa.work.activity.RoleAct
import com.oa.message.MessageAct
import com.oa.message.activity.GroupSelectedAct
import com.oa.message.activity.MessageRepeatAct
import com.oa.message.activity.OrignAct
import com.oa.message.activity.OrignLevelAct
import com.oa.message.activity.OrignSelectedAct
import com.oa.message.activity.PersonInfoAct
import com.oa.work.activity.ExamineDetAct
import com.oa.work.activity.ExamineListAct
import com.oa.my.activity.SettingAct

/**
 * The targets of the paths RouterHelper navigates to. No target carries @Route, so no route
 * classes are generated: each path is given to ARouter here at app start, one group (the path's
 * first segment) per addRouteGroup call, so that build(path).navigation() opens its activity.
 */
object AppRoutes {
    private const val TAG = "AppRoutes"

    /** path to target; a target joins this list (one line) once its class is in the build. */
    private val routes: Map<String, Class<*>> = linkedMapOf(
        Paths.PATH_WORK_EXAMINE_PENDING_LIST to ExaminePendingListAct::class.java,
        Paths.PATH_WORK_EXAMINE_LIST to ExamineListAct::class.java,
        Paths.PATH_EXAMINE_DET to ExamineDetAct::class.java,
        Paths.PATH_BUY_EXAMINE_PENDING_LIST to BuyExaminePendingListAct::class.java,
        Paths.PATH_WORK_BUYEXAMINE_LIST to BuyExamineListAct::class.java,
        Paths.PATH_BUY_EXAMINE_DET to BuyExamineDetAct::class.java,
        Paths.PATH_BUY_EXAMINE_DET_BATCH to BuyExamineDetBatchAct::class.java,
        Paths.PATH_SCHEDULE_MAIN to ScheduleAct::class.java,
        Paths.PATH_SCHEDULE_DEAL to ScheduleDealAct::class.java,
        Paths.PATH_SCHEDULE_DET to ScheduleDetAct::class.java,
        Paths.PATH_CLOUD_DIST to CloudDiskAct::class.java,
        Paths.PATH_CLOUD_LIST to CloudDiskListAct::class.java,
        Paths.PATH_DEPART_SELECTED to DepartSelectedAct::class.java,
        Paths.PATH_DEPART_ONE_SELECTED to DepartOneSelectedAct::class.java,
        Paths.PATH_KNOWLEDGE_BASE to KnowledgeBaseAct::class.java,
        Paths.PATH_KNOWLEDGE_LIMIT to KnowledgeLimitAct::class.java,
        Paths.PATH_KNOWLEDGE_PRE to KnowledgeFilePreviewAct::class.java,
        Paths.PATH_MEETING_LIST to MeetingListAct::class.java,
        Paths.PATH_MEETING_DETAIL to MeetingDetAct::class.java,
        Paths.PATH_PERSON_INFO to PersonInfoAct::class.java,
        Paths.PATH_MSG_MESSAGE to MessageAct::class.java,
        Paths.PATH_REPEAT to MessageRepeatAct::class.java,
        Paths.PATH_MSG_ORIGN to OrignAct::class.java,
        Paths.PATH_MSG_ORIGN_SELECTED to OrignSelectedAct::class.java,
        Paths.PATH_ORIGN_LEVEL to OrignLevelAct::class.java,
        Paths.PATH_GROUP_SELECTED to GroupSelectedAct::class.java,
        Paths.PATH_JOURNAL_DET to JournalDetAct::class.java,
        Paths.PATH_COMMON_SEARCH to CommonSearchAct::class.java,
        Paths.PATH_ROLE to RoleAct::class.java,
        Paths.PATH_MINE_SETTING to SettingAct::class.java
    )

    fun init(app: Application) {
        // init looks for the generated route classes in the app's dex files, its own among them:
        // the interceptor service that every navigation goes through. A JVM run has no dex files,
        // so ARouter's own group goes in first (where the scan finds it too, it is the same group).
        LogisticsCenter.addRouteGroupDynamic("arouter", `ARouter$$Group$$arouter`())
        // A failing init is logged rather than thrown, so app start goes on.
        try {
            ARouter.init(app)
        } catch (e: Exception) {
            Log.w(TAG, "ARouter init: ${e.message}")
        }
        // The group is the text between the first and second slash: "/group/page" splits into "",
        // "group" and "page". Every path must therefore start with a slash, and a path with no
        // slash at all makes [1] throw IndexOutOfBoundsException.
        routes.entries.groupBy { it.key.split("/")[1] }.forEach { (group, entries) ->
            ARouter.getInstance().addRouteGroup { atlas ->
                entries.forEach {
                    // Arguments follow RouteMeta.build's order: type, target class, path, group,
                    // priority, extra. group is the same key the paths were grouped by, so every
                    // entry in one addRouteGroup call names the same group as its path.
                    atlas[it.key] = RouteMeta.build(RouteType.ACTIVITY, it.value, it.key, group, -1, Int.MIN_VALUE)
                }
            }
        }
    }
}
