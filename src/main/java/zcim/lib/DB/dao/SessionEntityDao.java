/*
 * Maps SessionEntity objects to the eleven-column Session table for greenDAO's AbstractDao.
 * bindValues writes each property at statement index ordinal + 1, and readEntity reads it from
 * cursor column offset + ordinal. Both must match the column order in createTable and the
 * Properties ordinals. The key starts null on new entities and is filled in by
 * updateKeyAfterInsert once SQLite assigns a row id.
 */
package zcim.lib.DB.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import zcim.lib.DB.entity.SessionEntity;

/**
 * DAO of table "Session" (SessionEntity), written by hand in greenDAO's generated form.
 */
public class SessionEntityDao extends AbstractDao<SessionEntity, Long> {

    public static final String TABLENAME = "Session";

    /**
     * Query descriptors indexed by column position. SessionKey sits directly after Id, at ordinal
     * 1 and bind index 2, unlike the other tables where the second column is an int id.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property SessionKey = new Property(1, String.class, "sessionKey", false, "SESSION_KEY");
        public final static Property PeerId = new Property(2, int.class, "peerId", false, "PEER_ID");
        public final static Property PeerType = new Property(3, int.class, "peerType", false, "PEER_TYPE");
        public final static Property LatestMsgType = new Property(4, int.class, "latestMsgType", false, "LATEST_MSG_TYPE");
        public final static Property LatestMsgId = new Property(5, int.class, "latestMsgId", false, "LATEST_MSG_ID");
        public final static Property LatestMsgData = new Property(6, String.class, "latestMsgData", false, "LATEST_MSG_DATA");
        public final static Property TalkId = new Property(7, int.class, "talkId", false, "TALK_ID");
        public final static Property Created = new Property(8, int.class, "created", false, "CREATED");
        public final static Property Updated = new Property(9, int.class, "updated", false, "UPDATED");
        public final static Property IsTop = new Property(10, int.class, "isTop", false, "IS_TOP");
    }

    public SessionEntityDao(DaoConfig config) {
        super(config);
    }

    public SessionEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * SESSION_KEY is UNIQUE but nullable. In SQLite a UNIQUE column may hold several NULLs, so the
     * constraint only rejects repeated non-null keys. LATEST_MSG_DATA is the other nullable
     * column; every int field maps to a NOT NULL column.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"Session\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"SESSION_KEY\" TEXT UNIQUE ," +
                "\"PEER_ID\" INTEGER NOT NULL ," +
                "\"PEER_TYPE\" INTEGER NOT NULL ," +
                "\"LATEST_MSG_TYPE\" INTEGER NOT NULL ," +
                "\"LATEST_MSG_ID\" INTEGER NOT NULL ," +
                "\"LATEST_MSG_DATA\" TEXT ," +
                "\"TALK_ID\" INTEGER NOT NULL ," +
                "\"CREATED\" INTEGER NOT NULL ," +
                "\"UPDATED\" INTEGER NOT NULL ," +
                "\"IS_TOP\" INTEGER NOT NULL" +
                ");");
    }

    /**
     * With ifExists false, dropping a missing table is an error.
     */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"Session\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SessionEntity entity) {
        // sessionKey and latestMsgData are bound only when non-null, so clearing first keeps a
        // reused statement from carrying the previous session's values into those slots.
        stmt.clearBindings();
        Long idValue = entity.getId();
        // A null id stays unbound, so the AUTOINCREMENT key assigns the next row id.
        if (idValue != null) {
            stmt.bindLong(1, idValue);
        }
        String sessionKeyValue = entity.getSessionKey();
        if (sessionKeyValue != null) {
            stmt.bindString(2, sessionKeyValue);
        }
        stmt.bindLong(3, entity.getPeerId());
        stmt.bindLong(4, entity.getPeerType());
        stmt.bindLong(5, entity.getLatestMsgType());
        stmt.bindLong(6, entity.getLatestMsgId());
        String latestMsgDataValue = entity.getLatestMsgData();
        if (latestMsgDataValue != null) {
            stmt.bindString(7, latestMsgDataValue);
        }
        stmt.bindLong(8, entity.getTalkId());
        stmt.bindLong(9, entity.getCreated());
        stmt.bindLong(10, entity.getUpdated());
        stmt.bindLong(11, entity.getIsTop());
    }

    /**
     * Android SQLiteStatement twin of the overload above; both must bind the same indexes so
     * either path writes an identical row.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, SessionEntity entity) {
        stmt.clearBindings();
        Long idValue = entity.getId();
        if (idValue != null) {
            stmt.bindLong(1, idValue);
        }
        String sessionKeyValue = entity.getSessionKey();
        if (sessionKeyValue != null) {
            stmt.bindString(2, sessionKeyValue);
        }
        stmt.bindLong(3, entity.getPeerId());
        stmt.bindLong(4, entity.getPeerType());
        stmt.bindLong(5, entity.getLatestMsgType());
        stmt.bindLong(6, entity.getLatestMsgId());
        String latestMsgDataValue = entity.getLatestMsgData();
        if (latestMsgDataValue != null) {
            stmt.bindString(7, latestMsgDataValue);
        }
        stmt.bindLong(8, entity.getTalkId());
        stmt.bindLong(9, entity.getCreated());
        stmt.bindLong(10, entity.getUpdated());
        stmt.bindLong(11, entity.getIsTop());
    }

    /**
     * Reads only the _id column at offset, so the base class can get the key without a full
     * entity.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public SessionEntity readEntity(Cursor cursor, int offset) {
        SessionEntity entity = new SessionEntity();
        readEntity(cursor, entity, offset);
        return entity;
    }

    /**
     * With offset 2, sessionKey comes from column 3 and isTop from column 12. Int reads skip null
     * checks, relying on the NOT NULL columns.
     */
    @Override
    public void readEntity(Cursor cursor, SessionEntity entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSessionKey(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPeerId(cursor.getInt(offset + 2));
        entity.setPeerType(cursor.getInt(offset + 3));
        entity.setLatestMsgType(cursor.getInt(offset + 4));
        entity.setLatestMsgId(cursor.getInt(offset + 5));
        entity.setLatestMsgData(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setTalkId(cursor.getInt(offset + 7));
        entity.setCreated(cursor.getInt(offset + 8));
        entity.setUpdated(cursor.getInt(offset + 9));
        entity.setIsTop(cursor.getInt(offset + 10));
    }

    @Override
    protected final Long updateKeyAfterInsert(SessionEntity entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(SessionEntity entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(SessionEntity entity) {
        // A null entity throws here, while getKey returns null for it.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
