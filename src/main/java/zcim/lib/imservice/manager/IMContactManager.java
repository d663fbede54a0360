/*
 * Keeps the organisation's users and departments in two concurrent maps keyed by id, mirrored into
 * the user's database. After login, onNormalLoginOk fills the maps from the database, then asks
 * the server for users and departments changed since the newest stored update time. Each reply is
 * merged into its map and written back in one batch, and triggerEvent tells the contact listener
 * and posts a sticky UserInfoEvent. Lookups, sorting and searching read only the maps, so they
 * find nothing until a load has run. reset empties both maps and clears the ready flag for the
 * next login.
 */
package zcim.lib.imservice.manager;

import android.text.TextUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import zcim.lib.DB.DBInterface;
import zcim.lib.DB.entity.DepartmentEntity;
import zcim.lib.DB.entity.UserEntity;
import zcim.lib.imservice.IMClient;
import zcim.lib.imservice.event.UserInfoEvent;
import zcim.lib.protobuf.IMBaseDefine;
import zcim.lib.protobuf.IMBuddy;
import zcim.lib.protobuf.helper.ProtoBuf2JavaBean;
import zcim.lib.utils.Logger;

/**
 * The organisation's users and departments: kept in memory and in the user's database, fetched
 * from the server after each login (only what changed since the newest stored one).
 */
public class IMContactManager extends IMManager {
    private static Logger logger = Logger.getLogger(IMContactManager.class);
    /**
     * Created eagerly; with the constructor private, this is the only instance.
     */
    private static IMContactManager inst = new IMContactManager();

    public static IMContactManager instance() {
        return inst;
    }

    /**
     * Keyed by peer id. Being a ConcurrentHashMap, it lets reply handlers put entries while other
     * code reads without an outer lock.
     */
    private final Map<Integer, UserEntity> userMap = new ConcurrentHashMap<>();
    private final Map<Integer, DepartmentEntity> departmentMap = new ConcurrentHashMap<>();
    /**
     * Becomes true only when the full user list arrives (USER_INFO_OK), and false again on reset;
     * volatile so that a change is visible across threads.
     */
    private volatile boolean userDataReady = false;

    private IMContactManager() {
    }

    @Override
    public void doOnStart() {
    }

    @Override
    public void reset() {
        // Clears memory only; the database rows stay and are reloaded at the next login.
        userDataReady = false;
        userMap.clear();
        departmentMap.clear();
    }

    public void triggerEvent(UserInfoEvent event) {
        // Only the full-list event marks the data ready; department and detail updates leave the
        // flag as it was.
        if (event == UserInfoEvent.USER_INFO_OK) {
            userDataReady = true;
        }
        if (IMClient.sContactListener != null) {
            // The listener hears only two states: USER_OK for USER_INFO_OK and USER_UPDATE for
            // every other event.
            IMClient.sContactListener.onContact(event == UserInfoEvent.USER_INFO_OK
                    ? IMClient.OnContactListener.ContactStatus.USER_OK : IMClient.OnContactListener.ContactStatus.USER_UPDATE);
        }
        // Sticky, so a subscriber that registers later still receives the most recent
        // UserInfoEvent.
        EventBus.getDefault().postSticky(event);
    }

    /** After a login: the stored users first, then what changed on the server. */
    public void onNormalLoginOk() {
        // The maps are filled from the database first, so lookups work while the requests are in
        // flight; later replies overwrite entries by id.
        loadUserInfo();
        List<DepartmentEntity> depts = DBInterface.instance().loadAllDept();
        if (depts != null) {
            for (DepartmentEntity dept : depts) {
                departmentMap.put(dept.getDepartId(), dept);
            }
        }
        // Both requests are sent without waiting, and their replies may arrive in either order.
        reqGetAllUsers();
        reqGetDepartment();
    }

    /** Stores the login user (called when the user's database opens). */
    public void insertOrUpdateUser() {
        UserEntity loginUser = IMLoginManager.instance().getLoginInfo();
        // Skipped with no login user or a closed database, and then the map is not updated either.
        if (loginUser != null && !DBInterface.instance().isClose()) {
            DBInterface.instance().insertOrUpdateUser(loginUser);
            userMap.put(loginUser.getPeerId(), loginUser);
        }
    }

    /** Reloads the users from the database. */
    public void loadUserInfo() {
        // Adds or replaces entries by id; users already in the map but missing from the database
        // stay.
        List<UserEntity> users = DBInterface.instance().loadAllUsers();
        if (users == null) {
            return;
        }
        for (UserEntity user : users) {
            userMap.put(user.getPeerId(), user);
        }
    }

    public void reqGetAllUsers() {
        // With the database closed the time is 0, so the request asks for changes since 0 rather
        // than since the newest stored user.
        int updateTime = DBInterface.instance().isClose() ? 0 : DBInterface.instance().getUserInfoLastTime();
        IMBuddy.IMAllUserReq req = IMBuddy.IMAllUserReq.newBuilder()
                .setUserId(IMLoginManager.instance().getLoginId())
                .setLatestUpdateTime(updateTime)
                .build();
        IMSocketManager.instance().sendRequest(req, IMBaseDefine.ServiceID.SID_BUDDY_LIST_VALUE,
                IMBaseDefine.BuddyListCmdID.CID_BUDDY_LIST_ALL_USER_REQUEST_VALUE,
                listener(IMBuddy.IMAllUserRsp.parser(), new Reply<IMBuddy.IMAllUserRsp>() {
                    @Override
                    public void onReply(IMBuddy.IMAllUserRsp rsp) {
                        // The reply holds only changed users, so it is merged into the map instead
                        // of replacing it.
                        List<UserEntity> users = new ArrayList<>();
                        for (IMBaseDefine.UserInfo info : rsp.getUserListList()) {
                            users.add(ProtoBuf2JavaBean.getUserEntity(info));
                        }
                        putUsers(users);
                        // Posted even for an empty list, which still marks the data ready.
                        triggerEvent(UserInfoEvent.USER_INFO_OK);
                    }

                    @Override
                    public void onFail(boolean timeout) {
                        // The failure is only logged: the ready flag stays false, no event is
                        // posted, and nothing retries here.
                        logger.e("contact#all users failed");
                    }
                }));
    }

    private void reqGetDepartment() {
        IMBuddy.IMDepartmentReq req = IMBuddy.IMDepartmentReq.newBuilder()
                .setUserId(IMLoginManager.instance().getLoginId())
                .setLatestUpdateTime(DBInterface.instance().isClose() ? 0 : DBInterface.instance().getDeptLastTime())
                .build();
        IMSocketManager.instance().sendRequest(req, IMBaseDefine.ServiceID.SID_BUDDY_LIST_VALUE,
                IMBaseDefine.BuddyListCmdID.CID_BUDDY_LIST_DEPARTMENT_REQUEST_VALUE,
                listener(IMBuddy.IMDepartmentRsp.parser(), new Reply<IMBuddy.IMDepartmentRsp>() {
                    @Override
                    public void onReply(IMBuddy.IMDepartmentRsp rsp) {
                        List<DepartmentEntity> depts = new ArrayList<>();
                        for (IMBaseDefine.DepartInfo info : rsp.getDeptListList()) {
                            DepartmentEntity dept = ProtoBuf2JavaBean.getDepartEntity(info);
                            // Each department goes into the map as it is parsed; the database gets
                            // the whole list in one batch afterwards.
                            departmentMap.put(dept.getDepartId(), dept);
                            depts.add(dept);
                        }
                        DBInterface.instance().batchInsertOrUpdateDepart(depts);
                        // USER_INFO_UPDATE rather than OK, so departments alone never mark the
                        // data ready.
                        triggerEvent(UserInfoEvent.USER_INFO_UPDATE);
                    }

                    @Override
                    public void onFail(boolean timeout) {
                        logger.e("contact#departments failed");
                    }
                }));
    }

    /** Fetches the named users' details. */
    public void reqGetDetaillUsers(ArrayList<Integer> idList) {
        // A null or empty list sends no request and posts no event.
        if (idList == null || idList.isEmpty()) {
            return;
        }
        IMBuddy.IMUsersInfoReq req = IMBuddy.IMUsersInfoReq.newBuilder()
                .setUserId(IMLoginManager.instance().getLoginId())
                .addAllUserIdList(idList)
                .build();
        IMSocketManager.instance().sendRequest(req, IMBaseDefine.ServiceID.SID_BUDDY_LIST_VALUE,
                IMBaseDefine.BuddyListCmdID.CID_BUDDY_LIST_USER_INFO_REQUEST_VALUE,
                listener(IMBuddy.IMUsersInfoRsp.parser(), new Reply<IMBuddy.IMUsersInfoRsp>() {
                    @Override
                    public void onReply(IMBuddy.IMUsersInfoRsp rsp) {
                        List<UserEntity> users = new ArrayList<>();
                        for (IMBaseDefine.UserInfo info : rsp.getUserInfoListList()) {
                            users.add(ProtoBuf2JavaBean.getUserEntity(info));
                        }
                        putUsers(users);
                        // A detail refresh only updates entries; the ready flag keeps its value.
                        triggerEvent(UserInfoEvent.USER_INFO_UPDATE);
                    }

                    @Override
                    public void onFail(boolean timeout) {
                        logger.e("contact#user details failed");
                    }
                }));
    }

    /**
     * Merges server users into the map while keeping a remark the server left empty: with a stored
     * remark "Boss" and a reply carrying an empty remark, the new entity gets "Boss" before it
     * replaces the old one. The whole list is then written in one batch.
     */
    private void putUsers(List<UserEntity> users) {
        for (UserEntity user : users) {
            UserEntity old = userMap.get(user.getPeerId());
            if (old != null && TextUtils.isEmpty(user.getRemark())) {
                user.setRemark(old.getRemark());
            }
            userMap.put(user.getPeerId(), user);
        }
        DBInterface.instance().batchInsertOrUpdateUser(users);
    }

    public boolean isUserDataReady() {
        return userDataReady;
    }

    /**
     * Memory only; null for an id that has not been loaded.
     */
    public UserEntity findContact(int buddyId) {
        return userMap.get(buddyId);
    }

    /** The users of comma-separated ids, in that order; unknown ids are left out. */
    public List<UserEntity> findContacts(String ids) {
        List<UserEntity> list = new ArrayList<>();
        if (TextUtils.isEmpty(ids)) {
            return list;
        }
        // Each piece is trimmed, and pieces that are not numbers (including the empty ones from
        // ",,") are skipped: "3, x,5" gives users 3 and 5 when both are known.
        for (String id : ids.split(",")) {
            try {
                UserEntity user = userMap.get(Integer.parseInt(id.trim()));
                if (user != null) {
                    list.add(user);
                }
            } catch (NumberFormatException ignored) {
            }
        }
        return list;
    }

    public DepartmentEntity findDepartment(int deptId) {
        // Memory only, filled from the database at login and from department replies.
        return departmentMap.get(deptId);
    }

    /** All users, by pinyin (or name). */
    public List<UserEntity> getContactSortedList() {
        // Sorts a snapshot copy, so the map itself is never reordered.
        List<UserEntity> list = new ArrayList<>(userMap.values());
        Collections.sort(list, new Comparator<UserEntity>() {
            @Override
            public int compare(UserEntity a, UserEntity b) {
                // Compares the lower-cased keys with String.compareTo, which orders by UTF-16 code
                // unit, not by locale.
                return sortKey(a).compareTo(sortKey(b));
            }
        });
        return list;
    }

    /** All users, by department and then by pinyin. */
    public List<UserEntity> getDepartmentTabSortedList() {
        // Starts from the pinyin order. Collections.sort is stable, so users in the same
        // department keep that order.
        List<UserEntity> list = getContactSortedList();
        Collections.sort(list, new Comparator<UserEntity>() {
            @Override
            public int compare(UserEntity a, UserEntity b) {
                DepartmentEntity da = departmentMap.get(a.getDepartmentId());
                DepartmentEntity db = departmentMap.get(b.getDepartmentId());
                // A user whose department is not loaded gets MAX_VALUE and sorts after all known
                // departments; a lower priority number comes first, so priority 2 goes before
                // priority 5.
                int pa = da == null ? Integer.MAX_VALUE : da.getPriority();
                int pb = db == null ? Integer.MAX_VALUE : db.getPriority();
                if (pa != pb) {
                    return pa < pb ? -1 : 1;
                }
                // Equal priorities fall back to the department id, so users of two departments
                // with the same priority are not interleaved.
                return Integer.compare(a.getDepartmentId(), b.getDepartmentId());
            }
        });
        return list;
    }

    private static String sortKey(UserEntity user) {
        // An empty or null pinyin falls back to the name, and a null name gives "", which sorts
        // first.
        String key = !TextUtils.isEmpty(user.getPinyinName()) ? user.getPinyinName() : user.getName();
        return key == null ? "" : key.toLowerCase();
    }

    /** Users whose name, pinyin or phone contains keyword. */
    public List<UserEntity> getSearchContactList(String keyword) {
        List<UserEntity> list = new ArrayList<>();
        if (TextUtils.isEmpty(keyword)) {
            return list;
        }
        // The keyword is lower-cased once, and contains lower-cases each field, so the match
        // ignores case.
        String key = keyword.toLowerCase();
        // Iterates the sorted list, so results come out in pinyin order.
        for (UserEntity user : getContactSortedList()) {
            // getMainName is checked as well as getName.
            if (contains(user.getName(), key) || contains(user.getMainName(), key)
                    || contains(user.getPinyinName(), key) || contains(user.getPhone(), key)) {
                list.add(user);
            }
        }
        return list;
    }

    public List<DepartmentEntity> getSearchDepartList(String keyword) {
        List<DepartmentEntity> list = new ArrayList<>();
        if (TextUtils.isEmpty(keyword)) {
            return list;
        }
        // Departments come in map iteration order, unsorted, unlike the user search.
        for (DepartmentEntity dept : departmentMap.values()) {
            if (contains(dept.getDepartName(), keyword.toLowerCase())) {
                list.add(dept);
            }
        }
        return list;
    }

    private static boolean contains(String text, String key) {
        // A null field never matches.
        return text != null && text.toLowerCase().contains(key);
    }

    /** Adds a contact the app learnt of elsewhere. */
    public void addContactData(int id, String name, String avatar) {
        // Only the id, names and avatar are set; every other field keeps the UserEntity defaults,
        // and any fuller entry for this id in the map is replaced.
        UserEntity user = new UserEntity();
        user.setPeerId(id);
        user.setMainName(name);
        user.setRealName(name);
        user.setAvatar(avatar);
        userMap.put(id, user);
        // With the database closed, the user lives only in memory until the next reset.
        if (!DBInterface.instance().isClose()) {
            DBInterface.instance().insertOrUpdateUser(user);
        }
    }

    public void addContacts(List<UserEntity> users) {
        if (users == null) {
            return;
        }
        // Entries replace existing ones by id, without the remark merge that putUsers does.
        for (UserEntity user : users) {
            userMap.put(user.getPeerId(), user);
        }
        DBInterface.instance().batchInsertOrUpdateUser(users);
    }

    public void deleteContactData(int id) {
        // The user is always removed from memory; the row is deleted only when the entity has a
        // database id and the database is open.
        UserEntity user = userMap.remove(id);
        if (user != null && user.getId() != null && !DBInterface.instance().isClose()) {
            DBInterface.instance().deleteUser(user);
        }
    }

    public void updateContactName(int id, String name) {
        UserEntity user = userMap.get(id);
        if (user == null) {
            return;
        }
        // The cached entity is changed in place, so any holder of it sees the new name; an unknown
        // id is ignored above.
        user.setMainName(name);
        user.setRealName(name);
        if (!DBInterface.instance().isClose()) {
            DBInterface.instance().insertOrUpdateUser(user);
        }
    }

    public void updateContactAvatar(int id, String avatar) {
        UserEntity user = userMap.get(id);
        if (user == null) {
            return;
        }
        // Changed in place, as with the name; an unknown id is ignored above.
        user.setAvatar(avatar);
        if (!DBInterface.instance().isClose()) {
            DBInterface.instance().insertOrUpdateUser(user);
        }
    }
}
