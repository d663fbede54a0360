/*
 * Maps GroupEntity objects to the seventeen-column GroupInfo table for greenDAO's AbstractDao.
 * Writes go through bindValues, where each property's ordinal plus one is its statement index.
 * Reads go through readEntity, where offset plus ordinal is its cursor column. The Properties
 * list, the column order in createTable and both of these methods must stay aligned; shifting one
 * column in only one place silently stores values under the wrong columns. Keys flow back into the
 * entity through updateKeyAfterInsert after SQLite assigns them.
 */
package zcim.lib.DB.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import zcim.lib.DB.entity.GroupEntity;

/**
 * DAO of table "GroupInfo" (GroupEntity), written by hand in greenDAO's generated form.
 */
public class GroupEntityDao extends AbstractDao<GroupEntity, Long> {

    public static final String TABLENAME = "GroupInfo";

    /**
     * Query descriptors whose first argument is the column position. For example, GroupManagerIds
     * has ordinal 8, binds at index 9 and is read from offset + 8. Only Id is flagged as primary
     * key; the int-typed properties map to NOT NULL columns.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property PeerId = new Property(1, int.class, "peerId", false, "PEER_ID");
        public final static Property GroupType = new Property(2, int.class, "groupType", false, "GROUP_TYPE");
        public final static Property MainName = new Property(3, String.class, "mainName", false, "MAIN_NAME");
        public final static Property Avatar = new Property(4, String.class, "avatar", false, "AVATAR");
        public final static Property GrouperId = new Property(5, int.class, "grouperId", false, "GROUPER_ID");
        public final static Property UserCnt = new Property(6, int.class, "userCnt", false, "USER_CNT");
        public final static Property UserList = new Property(7, String.class, "userList", false, "USER_LIST");
        public final static Property GroupManagerIds = new Property(8, String.class, "groupManagerIds", false, "GROUP_MANAGER_IDS");
        public final static Property Version = new Property(9, int.class, "version", false, "VERSION");
        public final static Property Status = new Property(10, int.class, "status", false, "STATUS");
        public final static Property GroupDec = new Property(11, String.class, "groupDec", false, "GROUP_DEC");
        public final static Property ManagePower = new Property(12, int.class, "managePower", false, "MANAGE_POWER");
        public final static Property AtPower = new Property(13, int.class, "atPower", false, "AT_POWER");
        public final static Property JoinCheck = new Property(14, int.class, "joinCheck", false, "JOIN_CHECK");
        public final static Property Created = new Property(15, int.class, "created", false, "CREATED");
        public final static Property Updated = new Property(16, int.class, "updated", false, "UPDATED");
    }

    public GroupEntityDao(DaoConfig config) {
        super(config);
    }

    public GroupEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * PEER_ID is the only UNIQUE column besides the key, so two GroupEntity rows with the same
     * peerId cannot both be inserted. MAIN_NAME, AVATAR, USER_LIST, GROUP_MANAGER_IDS and
     * GROUP_DEC are the nullable TEXT columns. Every other column is NOT NULL and matches an int
     * property. Passing ifNotExists true makes a repeated call a no-op instead of an error.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"GroupInfo\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"PEER_ID\" INTEGER NOT NULL UNIQUE ," +
                "\"GROUP_TYPE\" INTEGER NOT NULL ," +
                "\"MAIN_NAME\" TEXT ," +
                "\"AVATAR\" TEXT ," +
                "\"GROUPER_ID\" INTEGER NOT NULL ," +
                "\"USER_CNT\" INTEGER NOT NULL ," +
                "\"USER_LIST\" TEXT ," +
                "\"GROUP_MANAGER_IDS\" TEXT ," +
                "\"VERSION\" INTEGER NOT NULL ," +
                "\"STATUS\" INTEGER NOT NULL ," +
                "\"GROUP_DEC\" TEXT ," +
                "\"MANAGE_POWER\" INTEGER NOT NULL ," +
                "\"AT_POWER\" INTEGER NOT NULL ," +
                "\"JOIN_CHECK\" INTEGER NOT NULL ," +
                "\"CREATED\" INTEGER NOT NULL ," +
                "\"UPDATED\" INTEGER NOT NULL" +
                ");");
    }

    /**
     * With ifExists false, dropping a table that is not there raises an error.
     */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GroupInfo\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GroupEntity entity) {
        // Clearing is needed because the five String fields are only bound when non-null. A reused
        // statement would otherwise keep the previous group's text in those slots instead of NULL.
        stmt.clearBindings();
        Long idValue = entity.getId();
        // Leaving parameter 1 unbound when id is null lets the AUTOINCREMENT key choose the row
        // id.
        if (idValue != null) {
            stmt.bindLong(1, idValue);
        }
        // Int fields are widened to long for binding and are always bound, since their columns
        // reject NULL.
        stmt.bindLong(2, entity.getPeerId());
        stmt.bindLong(3, entity.getGroupType());
        String mainNameValue = entity.getMainName();
        if (mainNameValue != null) {
            stmt.bindString(4, mainNameValue);
        }
        String avatarValue = entity.getAvatar();
        if (avatarValue != null) {
            stmt.bindString(5, avatarValue);
        }
        stmt.bindLong(6, entity.getGrouperId());
        stmt.bindLong(7, entity.getUserCnt());
        String userListValue = entity.getUserList();
        if (userListValue != null) {
            stmt.bindString(8, userListValue);
        }
        String groupManagerIdsValue = entity.getGroupManagerIds();
        if (groupManagerIdsValue != null) {
            stmt.bindString(9, groupManagerIdsValue);
        }
        stmt.bindLong(10, entity.getVersion());
        stmt.bindLong(11, entity.getStatus());
        String groupDecValue = entity.getGroupDec();
        if (groupDecValue != null) {
            stmt.bindString(12, groupDecValue);
        }
        stmt.bindLong(13, entity.getManagePower());
        stmt.bindLong(14, entity.getAtPower());
        stmt.bindLong(15, entity.getJoinCheck());
        stmt.bindLong(16, entity.getCreated());
        stmt.bindLong(17, entity.getUpdated());
    }

    /**
     * Mirror of the DatabaseStatement overload for Android's SQLiteStatement. Any change to one
     * must be made identically in the other so both paths write the same row.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, GroupEntity entity) {
        stmt.clearBindings();
        Long idValue = entity.getId();
        if (idValue != null) {
            stmt.bindLong(1, idValue);
        }
        stmt.bindLong(2, entity.getPeerId());
        stmt.bindLong(3, entity.getGroupType());
        String mainNameValue = entity.getMainName();
        if (mainNameValue != null) {
            stmt.bindString(4, mainNameValue);
        }
        String avatarValue = entity.getAvatar();
        if (avatarValue != null) {
            stmt.bindString(5, avatarValue);
        }
        stmt.bindLong(6, entity.getGrouperId());
        stmt.bindLong(7, entity.getUserCnt());
        String userListValue = entity.getUserList();
        if (userListValue != null) {
            stmt.bindString(8, userListValue);
        }
        String groupManagerIdsValue = entity.getGroupManagerIds();
        if (groupManagerIdsValue != null) {
            stmt.bindString(9, groupManagerIdsValue);
        }
        stmt.bindLong(10, entity.getVersion());
        stmt.bindLong(11, entity.getStatus());
        String groupDecValue = entity.getGroupDec();
        if (groupDecValue != null) {
            stmt.bindString(12, groupDecValue);
        }
        stmt.bindLong(13, entity.getManagePower());
        stmt.bindLong(14, entity.getAtPower());
        stmt.bindLong(15, entity.getJoinCheck());
        stmt.bindLong(16, entity.getCreated());
        stmt.bindLong(17, entity.getUpdated());
    }

    /**
     * Reads only the _id column at offset, letting the base class get a row's key without building
     * a whole entity.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public GroupEntity readEntity(Cursor cursor, int offset) {
        GroupEntity entity = new GroupEntity();
        readEntity(cursor, entity, offset);
        return entity;
    }

    /**
     * Offset is the column where this entity's data starts in the cursor, so with offset 0 userCnt
     * comes from column 6 and groupDec from column 11. String columns are null-checked; int
     * columns are not, relying on their NOT NULL constraints.
     */
    @Override
    public void readEntity(Cursor cursor, GroupEntity entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPeerId(cursor.getInt(offset + 1));
        entity.setGroupType(cursor.getInt(offset + 2));
        entity.setMainName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAvatar(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setGrouperId(cursor.getInt(offset + 5));
        entity.setUserCnt(cursor.getInt(offset + 6));
        entity.setUserList(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setGroupManagerIds(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setVersion(cursor.getInt(offset + 9));
        entity.setStatus(cursor.getInt(offset + 10));
        entity.setGroupDec(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setManagePower(cursor.getInt(offset + 12));
        entity.setAtPower(cursor.getInt(offset + 13));
        entity.setJoinCheck(cursor.getInt(offset + 14));
        entity.setCreated(cursor.getInt(offset + 15));
        entity.setUpdated(cursor.getInt(offset + 16));
    }

    @Override
    protected final Long updateKeyAfterInsert(GroupEntity entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(GroupEntity entity) {
        // Returns null both for a null entity and for one not yet inserted.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(GroupEntity entity) {
        // A null entity throws here, unlike getKey.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
