/*
 * Maps InfoItemModel objects to rows of INFO_ITEM_MODEL, with a local AUTO_ID key kept apart from
 * the text ID. Column order is shared by Properties, CREATE TABLE, the bind indexes and the cursor
 * offsets.
 */
package com.briverel.common.helper.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import com.briverel.common.helper.db.info.InfoItemModel;

/**
 * DAO for table "INFO_ITEM_MODEL": The work tab's information modules (InfoItemHelper).
 */
public class InfoItemModelDao extends AbstractDao<InfoItemModel, Long> {

    public static final String TABLENAME = "INFO_ITEM_MODEL";

    /**
     * Properties of entity InfoItemModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * AUTO_ID is the key greenDAO uses for load, update and delete, while ID is a plain text
         * column.
         */
        public final static Property AutoId = new Property(0, Long.class, "autoId", true, "AUTO_ID");
        public final static Property Id = new Property(1, String.class, "id", false, "ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Seq = new Property(3, int.class, "seq", false, "SEQ");
        public final static Property HideTag = new Property(4, int.class, "hideTag", false, "HIDE_TAG");
        public final static Property ViewType = new Property(5, int.class, "viewType", false, "VIEW_TYPE");
    }

    public InfoItemModelDao(DaoConfig config) {
        super(config);
    }

    public InfoItemModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // ID carries no UNIQUE constraint, so inserting two objects with the same ID keeps two
        // rows, each with its own AUTO_ID.
        db.execSQL("CREATE TABLE " + constraint + "\"INFO_ITEM_MODEL\" (" + //
                "\"AUTO_ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: autoId
                "\"ID\" TEXT ," + // 1: id
                "\"NAME\" TEXT ," + // 2: name
                "\"SEQ\" INTEGER NOT NULL ," + // 3: seq
                "\"HIDE_TAG\" INTEGER NOT NULL ," + // 4: hideTag
                "\"VIEW_TYPE\" INTEGER NOT NULL);"); // 5: viewType
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"INFO_ITEM_MODEL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, InfoItemModel entity) {
        // Cleared first because the reused statement would otherwise keep a skipped null id or
        // name from the previous bind.
        stmt.clearBindings();

        Long autoId = entity.getAutoId();
        if (autoId != null) {
            // A null autoId leaves the key NULL, so SQLite assigns one on insert.
            stmt.bindLong(1, autoId);
        }

        String id = entity.getId();
        if (id != null) {
            stmt.bindString(2, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
        // SEQ, HIDE_TAG and VIEW_TYPE are int fields that are always bound, so these NOT NULL
        // columns never receive NULL.
        stmt.bindLong(4, entity.getSeq());
        stmt.bindLong(5, entity.getHideTag());
        stmt.bindLong(6, entity.getViewType());
    }

    /**
     * The SQLiteStatement form of the same binding; the two overloads must stay identical.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, InfoItemModel entity) {
        stmt.clearBindings();

        Long autoId = entity.getAutoId();
        if (autoId != null) {
            stmt.bindLong(1, autoId);
        }

        String id = entity.getId();
        if (id != null) {
            stmt.bindString(2, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
        stmt.bindLong(4, entity.getSeq());
        stmt.bindLong(5, entity.getHideTag());
        stmt.bindLong(6, entity.getViewType());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public InfoItemModel readEntity(Cursor cursor, int offset) {
        InfoItemModel entity = new InfoItemModel();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, InfoItemModel entity, int offset) {
        // Example: with offset 0, AUTO_ID is column 0, NAME is column 2 and VIEW_TYPE is column 5;
        // with offset 3, each of them shifts by three.
        entity.setAutoId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSeq(cursor.getInt(offset + 3));
        entity.setHideTag(cursor.getInt(offset + 4));
        entity.setViewType(cursor.getInt(offset + 5));
    }

    @Override
    protected final Long updateKeyAfterInsert(InfoItemModel entity, long rowId) {
        // Stores the assigned row id as autoId, so the object can be updated or deleted by key
        // afterwards.
        entity.setAutoId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(InfoItemModel entity) {
        if (entity != null) {
            return entity.getAutoId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(InfoItemModel entity) {
        // An object that hasn't been inserted yet has a null autoId and so reports no key.
        return entity.getAutoId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
