/*
 * Stores LiveFolderInfo objects in the LIVE_FOLDER_INFO table through greenDAO's AbstractDao, one
 * row per object with an auto-assigned id. The schema in createTable, the Properties ordinals, the
 * parameter indexes in bindValues and the cursor offsets in readEntity all follow one column
 * order, so adding or moving a column means changing all four together. Primitive int fields map
 * to NOT NULL INTEGER columns and are always bound, while String fields map to nullable TEXT
 * columns and are bound only when set. An insert fills the entity's id through
 * updateKeyAfterInsert.
 */
package com.GarriRa.TongKai.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.GarriRa.TongKai.entity.LiveFolderInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "LIVE_FOLDER_INFO": a saved live replay download (LiveFolderInfo).
 */
public class LiveFolderInfoDao extends AbstractDao<LiveFolderInfo, Long> {

    public static final String TABLENAME = "LIVE_FOLDER_INFO";

    /**
     * Properties of entity LiveFolderInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property ordinal equals the column's position in createTable and in the cursor read
         * by readEntity; the last argument is the SQL column name used by query builders.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property CourseId = new Property(1, int.class, "courseId", false, "COURSE_ID");
        public final static Property CourseName = new Property(2, String.class, "courseName", false, "COURSE_NAME");
        public final static Property CourseImg = new Property(3, String.class, "courseImg", false, "COURSE_IMG");
        public final static Property TeacherName = new Property(4, String.class, "teacherName", false, "TEACHER_NAME");
        public final static Property LessonIndex = new Property(5, int.class, "lessonIndex", false, "LESSON_INDEX");
        public final static Property StartTime = new Property(6, String.class, "startTime", false, "START_TIME");
        public final static Property EndTime = new Property(7, String.class, "endTime", false, "END_TIME");
        public final static Property LivePlatform = new Property(8, int.class, "livePlatform", false, "LIVE_PLATFORM");
        public final static Property MediaId = new Property(9, String.class, "mediaId", false, "MEDIA_ID");
        public final static Property CcId = new Property(10, int.class, "ccId", false, "CC_ID");
    }

    public LiveFolderInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The four INTEGER columns other than _id are NOT NULL, matching the primitive int fields
        // that bindValues always binds; every TEXT column accepts NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"LIVE_FOLDER_INFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," +
                "\"COURSE_ID\" INTEGER NOT NULL," +
                "\"COURSE_NAME\" TEXT," +
                "\"COURSE_IMG\" TEXT," +
                "\"TEACHER_NAME\" TEXT," +
                "\"LESSON_INDEX\" INTEGER NOT NULL," +
                "\"START_TIME\" TEXT," +
                "\"END_TIME\" TEXT," +
                "\"LIVE_PLATFORM\" INTEGER NOT NULL," +
                "\"MEDIA_ID\" TEXT," +
                "\"CC_ID\" INTEGER NOT NULL);");
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LIVE_FOLDER_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, LiveFolderInfo entity) {
        // Clearing first makes each unbound parameter NULL, so a null String field is stored as
        // NULL instead of keeping a value from the previous entity bound on this statement.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Primitive fields skip the null check and are always bound; an int widens to the long
        // that bindLong takes, so courseId 42 is bound as 42L.
        stmt.bindLong(2, entity.getCourseId());

        String courseName = entity.getCourseName();
        if (courseName != null) {
            stmt.bindString(3, courseName);
        }

        String courseImg = entity.getCourseImg();
        if (courseImg != null) {
            stmt.bindString(4, courseImg);
        }

        String teacherName = entity.getTeacherName();
        if (teacherName != null) {
            stmt.bindString(5, teacherName);
        }
        stmt.bindLong(6, entity.getLessonIndex());

        String startTime = entity.getStartTime();
        if (startTime != null) {
            stmt.bindString(7, startTime);
        }

        String endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindString(8, endTime);
        }
        stmt.bindLong(9, entity.getLivePlatform());

        String mediaId = entity.getMediaId();
        if (mediaId != null) {
            stmt.bindString(10, mediaId);
        }
        stmt.bindLong(11, entity.getCcId());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, LiveFolderInfo entity) {
        // Wraps the platform SQLiteStatement so both bind paths share the one binding routine
        // above.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public LiveFolderInfo readEntity(Cursor cursor, int offset) {
        // Arguments follow column order, with id at offset, courseId at offset plus 1 and so on up
        // to ccId at offset plus 10; int columns skip the isNull check because the schema makes
        // them NOT NULL.
        return new LiveFolderInfo( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getInt(offset + 1), // courseId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // courseName
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // courseImg
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // teacherName
                cursor.getInt(offset + 5), // lessonIndex
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // startTime
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // endTime
                cursor.getInt(offset + 8), // livePlatform
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // mediaId
                cursor.getInt(offset + 10)); // ccId
    }

    @Override
    public void readEntity(Cursor cursor, LiveFolderInfo entity, int offset) {
        // Refills an existing object from the cursor instead of allocating a new one, using the
        // same offsets as the constructor form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCourseId(cursor.getInt(offset + 1));
        entity.setCourseName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCourseImg(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTeacherName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLessonIndex(cursor.getInt(offset + 5));
        entity.setStartTime(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setEndTime(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setLivePlatform(cursor.getInt(offset + 8));
        entity.setMediaId(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setCcId(cursor.getInt(offset + 10));
    }

    @Override
    protected final Long updateKeyAfterInsert(LiveFolderInfo entity, long rowId) {
        // Stores the id SQLite picked for the new row, so hasKey now returns true and a later
        // update targets that row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(LiveFolderInfo entity) {
        // Returns null both for a null entity and for one not yet inserted.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(LiveFolderInfo entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Tells AbstractDao that objects of this type may be written back with update.
        return true;
    }
}
