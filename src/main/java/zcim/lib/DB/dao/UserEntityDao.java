/*
 * Maps UserEntity objects to the fifteen-column UserInfo table for greenDAO's AbstractDao.
 * bindValues writes each property at statement index ordinal + 1, and readEntity reads it from
 * cursor column offset + ordinal. Both follow the column order in createTable and the Properties
 * ordinals, so all four must change together when a column is added or moved. Inserts leave a null
 * id unbound for SQLite to assign, and updateKeyAfterInsert writes the result back into the
 * entity.
 */
package zcim.lib.DB.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import zcim.lib.DB.entity.UserEntity;

/**
 * DAO of table "UserInfo" (UserEntity), written by hand in greenDAO's generated form.
 */
public class UserEntityDao extends AbstractDao<UserEntity, Long> {

    public static final String TABLENAME = "UserInfo";

    /**
     * Query descriptors whose first argument is the column position. For example, DepartmentId has
     * ordinal 9, binds at index 10 and is read from offset + 9. Only Id is flagged as primary key.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property PeerId = new Property(1, int.class, "peerId", false, "PEER_ID");
        public final static Property Gender = new Property(2, int.class, "gender", false, "GENDER");
        public final static Property MainName = new Property(3, String.class, "mainName", false, "MAIN_NAME");
        public final static Property PinyinName = new Property(4, String.class, "pinyinName", false, "PINYIN_NAME");
        public final static Property RealName = new Property(5, String.class, "realName", false, "REAL_NAME");
        public final static Property Avatar = new Property(6, String.class, "avatar", false, "AVATAR");
        public final static Property Phone = new Property(7, String.class, "phone", false, "PHONE");
        public final static Property Email = new Property(8, String.class, "email", false, "EMAIL");
        public final static Property DepartmentId = new Property(9, int.class, "departmentId", false, "DEPARTMENT_ID");
        public final static Property Status = new Property(10, int.class, "status", false, "STATUS");
        public final static Property Created = new Property(11, int.class, "created", false, "CREATED");
        public final static Property Updated = new Property(12, int.class, "updated", false, "UPDATED");
        public final static Property Remark = new Property(13, String.class, "remark", false, "REMARK");
        public final static Property JobName = new Property(14, String.class, "jobName", false, "JOB_NAME");
    }

    public UserEntityDao(DaoConfig config) {
        super(config);
    }

    public UserEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * PEER_ID is UNIQUE, so a second row with an existing peerId fails to insert with a constraint
     * error. MAIN_NAME, PINYIN_NAME, REAL_NAME, AVATAR, PHONE, EMAIL, REMARK and JOB_NAME are
     * nullable TEXT. The int fields map to NOT NULL columns. ifNotExists true makes a repeated
     * call a no-op.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"UserInfo\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"PEER_ID\" INTEGER NOT NULL UNIQUE ," +
                "\"GENDER\" INTEGER NOT NULL ," +
                "\"MAIN_NAME\" TEXT ," +
                "\"PINYIN_NAME\" TEXT ," +
                "\"REAL_NAME\" TEXT ," +
                "\"AVATAR\" TEXT ," +
                "\"PHONE\" TEXT ," +
                "\"EMAIL\" TEXT ," +
                "\"DEPARTMENT_ID\" INTEGER NOT NULL ," +
                "\"STATUS\" INTEGER NOT NULL ," +
                "\"CREATED\" INTEGER NOT NULL ," +
                "\"UPDATED\" INTEGER NOT NULL ," +
                "\"REMARK\" TEXT ," +
                "\"JOB_NAME\" TEXT" +
                ");");
    }

    /**
     * With ifExists false, dropping a table that does not exist raises an error.
     */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"UserInfo\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserEntity entity) {
        // Eight String fields are bound only when non-null. Clearing first makes each skipped slot
        // NULL rather than the value left by the previous user bound on this reused statement.
        stmt.clearBindings();
        Long idValue = entity.getId();
        // Leaving _id unbound for a new entity lets the AUTOINCREMENT key assign the row id.
        if (idValue != null) {
            stmt.bindLong(1, idValue);
        }
        // Int fields are always bound, widened to long, since their columns reject NULL.
        stmt.bindLong(2, entity.getPeerId());
        stmt.bindLong(3, entity.getGender());
        String mainNameValue = entity.getMainName();
        if (mainNameValue != null) {
            stmt.bindString(4, mainNameValue);
        }
        String pinyinNameValue = entity.getPinyinName();
        if (pinyinNameValue != null) {
            stmt.bindString(5, pinyinNameValue);
        }
        String realNameValue = entity.getRealName();
        if (realNameValue != null) {
            stmt.bindString(6, realNameValue);
        }
        String avatarValue = entity.getAvatar();
        if (avatarValue != null) {
            stmt.bindString(7, avatarValue);
        }
        String phoneValue = entity.getPhone();
        if (phoneValue != null) {
            stmt.bindString(8, phoneValue);
        }
        String emailValue = entity.getEmail();
        if (emailValue != null) {
            stmt.bindString(9, emailValue);
        }
        stmt.bindLong(10, entity.getDepartmentId());
        stmt.bindLong(11, entity.getStatus());
        stmt.bindLong(12, entity.getCreated());
        stmt.bindLong(13, entity.getUpdated());
        String remarkValue = entity.getRemark();
        if (remarkValue != null) {
            stmt.bindString(14, remarkValue);
        }
        String jobNameValue = entity.getJobName();
        if (jobNameValue != null) {
            stmt.bindString(15, jobNameValue);
        }
    }

    /**
     * Same column bindings as the DatabaseStatement overload, for Android's SQLiteStatement. Any
     * change to one must be repeated exactly in the other.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, UserEntity entity) {
        stmt.clearBindings();
        Long idValue = entity.getId();
        if (idValue != null) {
            stmt.bindLong(1, idValue);
        }
        stmt.bindLong(2, entity.getPeerId());
        stmt.bindLong(3, entity.getGender());
        String mainNameValue = entity.getMainName();
        if (mainNameValue != null) {
            stmt.bindString(4, mainNameValue);
        }
        String pinyinNameValue = entity.getPinyinName();
        if (pinyinNameValue != null) {
            stmt.bindString(5, pinyinNameValue);
        }
        String realNameValue = entity.getRealName();
        if (realNameValue != null) {
            stmt.bindString(6, realNameValue);
        }
        String avatarValue = entity.getAvatar();
        if (avatarValue != null) {
            stmt.bindString(7, avatarValue);
        }
        String phoneValue = entity.getPhone();
        if (phoneValue != null) {
            stmt.bindString(8, phoneValue);
        }
        String emailValue = entity.getEmail();
        if (emailValue != null) {
            stmt.bindString(9, emailValue);
        }
        stmt.bindLong(10, entity.getDepartmentId());
        stmt.bindLong(11, entity.getStatus());
        stmt.bindLong(12, entity.getCreated());
        stmt.bindLong(13, entity.getUpdated());
        String remarkValue = entity.getRemark();
        if (remarkValue != null) {
            stmt.bindString(14, remarkValue);
        }
        String jobNameValue = entity.getJobName();
        if (jobNameValue != null) {
            stmt.bindString(15, jobNameValue);
        }
    }

    /**
     * Reads only _id at offset so the base class can get the key without filling an entity.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public UserEntity readEntity(Cursor cursor, int offset) {
        UserEntity entity = new UserEntity();
        readEntity(cursor, entity, offset);
        return entity;
    }

    /**
     * With offset 0, phone comes from column 7 and jobName from column 14; with offset 5 those
     * shift to 12 and 19. String columns map NULL to null. Int columns are read without null
     * checks, relying on NOT NULL.
     */
    @Override
    public void readEntity(Cursor cursor, UserEntity entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPeerId(cursor.getInt(offset + 1));
        entity.setGender(cursor.getInt(offset + 2));
        entity.setMainName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPinyinName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setRealName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setAvatar(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setPhone(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setEmail(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setDepartmentId(cursor.getInt(offset + 9));
        entity.setStatus(cursor.getInt(offset + 10));
        entity.setCreated(cursor.getInt(offset + 11));
        entity.setUpdated(cursor.getInt(offset + 12));
        entity.setRemark(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setJobName(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
    }

    @Override
    protected final Long updateKeyAfterInsert(UserEntity entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(UserEntity entity) {
        // Returns null both for a null entity and for one not yet inserted.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(UserEntity entity) {
        // Dereferences the entity directly, so a null argument throws, unlike getKey.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
