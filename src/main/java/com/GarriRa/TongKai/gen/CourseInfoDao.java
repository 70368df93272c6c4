/*
 * Maps CourseInfo objects to and from the COURSE_INFO table. The table's text ID column is the
 * primary key, and its other four text columns may hold null. greenDAO calls bindValues to fill
 * insert and update statements, and readKey and readEntity to build objects from query cursors.
 * The Properties ordinals fix the column order that both directions share. Because the key is a
 * string supplied by the caller rather than a row id, the entity's own id is what identifies it
 * after an insert.
 */
package com.GarriRa.TongKai.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.GarriRa.TongKai.entity.CourseInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "COURSE_INFO": a course with cached lessons (CourseInfo).
 */
public class CourseInfoDao extends AbstractDao<CourseInfo, String> {

    public static final String TABLENAME = "COURSE_INFO";

    /**
     * Properties of entity CourseInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal n is the zero-based column position. bindValues binds that column at index
         * n+1, and the readers take cursor column offset+n. Reordering the columns therefore needs
         * the same change in createTable, bindValues and both readEntity methods.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Picture = new Property(1, String.class, "picture", false, "PICTURE");
        public final static Property Title = new Property(2, String.class, "title", false, "TITLE");
        public final static Property Subtitle = new Property(3, String.class, "subtitle", false, "SUBTITLE");
        public final static Property Oem = new Property(4, String.class, "oem", false, "OEM");
    }

    public CourseInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // When ifNotExists is true, the statement becomes CREATE TABLE IF NOT EXISTS, so calling
        // it on a table that already exists does nothing instead of failing.
        db.execSQL("CREATE TABLE " + constraint + "\"COURSE_INFO\" (" +
                "\"ID\" TEXT PRIMARY KEY NOT NULL," +
                "\"PICTURE\" TEXT," +
                "\"TITLE\" TEXT," +
                "\"SUBTITLE\" TEXT," +
                "\"OEM\" TEXT);");
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // When ifExists is false, dropping a table that isn't there raises an SQL error from
        // execSQL.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COURSE_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CourseInfo entity) {
        // The clear is needed because statements are reused. A null field skips its bind, and
        // without the clear that parameter would keep the previous entity's value instead of
        // becoming NULL.
        stmt.clearBindings();

        String id = entity.getId();
        // A null id leaves parameter 1 NULL, which the NOT NULL primary key rejects. Every
        // CourseInfo must therefore have an id before it is stored.
        if (id != null) {
            stmt.bindString(1, id);
        }

        String picture = entity.getPicture();
        if (picture != null) {
            stmt.bindString(2, picture);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }

        String subtitle = entity.getSubtitle();
        if (subtitle != null) {
            stmt.bindString(4, subtitle);
        }

        String oem = entity.getOem();
        if (oem != null) {
            stmt.bindString(5, oem);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CourseInfo entity) {
        // Wraps the Android statement so that both statement types share one binding routine.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row. This lets the same reader
        // work when columns of another table come first.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public CourseInfo readEntity(Cursor cursor, int offset) {
        return new CourseInfo( //
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // picture
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // title
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // subtitle
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4)); // oem
    }

    @Override
    public void readEntity(Cursor cursor, CourseInfo entity, int offset) {
        // Fills an existing instance in place, as greenDAO does when refreshing an object it
        // already holds. Each column must map to the same field as in the constructor-based reader
        // above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setPicture(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSubtitle(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setOem(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
    }

    @Override
    protected final String updateKeyAfterInsert(CourseInfo entity, long rowId) {
        // The SQLite rowId is ignored because the key is the text ID column. The id already on the
        // entity is returned as the key.
        return entity.getId();
    }

    @Override
    public String getKey(CourseInfo entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(CourseInfo entity) {
        // Any non-null id counts as a key, even if no row with that id has been stored yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
