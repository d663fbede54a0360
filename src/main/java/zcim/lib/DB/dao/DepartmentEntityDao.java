/*
 * Maps DepartmentEntity objects to rows of the Department table and back for greenDAO's
 * AbstractDao. The Properties ordinals, the column order in createTable, the bind indexes in
 * bindValues (ordinal + 1) and the cursor positions in readEntity (offset + ordinal) all describe
 * the same eight columns. Adding or moving a column therefore means changing all four together. On
 * insert, a null id leaves _id unbound so SQLite assigns it, and updateKeyAfterInsert copies that
 * row id back into the entity.
 */
package zcim.lib.DB.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import zcim.lib.DB.entity.DepartmentEntity;

/**
 * DAO of table "Department" (DepartmentEntity), written by hand in greenDAO's generated form.
 */
public class DepartmentEntityDao extends AbstractDao<DepartmentEntity, Long> {

    public static final String TABLENAME = "Department";

    /**
     * Column descriptors for building queries. The first argument is the column's position: it is
     * the bind index minus one and the cursor offset used in readEntity. Id is the only one
     * flagged as primary key and maps to "_id".
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property DepartId = new Property(1, int.class, "departId", false, "DEPART_ID");
        public final static Property DepartName = new Property(2, String.class, "departName", false, "DEPART_NAME");
        public final static Property Priority = new Property(3, int.class, "priority", false, "PRIORITY");
        public final static Property ParentId = new Property(4, int.class, "parentId", false, "PARENT_ID");
        public final static Property Status = new Property(5, int.class, "status", false, "STATUS");
        public final static Property Created = new Property(6, int.class, "created", false, "CREATED");
        public final static Property Updated = new Property(7, int.class, "updated", false, "UPDATED");
    }

    public DepartmentEntityDao(DaoConfig config) {
        super(config);
    }

    public DepartmentEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * With ifNotExists true, a repeated call leaves an existing table alone; with false it fails
     * if the table exists. DEPART_ID is UNIQUE, so inserting a second row with the same departId
     * raises a constraint error. DEPART_NAME is the only nullable column apart from the key.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"Department\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"DEPART_ID\" INTEGER NOT NULL UNIQUE ," +
                "\"DEPART_NAME\" TEXT ," +
                "\"PRIORITY\" INTEGER NOT NULL ," +
                "\"PARENT_ID\" INTEGER NOT NULL ," +
                "\"STATUS\" INTEGER NOT NULL ," +
                "\"CREATED\" INTEGER NOT NULL ," +
                "\"UPDATED\" INTEGER NOT NULL" +
                ");");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"Department\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DepartmentEntity entity) {
        // The statement is reused across entities, and a null departName is skipped below. Without
        // this clear the previous entity's name would stay bound instead of NULL.
        stmt.clearBindings();
        Long idValue = entity.getId();
        // A null id leaves parameter 1 as NULL, so the AUTOINCREMENT key picks the next row id on
        // insert.
        if (idValue != null) {
            stmt.bindLong(1, idValue);
        }
        stmt.bindLong(2, entity.getDepartId());
        String departNameValue = entity.getDepartName();
        if (departNameValue != null) {
            stmt.bindString(3, departNameValue);
        }
        stmt.bindLong(4, entity.getPriority());
        stmt.bindLong(5, entity.getParentId());
        stmt.bindLong(6, entity.getStatus());
        stmt.bindLong(7, entity.getCreated());
        stmt.bindLong(8, entity.getUpdated());
    }

    /**
     * Must bind exactly the same indexes as the DatabaseStatement overload above; the two differ
     * only in statement type.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, DepartmentEntity entity) {
        stmt.clearBindings();
        Long idValue = entity.getId();
        if (idValue != null) {
            stmt.bindLong(1, idValue);
        }
        stmt.bindLong(2, entity.getDepartId());
        String departNameValue = entity.getDepartName();
        if (departNameValue != null) {
            stmt.bindString(3, departNameValue);
        }
        stmt.bindLong(4, entity.getPriority());
        stmt.bindLong(5, entity.getParentId());
        stmt.bindLong(6, entity.getStatus());
        stmt.bindLong(7, entity.getCreated());
        stmt.bindLong(8, entity.getUpdated());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public DepartmentEntity readEntity(Cursor cursor, int offset) {
        DepartmentEntity entity = new DepartmentEntity();
        readEntity(cursor, entity, offset);
        return entity;
    }

    /**
     * Fills an existing entity from the row starting at column offset. With offset 3, for example,
     * id comes from column 3 and departName from column 5. The int columns are read without null
     * checks, which relies on their NOT NULL constraints.
     */
    @Override
    public void readEntity(Cursor cursor, DepartmentEntity entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDepartId(cursor.getInt(offset + 1));
        entity.setDepartName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPriority(cursor.getInt(offset + 3));
        entity.setParentId(cursor.getInt(offset + 4));
        entity.setStatus(cursor.getInt(offset + 5));
        entity.setCreated(cursor.getInt(offset + 6));
        entity.setUpdated(cursor.getInt(offset + 7));
    }

    @Override
    protected final Long updateKeyAfterInsert(DepartmentEntity entity, long rowId) {
        // Receives the row id SQLite assigned on insert, so the in-memory entity carries the same
        // key as its row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DepartmentEntity entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(DepartmentEntity entity) {
        // Unlike getKey, a null entity here throws NullPointerException.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
