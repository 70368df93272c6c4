/*
 * Wraps greenDAO access to the CourseWareModel table, whose rows hold a downloaded course file
 * with its type ordinal, course and lesson ids, Total size, local path, page counters and course
 * name and image. A row counts as finished when Total is above 0, and most queries combine that
 * with a course id, lesson id or WareEnum type ordinal. PdfEnum picks the type set: Ware means
 * recordedBroadcastWare, Handout means recordedBroadcastHandout or LiveHandout. Every call goes
 * through the shared singleton and the DaoManager session. Rows missing a course name or image can
 * be listed, then filled from a list of CourseSampleInfo matched by course id.
 */
package com.GarriRa.TongKai.db;

import android.database.Cursor;
import android.text.TextUtils;

import com.GarriRa.TongKai.config.PdfEnum;
import com.GarriRa.TongKai.config.WareEnum;
import com.GarriRa.TongKai.db.base.DaoManager;
import com.GarriRa.TongKai.entity.CourseWareModel;
import com.GarriRa.TongKai.entity.WareFolderInfo;
import com.GarriRa.TongKai.gen.CourseWareModelDao;
import com.GarriRa.TongKai.net.bean.CourseSampleInfo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

/**
 * Description：课件下载
 */

public class WareDaoUtils {
    private static WareDaoUtils instance;

    /**
     * Created on the first call; every later call returns that same object, so all callers share
     * one DaoManager.
     */
    public static WareDaoUtils getInstance() {
        if (instance == null) {
            instance = new WareDaoUtils();
        }
        return instance;
    }

    private DaoManager mManager;

    public DaoManager getDaoManager() {
        return mManager;
    }

    private WareDaoUtils() {
        mManager = DaoManager.getInstance();
    }

    /**
     *  查询所有的下载item
     * @return
     */
    public List<CourseWareModel> getAllTasks() {
        return mManager.getDaoSession().getCourseWareModelDao().loadAll();
    }

    public long queryAllTotalSize() {
        // The column name comes from the generated Properties, so the query follows the schema's
        // name for Total.
        String strSum = "SUM(" + CourseWareModelDao.Properties.Total.columnName + ")";
        String sql = "SELECT " + strSum + " FROM COURSE_WARE_MODEL";
        Cursor cursor = mManager.getDaoSession().getDatabase().rawQuery(sql, new String[]{});
        // An aggregate query with no GROUP BY always yields exactly one row, so moveToFirst
        // succeeds even when the table is empty.
        cursor.moveToFirst();
        long sum = cursor.getLong(0);
        cursor.close();
        return sum;
    }

    /**
     * 增加一个  课件下载任务 到数据库
     * @param task
     */
    public void addTask(CourseWareModel task) {
        mManager.getDaoSession().getCourseWareModelDao().insert(task);
    }


    /**
     * 根据整型 id 查询下载item bean
     * @param id
     * @return
     */
    private CourseWareModel getById(int id) {
        QueryBuilder<CourseWareModel> qb = mManager.getDaoSession().getCourseWareModelDao().queryBuilder();
        // Returns the first row with this id, or null when none matches.
        List<CourseWareModel> list = qb.where(CourseWareModelDao.Properties.Id.eq(id)).list();
        return list.size() > 0 ? list.get(0) : null;
    }

    /**
     *  更新某个下载任务的已下载总长度
     * @param id
     * @param total
     */
    public CourseWareModel updateTaskModelTotal(int id,long total) {
        CourseWareModel model = getById(id);
        // The row is written only when it exists and has a non-empty URL. Otherwise it is returned
        // unchanged, or null when no row has the id.
        if (model != null && !TextUtils.isEmpty(model.getUrl())) {
            model.setTotal(total);
            mManager.getDaoSession().getCourseWareModelDao().update(model);
        }
        return model;
    }

    /**
     * 删除指定的某条下载item
     * @param taskId
     */
    public void removeTask(int taskId) {
        QueryBuilder<CourseWareModel> qb = mManager.getDaoSession().getCourseWareModelDao().queryBuilder();
        // Deletes every row with this id. An empty result deletes nothing.
        List<CourseWareModel> models = qb.where(CourseWareModelDao.Properties.Id.eq(taskId)).list();
        if (models != null && models.size() > 0) {
            for (CourseWareModel model : models) {
                mManager.getDaoSession().getCourseWareModelDao().delete(model);
            }
        }
    }

    /**
     * 按类型查询某课程下载完成的列表
     * @param courseId  课程id
     * @param type  下载类型
     * @return
     */
    public List<CourseWareModel> getWareFinishList(int courseId,int type) {
        // A row is finished when Total > 0. Results come back sorted by Index, ascending.
        return mManager.getDaoSession().getCourseWareModelDao().queryBuilder()
                .where(CourseWareModelDao.Properties.CourseId.eq(courseId),
                        CourseWareModelDao.Properties.Total.gt(0),
                        CourseWareModelDao.Properties.Type.eq(type))
                .orderAsc(CourseWareModelDao.Properties.Index).list();
    }
    /**
     * 按课件或讲义查询某课程下载完成的列表
     * @param courseId  课程id
     * @return
     */
    public List<CourseWareModel> getWareFinishList(int courseId,PdfEnum type ) {
        // Ware and Handout replace this condition. Any other PdfEnum value keeps it.
        WhereCondition where = CourseWareModelDao.Properties.Type.eq(type);
        if(type == PdfEnum.Ware) {
            where = CourseWareModelDao.Properties.Type.eq(WareEnum.recordedBroadcastWare.ordinal());
        } else if(type == PdfEnum.Handout) {
            where = CourseWareModelDao.Properties.Type.in(WareEnum.recordedBroadcastHandout.ordinal(),WareEnum.LiveHandout.ordinal());
        }
        return mManager.getDaoSession().getCourseWareModelDao().queryBuilder()
                .where(CourseWareModelDao.Properties.CourseId.eq(courseId),
                        CourseWareModelDao.Properties.Total.gt(0),
                        where)
                .orderAsc(CourseWareModelDao.Properties.Index).list();
    }
    /**
     * 下载完成的课件数
     * @return
     */
    public long getWareFinishCount() {
        // Counts the finished rows across all courses and types.
        return mManager.getDaoSession().getCourseWareModelDao().queryBuilder()
                .where(CourseWareModelDao.Properties.Total.gt(0))
                .orderAsc(CourseWareModelDao.Properties.Index).count();
    }


    /**
     * The chained where calls are ANDed. When the two-argument overload passes -1 as typeMore,
     * only rows of the given type can match, since no enum ordinal is negative. No match gives an
     * empty new CourseWareModel rather than null, so callers must inspect its fields to detect a
     * missing row.
     */
    public CourseWareModel getWareFinishInfo(int lessonId,int type,int typeMore) {
        List<CourseWareModel> list = mManager.getDaoSession().getCourseWareModelDao()
                .queryBuilder()
                .where(CourseWareModelDao.Properties.LessonId.eq(lessonId))
                .where(CourseWareModelDao.Properties.Type.in(type,typeMore))
                .where(CourseWareModelDao.Properties.Total.gt(0))
                .list();

        if (list != null && list.size() > 0) {
            return list.get(0);
        } else {
           return new CourseWareModel();
        }
    }

    public CourseWareModel getWareFinishInfo(int lessonId,int type) {
        return getWareFinishInfo(lessonId,type,-1);
    }


    /**
     * 根据课程ID获取
     * @param courseId
     * @param type
     * @return
     */
    public List<CourseWareModel> getWareListByCourse(int courseId,int type) {
        return mManager.getDaoSession().getCourseWareModelDao()
                .queryBuilder()
                .where(CourseWareModelDao.Properties.CourseId.eq(courseId),
                        CourseWareModelDao.Properties.Type.eq(type))
                .list();
    }



    /**
     * 根据课程ID获取
     * @param courseId
     * @return
     */
    public List<CourseWareModel> getAllListByCourse(int courseId) {
        return mManager.getDaoSession().getCourseWareModelDao()
                .queryBuilder()
                .where(CourseWareModelDao.Properties.CourseId.eq(courseId))
                .list();
    }

    /**
     * type is a PdfEnum ordinal. Only Ware and Handout build a condition; any other value leaves
     * where null and yields an empty list.
     */
    public List<WareFolderInfo> getWareCatalog(int type) {
        QueryBuilder<CourseWareModel> builder = mManager.getDaoSession().getCourseWareModelDao()
                .queryBuilder();
        QueryBuilder<CourseWareModel> where = null;
        if (type == PdfEnum.Ware.ordinal()) {
            where = builder.where(CourseWareModelDao.Properties.Type.in(WareEnum.recordedBroadcastWare.ordinal()));
        } else if (type == PdfEnum.Handout.ordinal()) {
            where = builder.where(CourseWareModelDao.Properties.Type.in(WareEnum.recordedBroadcastHandout.ordinal(),WareEnum.LiveHandout.ordinal()));
        }
        List<WareFolderInfo> lists = null;

        if (where == null) {
            lists = new ArrayList<>();
        } else {
            // The raw text is appended inside the WHERE clause, so its GROUP BY returns one
            // finished row per COURSE_ID. For each group SQLite fills the other columns from one
            // of that course's rows. The column names are written out here, so they must match the
            // generated table.
            List<CourseWareModel> wareList = where.where(new WhereCondition.StringCondition(" TOTAL >0 GROUP BY COURSE_ID")).build().list();

            List<WareFolderInfo> dataList = new ArrayList<>();

            if (wareList != null && wareList.size() > 0) {
                for (CourseWareModel wareInfo : wareList) {
                    // Each grouped row becomes one folder entry holding the course name, id, image
                    // and type.
                    dataList.add(new WareFolderInfo(wareInfo.getCourseName(),wareInfo.getCourseId(),wareInfo.getImgUrl(),wareInfo.getType()));
                }
            }
            return dataList;
        }
        return lists;
    }

    /**
     * 查询下载单个课程的任务数
     * @param courseId
     * @return
     */
    public long getWareFinishCount(int courseId) {
        // Counts the finished rows of one course, across all types.
        return mManager.getDaoSession().getCourseWareModelDao().queryBuilder()
                .where(CourseWareModelDao.Properties.CourseId.eq(courseId))
                .where(CourseWareModelDao.Properties.Total.gt(0))
                .count();
    }


    /**
     * 根据本地路径查询是否有此数据
     * @param path  本地路径
     * @return
     */
    public List<CourseWareModel> getListByLocalPath(String path) {
        return mManager.getDaoSession().getCourseWareModelDao().queryBuilder()
                .where(CourseWareModelDao.Properties.Path.eq(path))
                .list();
    }
    
    /**
     * Gives the read page of the first row stored at this path, or 0 when no row has the path.
     */
    public int getReadPageByPath(String path) {
        List<CourseWareModel> listByLocalPath = getListByLocalPath(path);
        if (listByLocalPath != null && listByLocalPath.size() > 0) {
            return listByLocalPath.get(0).getReadPageIndex();
        } else {
            return 0;
        }
    }

    /**
     * Every row sharing the path gets the same total page count, and updateInTx writes them all in
     * one transaction.
     */
    public void updateTotalPage(String path,int totalPage) {
        List<CourseWareModel> listByLocalPath = getListByLocalPath(path);
        if (listByLocalPath != null && listByLocalPath.size() > 0) {
            for(CourseWareModel model : listByLocalPath) {
                model.setTotalPage(totalPage);
            }
            mManager.getDaoSession().getCourseWareModelDao().updateInTx(listByLocalPath);
        }
    }

    /**
     * The read page only moves forward. With 5 stored, page 3 leaves 5 and page 8 stores 8. All
     * rows at the path are written back, changed or not.
     */
    public void udapteReadPageIndex(String path,int page) {
        List<CourseWareModel> listByLocalPath = getListByLocalPath(path);
        if (listByLocalPath != null && listByLocalPath.size() > 0) {
            for(CourseWareModel model : listByLocalPath) {
                if ( model.getReadPageIndex() < page) {
                    model.setReadPageIndex(page);
                }
            }
            mManager.getDaoSession().getCourseWareModelDao().updateInTx(listByLocalPath);
        }
    }

    /**
     * Rows with a null course name come first, then rows with a null image. A row missing both
     * appears twice.
     */
    public List<CourseWareModel> getAllWithNotCourseNameAndCourseImg() {
        List<CourseWareModel> lists = new ArrayList<>();
        List<CourseWareModel> titleList = mManager.getDaoSession().getCourseWareModelDao()
                .queryBuilder()
                .where(CourseWareModelDao.Properties.CourseName.isNull())
                .list();
        if (titleList != null) {
            lists.addAll(titleList);
        }

        List<CourseWareModel> courseImgList = mManager.getDaoSession().getCourseWareModelDao()
                .queryBuilder()
                .where(CourseWareModelDao.Properties.ImgUrl.isNull())
                .list();
        if (courseImgList != null) {
            lists.addAll(courseImgList);
        }


        return lists;
    }

    /**
     * The null-image query runs after the first pass has written its rows, so a row filled there
     * with a non-null picture is not picked up again.
     */
    public void updateCourseNameAndPic(List<CourseSampleInfo> courseSampleInfoList) {
        List<CourseWareModel> list = mManager.getDaoSession().getCourseWareModelDao()
                .queryBuilder()
                .where(CourseWareModelDao.Properties.CourseName.isNull())
                .list();
        updateCourseNameAndPic(courseSampleInfoList,list);
        list = mManager.getDaoSession().getCourseWareModelDao()
                .queryBuilder()
                .where(CourseWareModelDao.Properties.ImgUrl.isNull())
                .list();
        updateCourseNameAndPic(courseSampleInfoList,list);
    }

    /**
     * A row whose course id has no match in the list is left as it is. A matched row gets both its
     * name and its image overwritten, even if only one was missing.
     */
    private void updateCourseNameAndPic(List<CourseSampleInfo> courseSampleInfoList, List<CourseWareModel> list) {
        if (list != null && list.size() > 0) {
            for (CourseWareModel model : list) {
                CourseSampleInfo info = findCourseSampleInfo(courseSampleInfoList, model.getCourseId());
                if (info != null) {
                    model.setCourseName(info.getTitle());
                    model.setImgUrl(info.getPicture());
                    mManager.getDaoSession().getCourseWareModelDao().update(model);
                }
            }
        }
    }

    /**
     * Linear scan that returns the first entry whose id equals courseId, or null when the list is
     * null or nothing matches.
     */
    private CourseSampleInfo findCourseSampleInfo(List<CourseSampleInfo> courseSampleInfoList, int courseId) {
        if (courseSampleInfoList != null) {
            for (CourseSampleInfo info : courseSampleInfoList) {
                if (info.getId() == courseId) {
                    return info;
                }
            }
        }
        return null;
    }

    /**
     * Builds the course info from the first row of this course that has an image. Its name may
     * still be null. Returns null when no row of the course has an image.
     */
    public CourseSampleInfo findCourseSampleInfoByCourseId(int courseId) {
        List<CourseWareModel> withImage = mManager.getDaoSession().getCourseWareModelDao().queryBuilder()
                .where(CourseWareModelDao.Properties.CourseId.eq(courseId),
                        CourseWareModelDao.Properties.ImgUrl.isNotNull())
                .list();
        if (withImage != null && withImage.size() > 0) {
            CourseWareModel courseWareModel = withImage.get(0);
            if (courseWareModel != null) {
                return new CourseSampleInfo(courseWareModel.getCourseId(),courseWareModel.getCourseName(),courseWareModel.getImgUrl());
            }
        }
        return null;
    }
}
