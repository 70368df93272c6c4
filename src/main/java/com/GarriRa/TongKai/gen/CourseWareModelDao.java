/*
 * Maps CourseWareModel objects to the COURSE_WARE_MODEL table. Rows are keyed by an int id in the
 * _id column and hold the download's URL, local path, file name, course and lesson fields,
 * position, type, total and page-reading state. bindValues writes the thirteen columns in
 * Properties order, and both readEntity methods read them back at the same positions. greenDAO
 * sees the key as a Long, widened from the int id. The text columns may be null; every numeric
 * column is NOT NULL, so the primitive fields are always written and read without null checks.
 */
package com.GarriRa.TongKai.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.GarriRa.TongKai.entity.CourseWareModel;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "COURSE_WARE_MODEL": a courseware or handout download (CourseWareModel).
 */
public class CourseWareModelDao extends AbstractDao<CourseWareModel, Long> {

    public static final String TABLENAME = "COURSE_WARE_MODEL";

    /**
     * Properties of entity CourseWareModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The key property is an int while the DAO's key type is Long. getKey and
         * updateKeyAfterInsert convert between the two.
         */
        public final static Property Id = new Property(0, int.class, "id", true, "_id");
        public final static Property Url = new Property(1, String.class, "url", false, "URL");
        public final static Property Path = new Property(2, String.class, "path", false, "PATH");
        public final static Property FileName = new Property(3, String.class, "fileName", false, "FILE_NAME");
        public final static Property CourseId = new Property(4, int.class, "courseId", false, "COURSE_ID");
        public final static Property CourseName = new Property(5, String.class, "courseName", false, "COURSE_NAME");
        public final static Property ImgUrl = new Property(6, String.class, "imgUrl", false, "IMG_URL");
        public final static Property LessonId = new Property(7, int.class, "lessonId", false, "LESSON_ID");
        /**
         * createTable quotes every column name, which is what lets the SQL keyword INDEX serve as
         * one.
         */
        public final static Property Index = new Property(8, int.class, "index", false, "INDEX");
        public final static Property Type = new Property(9, int.class, "type", false, "TYPE");
        public final static Property Total = new Property(10, long.class, "total", false, "TOTAL");
        public final static Property TotalPage = new Property(11, int.class, "totalPage", false, "TOTAL_PAGE");
        public final static Property ReadPageIndex = new Property(12, int.class, "readPageIndex", false, "READ_PAGE_INDEX");
    }

    public CourseWareModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Every numeric column is NOT NULL because it maps to a primitive field, while the four
        // text columns accept NULL for null strings. TOTAL holds a long value and the other
        // numeric columns hold ints.
        db.execSQL("CREATE TABLE " + constraint + "\"COURSE_WARE_MODEL\" (" +
                "\"_id\" INTEGER PRIMARY KEY NOT NULL," +
                "\"URL\" TEXT," +
                "\"PATH\" TEXT," +
                "\"FILE_NAME\" TEXT," +
                "\"COURSE_ID\" INTEGER NOT NULL," +
                "\"COURSE_NAME\" TEXT," +
                "\"IMG_URL\" TEXT," +
                "\"LESSON_ID\" INTEGER NOT NULL," +
                "\"INDEX\" INTEGER NOT NULL," +
                "\"TYPE\" INTEGER NOT NULL," +
                "\"TOTAL\" INTEGER NOT NULL," +
                "\"TOTAL_PAGE\" INTEGER NOT NULL," +
                "\"READ_PAGE_INDEX\" INTEGER NOT NULL);");
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COURSE_WARE_MODEL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CourseWareModel entity) {
        // The clear makes a null url, path, fileName, courseName or imgUrl go in as NULL, instead
        // of a value left over from the statement's previous use.
        stmt.clearBindings();
        // The id is always bound, because an int can't be null. A new object whose id was never
        // set is therefore stored under key 0 rather than given a fresh row id.
        stmt.bindLong(1, entity.getId());

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(2, url);
        }

        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(3, path);
        }

        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(4, fileName);
        }
        // Positions 5 and 8 to 13 are bound without checks because primitives have no null.
        // Properties ordinal n always goes to index n+1; for example readPageIndex, ordinal 12,
        // binds at 13.
        stmt.bindLong(5, entity.getCourseId());

        String courseName = entity.getCourseName();
        if (courseName != null) {
            stmt.bindString(6, courseName);
        }

        String imgUrl = entity.getImgUrl();
        if (imgUrl != null) {
            stmt.bindString(7, imgUrl);
        }
        stmt.bindLong(8, entity.getLessonId());
        stmt.bindLong(9, entity.getIndex());
        stmt.bindLong(10, entity.getType());
        stmt.bindLong(11, entity.getTotal());
        stmt.bindLong(12, entity.getTotalPage());
        stmt.bindLong(13, entity.getReadPageIndex());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CourseWareModel entity) {
        // Both statement types share the single binding routine above.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // No null check is needed because _id is NOT NULL. The long read here becomes the Long
        // key.
        return cursor.getLong(offset + 0);
    }

    @Override
    public CourseWareModel readEntity(Cursor cursor, int offset) {
        // Arguments follow Properties order. Only total is read with getLong, matching its long
        // field, while every other number uses getInt.
        return new CourseWareModel( //
                cursor.getInt(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // url
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // path
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // fileName
                cursor.getInt(offset + 4), // courseId
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // courseName
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // imgUrl
                cursor.getInt(offset + 7), // lessonId
                cursor.getInt(offset + 8), // index
                cursor.getInt(offset + 9), // type
                cursor.getLong(offset + 10), // total
                cursor.getInt(offset + 11), // totalPage
                cursor.getInt(offset + 12)); // readPageIndex
    }

    @Override
    public void readEntity(Cursor cursor, CourseWareModel entity, int offset) {
        // Used when refreshing an instance already in memory. Each setter must read the same
        // column offset as the matching constructor argument above.
        entity.setId(cursor.getInt(offset + 0));
        entity.setUrl(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPath(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFileName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCourseId(cursor.getInt(offset + 4));
        entity.setCourseName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setImgUrl(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setLessonId(cursor.getInt(offset + 7));
        entity.setIndex(cursor.getInt(offset + 8));
        entity.setType(cursor.getInt(offset + 9));
        entity.setTotal(cursor.getLong(offset + 10));
        entity.setTotalPage(cursor.getInt(offset + 11));
        entity.setReadPageIndex(cursor.getInt(offset + 12));
    }

    @Override
    protected final Long updateKeyAfterInsert(CourseWareModel entity, long rowId) {
        // Because the id is always bound, rowId here equals the id just inserted. For example, an
        // entity with id 7 gets rowId 7, and the cast back to int simply stores 7 again.
        entity.setId((int) rowId);
        return rowId;
    }

    @Override
    public Long getKey(CourseWareModel entity) {
        // Widens the int id to a Long, so 7 becomes 7L, matching the DAO's declared key type.
        return entity != null ? Long.valueOf(entity.getId()) : null;
    }

    @Override
    public boolean hasKey(CourseWareModel entity) {
        // An int id is never null, so every entity, including a new one with id 0, counts as
        // already having a key.
        return true;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
