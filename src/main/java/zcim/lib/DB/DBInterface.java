/*
 * Stores and queries one logged-in user's chat data (departments, users, groups, sessions and
 * messages) in a local SQLite file through greenDAO. One shared instance holds a single open
 * helper. initStatus picks the prefix of the file name, initDbHelp opens the file for a login id,
 * and close releases it. Each read or write builds a fresh DaoSession over the helper's database.
 * Most message reads pass raw rows through formatMessage, which turns each row into a typed
 * message object chosen by its display type.
 */
package zcim.lib.DB;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.TreeSet;

import org.greenrobot.greendao.database.Database;
import org.json.JSONException;

import zcim.lib.DB.dao.DaoMaster;
import zcim.lib.DB.dao.DaoSession;
import zcim.lib.DB.dao.DepartmentEntityDao;
import zcim.lib.DB.dao.GroupEntityDao;
import zcim.lib.DB.dao.MessageEntityDao;
import zcim.lib.DB.dao.SessionEntityDao;
import zcim.lib.DB.dao.UserEntityDao;
import zcim.lib.DB.entity.DepartmentEntity;
import zcim.lib.DB.entity.GroupEntity;
import zcim.lib.DB.entity.MessageEntity;
import zcim.lib.DB.entity.SessionEntity;
import zcim.lib.DB.entity.UserEntity;
import zcim.lib.imservice.entity.AtApointMessage;
import zcim.lib.imservice.entity.AudioMessage;
import zcim.lib.imservice.entity.ChatRecordMesssage;
import zcim.lib.imservice.entity.FileMessage;
import zcim.lib.imservice.entity.GroupNoticeMessage;
import zcim.lib.imservice.entity.ImageMessage;
import zcim.lib.imservice.entity.LinkMessage;
import zcim.lib.imservice.entity.MixMessage;
import zcim.lib.imservice.entity.NotifyMessage;
import zcim.lib.imservice.entity.QuoteMessage;
import zcim.lib.imservice.entity.RevokeMessage;
import zcim.lib.imservice.entity.SuperMessage;
import zcim.lib.imservice.entity.TextMessage;
import zcim.lib.imservice.manager.IMContactManager;
import zcim.lib.utils.Logger;

/**
 * Process-wide holder of the current user's database helper; all state lives in the fields below
 * and is replaced when a different user or context opens the database.
 */
public class DBInterface {
    private Logger  logger = Logger.getLogger(DBInterface.class);

    /**
     * Lazily created in instance(); the null check is repeated inside the class lock so that two
     * threads racing on first use end up sharing one object.
     */
    private static  DBInterface dbInterface;
    private Context context = null;
    /**
     * Login id whose file is open, or 0 after close(); initDbHelp compares it with the incoming id
     * to decide whether a new file must be opened.
     */
    private int loginUserId = 0;
    /**
     * Selects the file-name prefix in initDbHelp: 0, 1 and 2 give the dev_, test_ and pre_
     * prefixes, and any other value, including this default of 3, gives plain im_.
     */
    private int status = 3;

    private DBInterface(){
    }

    public static DBInterface instance(){
        if (dbInterface ==null) {
            synchronized (DBInterface.class) {
                if (dbInterface ==null) {
                    dbInterface = new DBInterface();
                }
            }
        }
        return dbInterface;
    }

    public void insertOrReplaceLastMsg(MessageEntity messageEntity) {

    }

    /**
     * Null whenever no database is open; isInitOk and isClose both test it, and the private open
     * methods dereference it directly, so they need it set.
     */
    private DaoMaster.DevOpenHelper openHelper;

    /**
     * Releases the helper and forgets the user and context, so the next initDbHelp call counts as
     * a switch and opens a file again; does nothing when no helper is open.
     */
    public void close() {
        if (openHelper != null) {
            openHelper.close();
            openHelper = null;
            context = null;
            loginUserId = 0;
        }
    }

    /**
     * Only affects file names chosen by later initDbHelp calls; a database that is already open
     * keeps its file until close() is called.
     */
    public void initStatus(int status) {
        this.status = status;
    }

    /**
     * @param ctx
     * @param loginId
     */
    public void initDbHelp(Context ctx, int loginId) {
        // A null context or non-positive id is rejected with an unchecked exception, so callers
        // must have a valid login before opening storage.
        if (ctx == null || loginId <= 0) {
            throw new RuntimeException("#DBInterface# init DB exception!");
        }

        // A new helper is built only when none is open and the context or user differs from the
        // stored one; while a helper is open, repeated calls keep it, even for another user, until
        // close() runs.
        if ((context != ctx || loginUserId != loginId) && openHelper == null) {
            // 切换当前context
            context = ctx;
            loginUserId = loginId;
            close();

            logger.i("DB init,loginId:%d", loginId);
            // 按环境选择数据库文件名
            String dbname = null;
            // Example: status 1 with loginId 1001 gives "test_im_1001.db"; status 3 with the same
            // id gives "im_1001.db", so each user and environment has its own file.
            switch (status){
                case 0:
                    dbname = "dev_im_" + loginId + ".db";
                    break;
                case 1:
                    dbname = "test_im_" + loginId + ".db";
                    break;
                case 2:
                    dbname = "pre_im_" + loginId + ".db";
                    break;
                default:
                    dbname = "im_" + loginId + ".db";
                    break;
            }
            // greenDAO's DevOpenHelper drops and recreates every table when the schema version
            // rises, so upgrading the schema discards locally stored data.
            openHelper = new DaoMaster.DevOpenHelper(ctx, dbname, null);
        }
        ///直接初始化用户数据
        IMContactManager.instance().insertOrUpdateUser();
    }

    /**
     * True before the first initDbHelp call and after close(); callers can use it to avoid the
     * methods that need an open helper.
     */
    public boolean isClose() {
        return openHelper == null;
    }

    /*-------------sqlite读写db-------------*/
    private DaoSession openReadableDb() {

        // Each call wraps the current database in a new DaoMaster and DaoSession, so entity caches
        // are not shared between calls and every query reads straight from the table.
        SQLiteDatabase db = openHelper.getReadableDatabase();
        DaoMaster daoMaster = new DaoMaster(db);
        DaoSession daoSession = daoMaster.newSession();
        return daoSession;
    }

    private DaoSession openWritableDb() {

        // Same pattern as openReadableDb but over the writable database; all insert, update and
        // delete methods below go through one of these two builders.
        SQLiteDatabase db = openHelper.getWritableDatabase();
        DaoMaster daoMaster = new DaoMaster(db);
        DaoSession daoSession = daoMaster.newSession();
        return daoSession;
    }

    private boolean isInitOk() {
        return openHelper != null;
    }

    /*-------------DepartEntity table CRUD ------------*/
    public void batchInsertOrUpdateDepart(List<DepartmentEntity> entityList) {
        // Returns silently when storage is closed or the list is empty, so no transaction is
        // started for nothing.
        if (!isInitOk()) {
            return;
        }
        if (entityList.size() <= 0) {
            return;
        }
        DaoSession writbleDb = openWritableDb();
        DepartmentEntityDao departmentEntityDao = writbleDb.getDepartmentEntityDao();
        // Writes every entity in one transaction; a row whose primary key already exists is
        // replaced rather than duplicated.
        departmentEntityDao.insertOrReplaceInTx(entityList);
    }

    /**
     * Returns -1 when storage is closed, 0 when the table is empty, otherwise the largest Updated
     * value, found by sorting descending and taking one row.
     */
    public int getDeptLastTime() {
        if (!isInitOk()) {
            return -1;
        }
        DaoSession readableDb = openReadableDb();
        DepartmentEntityDao entityDao = readableDb.getDepartmentEntityDao();
        DepartmentEntity departmentRelEntity = entityDao.queryBuilder()
                .orderDesc(DepartmentEntityDao.Properties.Updated)
                .limit(1)
                .unique();
        if (departmentRelEntity == null) {
            return 0;
        }
        return departmentRelEntity.getUpdated();
    }

    /*-------------UserRelEntity table Operate------------*/
    public List<DepartmentEntity> loadAllDept() {
        if (!isInitOk()) {
            return null;
        }
        DaoSession readableDb = openReadableDb();
        DepartmentEntityDao entityDao = readableDb.getDepartmentEntityDao();
        return entityDao.loadAll();
    }

    public List<UserEntity> loadAllUsers() {
        if (!isInitOk()) {
            return null;
        }
        DaoSession readableDb = openReadableDb();
        UserEntityDao entityDao = readableDb.getUserEntityDao();
        return entityDao.loadAll();
    }


    /**
     * Matches the PinyinName column exactly; greenDAO's unique() throws if more than one row
     * matches and returns null if none does.
     */
    public UserEntity getByUserName(String uName) {
        DaoSession daoSession = openReadableDb();
        UserEntityDao userEntityDao = daoSession.getUserEntityDao();
        UserEntity userEntities = userEntityDao.queryBuilder()
                .where(UserEntityDao.Properties.PinyinName.eq(uName))
                .unique();
        return userEntities;
    }

    /**
     * Looks up by the PeerId column and behaves exactly like getUserById.
     */
    public UserEntity getByLoginId(int loginId) {
        DaoSession daoSession = openReadableDb();
        UserEntityDao userEntityDao = daoSession.getUserEntityDao();
        UserEntity userEntities = userEntityDao.queryBuilder()
                .where(UserEntityDao.Properties.PeerId.eq(loginId))
                .unique();
        return userEntities;
    }

    public UserEntity getUserById(int PeerId) {
        DaoSession daoSession = openReadableDb();
        UserEntityDao userEntityDao = daoSession.getUserEntityDao();
        UserEntity userEntities = userEntityDao.queryBuilder()
                .where(UserEntityDao.Properties.PeerId.eq(PeerId))
                .unique();
        return userEntities;
    }

    /**
     * Expects a comma-separated id string; for example "3,7,12" becomes the IN list
     * ["3","7","12"], and ids missing from the table are simply absent from the result.
     */
    public List<UserEntity> getByUserIds(String ids) {
        DaoSession daoSession = openReadableDb();
        UserEntityDao userEntityDao = daoSession.getUserEntityDao();
        List<String> list = Arrays.asList(ids.split(","));
        List<UserEntity> userEntities = userEntityDao.queryBuilder()
                .where(UserEntityDao.Properties.PeerId.in(list))
                .list();
        return userEntities;
    }

    /**
     * Resolves the group from the session key first and returns null when no group matches;
     * otherwise it loads the users whose PeerId is in the group's member id list.
     */
    public List<UserEntity> getByGroupSessionKey(String SessionKey) {
        GroupEntity groupEntityStrDb = queryGroupEntity(SessionKey);
        if (groupEntityStrDb == null) {
            return null;
        }
        DaoSession daoSession = openReadableDb();
        UserEntityDao userEntityDao = daoSession.getUserEntityDao();
        List<UserEntity> userEntities = userEntityDao.queryBuilder()
                .where(UserEntityDao.Properties.PeerId.in(groupEntityStrDb.getlistGroupMemberIds()))
                .list();
        return userEntities;
    }

    /**
     * insertOrReplace either adds the user or overwrites the row with the same primary key.
     */
    public void insertOrUpdateUser(UserEntity entity) {
        DaoSession writbleDb = openWritableDb();
        UserEntityDao userEntityDao = writbleDb.getUserEntityDao();
        userEntityDao.insertOrReplace(entity);
    }

    public void deleteUser(UserEntity entity) {
        DaoSession writbleDb = openWritableDb();
        UserEntityDao userEntityDao = writbleDb.getUserEntityDao();
        userEntityDao.delete(entity);
    }

    /**
     * Batch variant of insertOrUpdateUser that also skips work when storage is closed or the list
     * is empty.
     */
    public void batchInsertOrUpdateUser(List<UserEntity> entityList) {
        if (!isInitOk()) {
            return;
        }
        if (entityList.size() <= 0) {
            return;
        }
        DaoSession writbleDb = openWritableDb();
        UserEntityDao userDao = writbleDb.getUserEntityDao();
        userDao.insertOrReplaceInTx(entityList);
    }


    /**
     * Newest Updated value among users, or 0 when the table is empty; unlike getDeptLastTime it
     * has no closed-storage branch.
     */
    public int getUserInfoLastTime() {
        DaoSession daoSession = openReadableDb();
        UserEntityDao userEntityDao = daoSession.getUserEntityDao();
        UserEntity userEntities = userEntityDao.queryBuilder()
                .orderDesc(UserEntityDao.Properties.Updated)
                .limit(1)
                .unique();
        if (userEntities == null) {
            return 0;
        }
        return userEntities.getUpdated();
    }

    /*-------------groupEntity table CRUD------------*/
    public List<GroupEntity> loadAllGroup() {
        // Builds one session for the null test and a second session for the load itself.
        if (openReadableDb() == null) {
            return null;
        }
        return openReadableDb().getGroupEntityDao().loadAll();
    }

    /**
     * sessionKey中恰好由于"type_peerId"组成
     *
     * @param sessionKey
     * @return
     */
    public GroupEntity queryGroupEntity(String sessionKey) {
        // Expects keys of the form "type_peerId": for "2_1234" the first underscore is at index 1
        // and "1234" is compared with the group PeerId; keys without an underscore give null.
        if (openReadableDb() == null) {
            return null;
        }
        if (!sessionKey.contains("_")) {
            return null;
        }
        int index = sessionKey.indexOf("_");
        String sid = sessionKey.substring(index + 1);
        GroupEntity groupEntity = openReadableDb().getGroupEntityDao()
                .queryBuilder()
                .where(GroupEntityDao.Properties.PeerId.eq(sid))
                .unique();
        return groupEntity;
    }

    /**
     * Fetches by group PeerId directly; unique() yields null when absent and throws if several
     * rows share the id.
     */
    public GroupEntity queryGroupEntityById(int groupid) {
        GroupEntity groupEntity = openReadableDb().getGroupEntityDao()
                .queryBuilder()
                .where(GroupEntityDao.Properties.PeerId.eq(groupid))
                .unique();
        return groupEntity;
    }

    public void deleteGroupEntityById(int groupid) {
        if (openReadableDb() == null) {
            return;
        }
        // A bulk SQL delete that removes every row with this group PeerId; it does not detach
        // entities that were already loaded.
        openReadableDb()
                .getGroupEntityDao()
                .queryBuilder()
                .where(GroupEntityDao.Properties.PeerId.eq(groupid))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }

    /**
     * Returns the row id greenDAO reports for the inserted or replaced group.
     */
    public long insertOrUpdateGroup(GroupEntity groupEntity) {
        DaoSession writbleDb = openWritableDb();
        GroupEntityDao groupEntityDao = writbleDb.getGroupEntityDao();
        return groupEntityDao.insertOrReplace(groupEntity);
    }

    public void batchInsertOrUpdateGroup(List<GroupEntity> entityList) {
        // Skips empty lists; otherwise all groups are replaced by primary key in one transaction.
        if (entityList.size() <= 0) {
            return;
        }
        DaoSession writbleDb = openWritableDb();
        GroupEntityDao groupEntityDao = writbleDb.getGroupEntityDao();
        groupEntityDao.insertOrReplaceInTx(entityList);
    }

    /**----------session table operate------------*/
    public List<SessionEntity> loadAllSession() {
        DaoSession daoSession = openReadableDb();
        SessionEntityDao sessionEntityDao = daoSession.getSessionEntityDao();
        List<SessionEntity> sessionEntityList = sessionEntityDao.queryBuilder()
                .orderDesc(SessionEntityDao.Properties.Updated)
                .list();
        return sessionEntityList;
    }

    public long insertOrUpdateSession(SessionEntity sessionEntity) {
        DaoSession writbleDb = openWritableDb();
        SessionEntityDao sessionDao = writbleDb.getSessionEntityDao();
        return sessionDao.insertOrReplace(sessionEntity);
    }
    /**
     * Same replace-by-key transaction as the other batch writers; only an empty list is skipped.
     */
    public void batchInsertOrUpdateSession(List<SessionEntity> entityList) {
        if (entityList.size() <= 0) {
            return;
        }
        DaoSession writbleDb = openWritableDb();
        SessionEntityDao userDao = writbleDb.getSessionEntityDao();
        userDao.insertOrReplaceInTx(entityList);
    }

    /**
     * Removes only the session row; messages stored under the same key are handled by
     * deleteMessage.
     */
    public void deleteSession(String sessionKey) {
        DaoSession writbleDb = openWritableDb();
        SessionEntityDao sessionEntityDao = writbleDb.getSessionEntityDao();
        sessionEntityDao.queryBuilder()
                .where(SessionEntityDao.Properties.SessionKey.eq(sessionKey)).buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }

    /**---------message table operater--------*/

    public void updateMessage(MessageEntity messageEntity) {
        // When the incoming message has no local id, the newest row with the same MsgId lends its
        // id so insertOrReplace overwrites that row instead of adding a second copy; with no such
        // row a new row is inserted.
        if (messageEntity == null) {
            return;
        }
        DaoSession writbleDb = openWritableDb();
        MessageEntityDao messageEntityDao = writbleDb.getMessageEntityDao();
        if (messageEntity.getId() == null) {
            List<MessageEntity> messageEntityList = messageEntityDao.queryBuilder()
                    .where(MessageEntityDao.Properties.MsgId.eq(messageEntity.getMsgId()))
                    .orderDesc(MessageEntityDao.Properties.Created)
                    .build().list();
            if (messageEntityList.size() > 0) {
                MessageEntity messageDbEntitiy = messageEntityList.get(0);
                messageEntity.setId(messageDbEntitiy.getId());
                messageEntityDao.insertOrReplace(messageEntity);
            } else {
                messageEntityDao.insertOrReplace(messageEntity);
            }
        } else {
            messageEntityDao.insertOrReplace(messageEntity);
        }

    }

    /**
     * Deletes every message row stored under the session key in one SQL statement.
     */
    public void deleteMessage(String sessionKey) {
        DaoSession writbleDb = openWritableDb();
        MessageEntityDao messageEntityDao = writbleDb.getMessageEntityDao();
        messageEntityDao.queryBuilder()
                .where(MessageEntityDao.Properties.SessionKey.eq(sessionKey))
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }


    /**
     * msgId is a comma-separated list; for example "5,9" deletes messages 5 and 9 of that session
     * only.
     */
    public void deleteMessages(String sessionKey, String msgId) {
        DaoSession writbleDb = openWritableDb();
        MessageEntityDao messageEntityDao = writbleDb.getMessageEntityDao();
        List<String> list = Arrays.asList(msgId.split(","));
        messageEntityDao.queryBuilder()
                .where(MessageEntityDao.Properties.SessionKey.eq(sessionKey), MessageEntityDao.Properties.MsgId.in(list))
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /**
     * List form of the previous delete; both conditions must hold, so equal MsgIds in other
     * sessions stay.
     */
    public void deleteMessages(String sessionKey, List<Integer> msgId) {
        DaoSession writbleDb = openWritableDb();
        MessageEntityDao messageEntityDao = writbleDb.getMessageEntityDao();
        messageEntityDao.queryBuilder()
                .where(MessageEntityDao.Properties.SessionKey.eq(sessionKey), MessageEntityDao.Properties.MsgId.in(msgId))
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }

    // 获取最后更新时间
    public int getSessionLastTime() {
        // Runs raw SQL for the newest created value among rows with status 3; returns 0 when there
        // is no such row or the cursor read throws, and the finally block always closes the
        // cursor.
        DaoSession daoSession = openReadableDb();
        MessageEntityDao entityDao = daoSession.getMessageEntityDao();

        int updateTime = 0;
        String statusStr = String.valueOf(3);
        Cursor cursor = entityDao.getDatabase().rawQuery("select created from Message where status=? " +
                "order by created " +
                "desc limit 1", new String[]{statusStr});
        if(cursor != null){
            try{
                if(cursor.getCount() == 1){
                    cursor.moveToFirst();
                    updateTime = cursor.getInt(0);
                }
            }catch(Exception e){
                logger.e("DBInterface#getSessionLastTime cursor 查询异常");
            }finally {
                cursor.close();
            }
        }

        return updateTime;
    }

    /**
     * 取最新创建会话的更新时间
     * @return
     */
    public int getSessionLastTimeBySession() {
        // Orders sessions by Created but returns the Updated value of the first row, or 0 when
        // there are no sessions.
        DaoSession daoSession = openReadableDb();
        SessionEntityDao dao = daoSession.getSessionEntityDao();
        SessionEntity sessionEntity = dao.queryBuilder()
                .orderDesc(SessionEntityDao.Properties.Created)
                .limit(1)
                .unique();
        return sessionEntity != null ? sessionEntity.getUpdated() : 0;
    }

    /**
     * Filters: created at or before lastCreateTime, same session, MsgId not equal to lastMsgId +
     * 1, and MsgId at or below lastMsgId or above 90000000. Newest first by created, then MsgId,
     * capped at count. Example: lastMsgId 100 keeps 100 and below, drops 101.
     */
    public List<MessageEntity> getHistoryMsg(String sessionKey, int lastMsgId, int lastCreateTime, int count) {
        DaoSession daoSession = openReadableDb();
        MessageEntityDao entityDao = daoSession.getMessageEntityDao();
        List<MessageEntity> msgList = entityDao.queryBuilder()
                .where(MessageEntityDao.Properties.Created.le(lastCreateTime), MessageEntityDao.Properties.SessionKey.eq(sessionKey), MessageEntityDao.Properties.MsgId.notEq(lastMsgId + 1))
                .whereOr(MessageEntityDao.Properties.MsgId.le(lastMsgId), MessageEntityDao.Properties.MsgId.gt(90000000))
                .orderDesc(MessageEntityDao.Properties.Created)
                .orderDesc(MessageEntityDao.Properties.MsgId)
                .limit(count).list();
        // Rows are converted to typed messages; a display type that formatMessage does not handle
        // yields a null entry in the list.
        msgList = formatMessage(msgList);
        return msgList;
    }

    /**
     * 获取所有消息
     */
    public List<MessageEntity> getAllMsg() {
        DaoSession daoSession = openReadableDb();
        MessageEntityDao entityDao = daoSession.getMessageEntityDao();
        List<MessageEntity> msgList = entityDao.queryBuilder().list();
        msgList = formatMessage(msgList);
        return msgList;
    }


    /**
     * @param keyword
     * @desc 搜索消息Msg
     */
    public List<MessageEntity> searchMessageByKeyword(String keyword) {
        DaoSession daoSession = openReadableDb();
        MessageEntityDao messageEntityDao = daoSession.getMessageEntityDao();
        // Matches the keyword anywhere in Content with SQL LIKE, across all sessions and display
        // types; % or _ inside the keyword act as wildcards.
        List<MessageEntity> groupEntityList = messageEntityDao.queryBuilder().where(MessageEntityDao.Properties.Content.like("%" + keyword + "%")
        ).list();
        groupEntityList = formatMessage(groupEntityList);
        return groupEntityList;
    }

    /**
     * 根据keyword及sessionkey搜索历史聊天消息记录
     */
    public List<MessageEntity> searchMsgByKeywordAndSessionKey(String sessionKey, String key) {
        List<MessageEntity> msgList = null;
        DaoSession daoSession = openReadableDb();
        MessageEntityDao entityDao = daoSession.getMessageEntityDao();
        // Restricted to one session and to display type 1, which formatMessage parses as text.
        msgList = entityDao.queryBuilder().where(MessageEntityDao.Properties.Content.like("%" + key + "%")
                , MessageEntityDao.Properties.SessionKey.eq(sessionKey), MessageEntityDao.Properties.DisplayType.eq(1)).list();
        msgList = formatMessage(msgList);
        return msgList;
    }

    /**
     * 根据消息关键字搜索消息
     */
    public List<MessageEntity> searchMsgByKeyword(String key) {
        List<MessageEntity> msgList = null;
        DaoSession daoSession = openReadableDb();
        MessageEntityDao entityDao = daoSession.getMessageEntityDao();
        // Like searchMessageByKeyword, but only display type 1 rows, across every session.
        msgList = entityDao.queryBuilder().where(MessageEntityDao.Properties.Content.like("%" + key + "%")
                , MessageEntityDao.Properties.DisplayType.eq(1)).list();
        msgList = formatMessage(msgList);
        return msgList;
    }

    /**
     * 根据sessionKey 和msgID查找msg信息
     */
    public MessageEntity searchMsgByMsgIdAndSessionKey(String sessionKey, String msgId) {
        MessageEntity msgList = null;
        DaoSession daoSession = openReadableDb();
        MessageEntityDao entityDao = daoSession.getMessageEntityDao();
        // MsgId plus session key picks at most one row; the result is formatted, so it is null
        // when none matches.
        msgList = entityDao.queryBuilder().where(MessageEntityDao.Properties.MsgId.eq(msgId)
                , MessageEntityDao.Properties.SessionKey.eq(sessionKey)).limit(1).unique();
        msgList = formatMessage(msgList);
        return msgList;
    }

    /**
     * 查询最后一条 session Msg
     *
     * @param sessionKey
     * @return
     */
    public MessageEntity queryLstMsgBySessionKey(String sessionKey) {
        DaoSession daoSession = openReadableDb();
        MessageEntityDao entityDao = daoSession.getMessageEntityDao();
        // Latest message of a session, ordered by created then MsgId, leaving out rows whose
        // MsgType is 35.
        MessageEntity lastMessageEntity = entityDao.queryBuilder()
                .where(MessageEntityDao.Properties.SessionKey.eq(sessionKey)
                        , MessageEntityDao.Properties.MsgType.notIn(35))
                .orderDesc(MessageEntityDao.Properties.Created)
                .orderDesc(MessageEntityDao.Properties.MsgId)
                .limit(1).unique();
        lastMessageEntity = formatMessage(lastMessageEntity);
        return lastMessageEntity;
    }


    public MessageEntity getLstMsgNoFailed(String sessionKey) {
        DaoSession daoSession = openReadableDb();
        MessageEntityDao entityDao = daoSession.getMessageEntityDao();
        // Latest message of the session among rows whose Status equals 3, using the same ordering.
        MessageEntity lastMessageEntity = entityDao.queryBuilder()
                .where(MessageEntityDao.Properties.SessionKey.eq(sessionKey)
                        , MessageEntityDao.Properties.Status.eq(3)
                )
                .orderDesc(MessageEntityDao.Properties.Created)
                .orderDesc(MessageEntityDao.Properties.MsgId)
                .limit(1).unique();
        lastMessageEntity = formatMessage(lastMessageEntity);
        return lastMessageEntity;
    }


    public List<MessageEntity> searchMsgByDisplayType(String sessionKey, int displayType) {
        DaoSession daoSession = openReadableDb();
        MessageEntityDao entityDao = daoSession.getMessageEntityDao();
        // All messages of one display type in a session, oldest first, formatted before return.
        List<MessageEntity> lastMessageEntity = entityDao.queryBuilder()
                .where(MessageEntityDao.Properties.DisplayType.eq(displayType), MessageEntityDao.Properties.SessionKey.eq(sessionKey))
                .orderAsc(MessageEntityDao.Properties.Created)
                .orderAsc(MessageEntityDao.Properties.MsgId)
                .list();
        lastMessageEntity = formatMessage(lastMessageEntity);
        return lastMessageEntity;
    }
    /*** 消息相关接口优化 *****/

    /**
     * 刷新一屏消息 获取前几条消息id
     *
     * @param sessionKey
     * @param beginMsgId
     * @return
     */
    public List<Integer> refreshHistoryMsgId(String sessionKey, int beginMsgId, int lastMsgId) {
        // Returns the MsgIds of this session from beginMsgId to lastMsgId, both included, in
        // ascending order; an empty result leaves the cursor after its last row, so the loop adds
        // nothing and an empty list is returned.
        DaoSession daoSession = openReadableDb();
        MessageEntityDao entityDao = daoSession.getMessageEntityDao();
        Database db = entityDao.getDatabase();
        String sql = "select MSG_ID from Message where SESSION_KEY = ? and MSG_ID >= ? and MSG_ID <= ? order by MSG_ID asc";
        Cursor cursor = db.rawQuery(sql, new String[]{sessionKey, String.valueOf(beginMsgId), String.valueOf(lastMsgId)});
        List<Integer> msgIds = new ArrayList<Integer>();
        try {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                msgIds.add(cursor.getInt(0));
                cursor.moveToNext();
            }
        } finally {
            cursor.close();
        }
        return msgIds;
    }

    /**
     * 刷新一屏 批量删除
     *
     * @param sessionKey
     * @param beginMsgId
     */
    public void deleteHistoryMsgId(String sessionKey, int beginMsgId, int lastMsgId) {
        DaoSession daoSession = openReadableDb();
        MessageEntityDao entityDao = daoSession.getMessageEntityDao();
        // Matches on sessionKey and MsgId, with both ends of the range included.
        entityDao.queryBuilder()
                .where(MessageEntityDao.Properties.SessionKey.eq(sessionKey), MessageEntityDao.Properties.MsgId.between(beginMsgId, lastMsgId))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }

    /**
     * 内部对应messageEntity的id
     *
     * @param message
     * @return id
     */
    public long insertOrUpdateMix(MessageEntity message) {
        // Used for inner parts of a mixed message: the outer row is found by MsgId and session
        // key, and the return value is that outer row's id.
        MessageEntityDao messageEntityDao = openWritableDb().getMessageEntityDao();
        MessageEntity lastMsg = messageEntityDao.queryBuilder()
                .where(MessageEntityDao.Properties.MsgId.eq(message.getMsgId())
                        , MessageEntityDao.Properties.SessionKey.eq(message.getSessionKey()))
                .unique();
        long rowId = lastMsg.getId();
        // 非混合消息
        if (lastMsg.getDisplayType() != 4) {
            return rowId;
        }

        MixMessage mixMessage = (MixMessage) formatMessage(lastMsg);

        boolean change = false;
        List<MessageEntity> msgList = mixMessage.getMsgList();
        // Replaces the first inner message whose local id equals the incoming one; Objects.equals
        // also treats two null ids as equal.
        for (int i = 0; i < msgList.size(); ++i) {
            MessageEntity innerMsg = msgList.get(i);
            if (Objects.equals(innerMsg.getId(), message.getId())) {
                msgList.set(i, message);
                change = true;
                break;
            }
        }
        // The outer row is rewritten only when an inner message was replaced, and insertOrReplace
        // then returns its row id.
        if (change) {
            mixMessage.setMsgList(msgList);
            rowId = messageEntityDao.insertOrReplace(mixMessage);
        }
        return rowId;
    }

    public long insertOrUpdateMessage(MessageEntity message) {
        // A negative local id marks an inner part of a mixed message, which is stored inside its
        // outer row rather than as a row of its own.
        if (message.getId() != null && message.getId() < 0) {
            return insertOrUpdateMix(message);
        }
        MessageEntityDao messageEntityDao = openWritableDb().getMessageEntityDao();
        // 针对revoke消息做特殊处理
        if (message.getDisplayType() == 11) {
            List<MessageEntity> messageEntityList = messageEntityDao.queryBuilder()
                    .where(MessageEntityDao.Properties.MsgId.eq(message.getMsgId()),
                            MessageEntityDao.Properties.SessionKey.eq(message.getSessionKey()))
                    .orderDesc(MessageEntityDao.Properties.Created)
                    .build().list();
            if (messageEntityList.size() > 0) {
                MessageEntity messageDbEntitiy = messageEntityList.get(0);
                if (messageDbEntitiy != null) {
                    messageDbEntitiy.setMsgType(message.getMsgType());
                    messageDbEntitiy.setDisplayType(message.getDisplayType());
                    return messageEntityDao.insertOrReplace(messageDbEntitiy);
                }
            }
        }

        // 文件消息状态为2或3时先删除原记录，再作为新记录插入
        if ((message.getDisplayType() == 7)
                && (message.getStatus() == 3 || message.getStatus() == 2)
                && (message.getId() != null)) {
            messageEntityDao.queryBuilder()
                    .where(
                            MessageEntityDao.Properties.Id.eq(message.getId()))
                    .orderDesc(MessageEntityDao.Properties.Created)
                    .buildDelete()
                    .executeDeleteWithoutDetachingEntities();
            message.setId(null);
        }
        // Plain path: inserts when id is null, otherwise replaces the row with that id; the
        // returned row id identifies the stored message.
        long rowId = messageEntityDao.insertOrReplace(message);
        return rowId;
    }

    /**
     * Writes the whole list in one transaction, replacing rows with matching keys; an empty list
     * writes nothing.
     */
    public void batchInsertOrUpdateMessage(List<MessageEntity> entityList) {
        DaoSession writableDb = openWritableDb();
        MessageEntityDao messageEntityDao = writableDb.getMessageEntityDao();
        messageEntityDao.insertOrReplaceInTx(entityList);
    }

    /**
     * Deletes the session's messages with MsgId in the inclusive range, but only rows whose
     * display type is 3 or lower; other display types in the range remain.
     */
    public void deleteByLimitMsgId(String sessionKey, int startMsgId, int endMsgId) {
        DaoSession writableDb = openWritableDb();
        MessageEntityDao messageEntityDao = writableDb.getMessageEntityDao();
        messageEntityDao.queryBuilder()
                .where(MessageEntityDao.Properties.SessionKey.eq(sessionKey),
                        MessageEntityDao.Properties.MsgId.ge(startMsgId),
                        MessageEntityDao.Properties.MsgId.le(endMsgId),
                        MessageEntityDao.Properties.DisplayType.le(3))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }

    /**
     * When several rows share MsgId and session, the newest by created is returned; the row is
     * returned raw, without formatMessage.
     */
    public MessageEntity getMessageByMsgId(String sessionKey, int msgId) {
        DaoSession writableDb = openWritableDb();
        MessageEntityDao messageEntityDao = writableDb.getMessageEntityDao();
        List<MessageEntity> list = messageEntityDao.queryBuilder()
                .where(MessageEntityDao.Properties.SessionKey.eq(sessionKey), MessageEntityDao.Properties.MsgId.eq(msgId))
                .orderDesc(MessageEntityDao.Properties.Created)
                .build().list();
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    /**
     * All rows of a session in table order, returned raw without formatMessage.
     */
    public List<MessageEntity> getMessages(String sessionKey) {
        DaoSession writableDb = openWritableDb();
        MessageEntityDao messageEntityDao = writableDb.getMessageEntityDao();
        List<MessageEntity> list = messageEntityDao.queryBuilder()
                .where(MessageEntityDao.Properties.SessionKey.eq(sessionKey))
                .build().list();
        return list;
    }

    public void deleteMessageById(long localId) {
        // Ids of 0 or below are ignored, so the negative ids used for inner mixed-message parts
        // never reach the delete.
        if (localId <= 0) {
            return;
        }
        Set<Long> localIds = new TreeSet<>();
        localIds.add(localId);
        batchDeleteMessageById(localIds);
    }

    public void batchDeleteMessageById(Set<Long> pkIds) {
        // Deletes by primary key in one transaction; an empty set does nothing.
        if (pkIds.size() <= 0) {
            return;
        }
        DaoSession writableDb = openWritableDb();
        MessageEntityDao messageEntityDao = writableDb.getMessageEntityDao();
        messageEntityDao.deleteByKeyInTx(pkIds);
    }

    public MessageEntity getMessageById(long localId) {
        DaoSession writableDb = openReadableDb();
        MessageEntityDao messageEntityDao = writableDb.getMessageEntityDao();
        // Looks up by primary key and returns the typed message, or null when absent.
        MessageEntity messageEntity = messageEntityDao
                .queryBuilder()
                .where(MessageEntityDao.Properties.Id.eq(localId))
                .unique();
        return formatMessage(messageEntity);
    }

    /*---Internel methels---*/
    public MessageEntity formatMessage(MessageEntity msg) {
        if (msg == null) {
            return null;
        }
        MessageEntity value = null;
        switch (msg.getDisplayType()) {
            case 1:
                value = TextMessage.parseFromDB(msg);
                break;
            case 2:
                value = ImageMessage.parseFromDB(msg);
                break;
            case 3:
                value = AudioMessage.parseFromDB(msg);
                break;
            case 4:
                try {
                    value = MixMessage.parseFromDB(msg);
                } catch (JSONException e) {
                    logger.e(e.toString());
                }
                break;
            case 5:
                value = TextMessage.parseFromDB(msg);
                break;
            case 6:
                value = LinkMessage.parseFromDB(msg);
                break;
            case 7:
                value = FileMessage.parseFromDB(msg);
                break;
            case 8:
                value = SuperMessage.parseFromDB(msg);
                break;
            case 9:
                value = GroupNoticeMessage.parseFromDB(msg);
                break;
            case 10:
                value = ChatRecordMesssage.parseFromDB(msg);
                break;
            case 11:
                value = RevokeMessage.parseFromDB(msg);
                break;
            case 12:
                value = AtApointMessage.parseFromDB(msg);
                break;
            case 13:
                value = NotifyMessage.parseFromDB(msg);
                break;
            case 14:
                value = QuoteMessage.parseFromDB(msg);
                break;
        }
        return value;
    }

    /**
     * Converts each row in order with the single-row overload, so the output has the same length
     * as the input; an empty input returns Collections.emptyList(), which cannot be modified.
     */
    public List<MessageEntity> formatMessage(List<MessageEntity> msgList) {
        if (msgList.size() <= 0) {
            return Collections.emptyList();
        }
        List<MessageEntity> entityList = new ArrayList<>();
        MessageEntity parseEntity;
        for (MessageEntity entity : msgList) {
            parseEntity = formatMessage(entity);
            entityList.add(parseEntity);
        }
        return entityList;
    }

    /**
     * Only closes the database; no rows or files are removed here.
     */
    public void deleteAll() {
        close();
    }
}
