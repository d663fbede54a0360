/*
 * Maps MessageEntity objects to the thirteen-column Message table for greenDAO's AbstractDao.
 * bindValues writes each property at statement index ordinal + 1, and readEntity reads it back
 * from cursor column offset + ordinal. Both must follow the column order in createTable and the
 * Properties ordinals. A new entity has a null id; SQLite assigns one on insert, and
 * updateKeyAfterInsert stores it back.
 */
package zcim.lib.DB.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import zcim.lib.DB.entity.MessageEntity;

/**
 * DAO of table "Message" (MessageEntity), written by hand in greenDAO's generated form.
 */
public class MessageEntityDao extends AbstractDao<MessageEntity, Long> {

    public static final String TABLENAME = "Message";

    /**
     * Query descriptors; the first argument is the column position. For example, Read has ordinal
     * 11, binds at index 12 and is read from offset + 11. Read and DeleteTag are Strings, so they
     * map to nullable TEXT columns.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property MsgId = new Property(1, int.class, "msgId", false, "MSG_ID");
        public final static Property FromId = new Property(2, int.class, "fromId", false, "FROM_ID");
        public final static Property ToId = new Property(3, int.class, "toId", false, "TO_ID");
        public final static Property SessionKey = new Property(4, String.class, "sessionKey", false, "SESSION_KEY");
        public final static Property Content = new Property(5, String.class, "content", false, "CONTENT");
        public final static Property MsgType = new Property(6, int.class, "msgType", false, "MSG_TYPE");
        public final static Property DisplayType = new Property(7, int.class, "displayType", false, "DISPLAY_TYPE");
        public final static Property Status = new Property(8, int.class, "status", false, "STATUS");
        public final static Property Created = new Property(9, int.class, "created", false, "CREATED");
        public final static Property Updated = new Property(10, int.class, "updated", false, "UPDATED");
        public final static Property Read = new Property(11, String.class, "read", false, "READ");
        public final static Property DeleteTag = new Property(12, String.class, "deleteTag", false, "DELETE_TAG");
    }

    public MessageEntityDao(DaoConfig config) {
        super(config);
    }

    public MessageEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Unlike the other tables here, only _id is unique. The same msgId, fromId and toId may appear
     * in several rows, and nothing in the schema prevents a message from being stored twice.
     * SESSION_KEY, CONTENT, READ and DELETE_TAG are the nullable columns; ifNotExists true makes
     * repeat calls harmless.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"Message\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"MSG_ID\" INTEGER NOT NULL ," +
                "\"FROM_ID\" INTEGER NOT NULL ," +
                "\"TO_ID\" INTEGER NOT NULL ," +
                "\"SESSION_KEY\" TEXT ," +
                "\"CONTENT\" TEXT ," +
                "\"MSG_TYPE\" INTEGER NOT NULL ," +
                "\"DISPLAY_TYPE\" INTEGER NOT NULL ," +
                "\"STATUS\" INTEGER NOT NULL ," +
                "\"CREATED\" INTEGER NOT NULL ," +
                "\"UPDATED\" INTEGER NOT NULL ," +
                "\"READ\" TEXT ," +
                "\"DELETE_TAG\" TEXT" +
                ");");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"Message\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MessageEntity entity) {
        // Required before binding because the four String fields are bound only when non-null. A
        // reused statement would otherwise carry the previous message's text into those slots.
        stmt.clearBindings();
        Long idValue = entity.getId();
        // An unbound id stays NULL, so the AUTOINCREMENT key supplies the next row id on insert.
        if (idValue != null) {
            stmt.bindLong(1, idValue);
        }
        // The int ids are always bound, since their columns are NOT NULL.
        stmt.bindLong(2, entity.getMsgId());
        stmt.bindLong(3, entity.getFromId());
        stmt.bindLong(4, entity.getToId());
        String sessionKeyValue = entity.getSessionKey();
        if (sessionKeyValue != null) {
            stmt.bindString(5, sessionKeyValue);
        }
        String contentValue = entity.getContent();
        if (contentValue != null) {
            stmt.bindString(6, contentValue);
        }
        stmt.bindLong(7, entity.getMsgType());
        stmt.bindLong(8, entity.getDisplayType());
        stmt.bindLong(9, entity.getStatus());
        stmt.bindLong(10, entity.getCreated());
        stmt.bindLong(11, entity.getUpdated());
        String readValue = entity.getRead();
        if (readValue != null) {
            stmt.bindString(12, readValue);
        }
        String deleteTagValue = entity.getDeleteTag();
        if (deleteTagValue != null) {
            stmt.bindString(13, deleteTagValue);
        }
    }

    /**
     * Same bindings as the DatabaseStatement overload for Android's SQLiteStatement; keep the two
     * identical.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, MessageEntity entity) {
        stmt.clearBindings();
        Long idValue = entity.getId();
        if (idValue != null) {
            stmt.bindLong(1, idValue);
        }
        stmt.bindLong(2, entity.getMsgId());
        stmt.bindLong(3, entity.getFromId());
        stmt.bindLong(4, entity.getToId());
        String sessionKeyValue = entity.getSessionKey();
        if (sessionKeyValue != null) {
            stmt.bindString(5, sessionKeyValue);
        }
        String contentValue = entity.getContent();
        if (contentValue != null) {
            stmt.bindString(6, contentValue);
        }
        stmt.bindLong(7, entity.getMsgType());
        stmt.bindLong(8, entity.getDisplayType());
        stmt.bindLong(9, entity.getStatus());
        stmt.bindLong(10, entity.getCreated());
        stmt.bindLong(11, entity.getUpdated());
        String readValue = entity.getRead();
        if (readValue != null) {
            stmt.bindString(12, readValue);
        }
        String deleteTagValue = entity.getDeleteTag();
        if (deleteTagValue != null) {
            stmt.bindString(13, deleteTagValue);
        }
    }

    /**
     * Reads just the _id at offset, so the base class can get a row's key without filling an
     * entity.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public MessageEntity readEntity(Cursor cursor, int offset) {
        MessageEntity entity = new MessageEntity();
        readEntity(cursor, entity, offset);
        return entity;
    }

    /**
     * With offset 0, content comes from column 5 and deleteTag from column 12. Int columns are
     * read without null checks, which depends on their NOT NULL constraints; String columns map
     * NULL to null.
     */
    @Override
    public void readEntity(Cursor cursor, MessageEntity entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMsgId(cursor.getInt(offset + 1));
        entity.setFromId(cursor.getInt(offset + 2));
        entity.setToId(cursor.getInt(offset + 3));
        entity.setSessionKey(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setContent(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setMsgType(cursor.getInt(offset + 6));
        entity.setDisplayType(cursor.getInt(offset + 7));
        entity.setStatus(cursor.getInt(offset + 8));
        entity.setCreated(cursor.getInt(offset + 9));
        entity.setUpdated(cursor.getInt(offset + 10));
        entity.setRead(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setDeleteTag(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
    }

    @Override
    protected final Long updateKeyAfterInsert(MessageEntity entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MessageEntity entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(MessageEntity entity) {
        // Dereferences the entity directly, so unlike getKey a null argument throws.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
