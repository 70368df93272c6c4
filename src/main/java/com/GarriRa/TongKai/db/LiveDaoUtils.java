/*
 * Keeps a greenDAO table of saved live-lesson records and joins it with the finished downloads of
 * two download engines: the talkfun PlaybackDownloader for platform 0 and the CC TasksManager for
 * platform 1. addRecord writes records. The query methods read the table, fetch each engine's
 * finished list, and attach the matching download to each record, by media ID for platform 0 and
 * by CC ID for platform 1. getLiveFolderList groups the result into one folder per course, plus a
 * catch-all "其他" folder for finished downloads that no record claims, and
 * getLiveFolderInfoListByCourseId rebuilds the children of one such folder. deleteList removes
 * both the record and its download.
 */
package com.GarriRa.TongKai.db;

import android.text.TextUtils;
import android.util.Log;

import com.GarriRa.TongKai.db.base.DaoManager;
import com.GarriRa.TongKai.entity.LiveFolder;
import com.GarriRa.TongKai.entity.LiveFolderInfo;
import com.GarriRa.TongKai.gen.LiveFolderInfoDao;
import com.bokecc.livemodule.download.TasksManager;
import com.bokecc.livemodule.download.TasksManagerModel;
import com.google.gson.Gson;
import com.ixrovia.common.entity.LiveCourseInfo;
import com.talkfun.sdk.offline.PlaybackDownloader;
import com.talkfun.sdk.offline.mode.DownloadInfoMode;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

public class LiveDaoUtils {
    /**
     * Shared DAO entry point; every query and write in this class goes through its session.
     */
    private DaoManager mManager;
    private static LiveDaoUtils instance = null;

    /**
     * Lazily creates the single instance on the first call and returns that same object
     * afterwards.
     */
    public static LiveDaoUtils getInstance() {
        if (instance == null){
            instance = new LiveDaoUtils();
        }
        return instance;
    }

    private LiveDaoUtils() {
        mManager = DaoManager.getInstance();
    }

    /**
     * 保存直播 数据
     * @param info
     */
    public void addRecord(LiveCourseInfo info) {
        // The Gson round trip copies every field whose JSON name matches between LiveCourseInfo
        // and LiveFolderInfo; fields with no counterpart are left at their defaults.
        String json = new Gson().toJson(info);
        LiveFolderInfo liveFolderInfo = new Gson().fromJson(json, LiveFolderInfo.class);
        long count;
        //0 talkfun，其他按cc视频处理
        if (liveFolderInfo.getLivePlatform() == 0){
            count = mManager.getDaoSession().getLiveFolderInfoDao().queryBuilder().
                    where(LiveFolderInfoDao.Properties.CourseId.eq(liveFolderInfo.getCourseId()),
                            LiveFolderInfoDao.Properties.MediaId.eq(liveFolderInfo.getMediaId())).count();
        }else {
            count = mManager.getDaoSession().getLiveFolderInfoDao().queryBuilder().
                    where(LiveFolderInfoDao.Properties.CourseId.eq(liveFolderInfo.getCourseId()),
                            LiveFolderInfoDao.Properties.CcId.eq(liveFolderInfo.getCcId())).count();
        }
        // Only a record with no existing match is inserted; a duplicate is just logged and
        // dropped.
        if (count == 0) {
            mManager.getDaoSession().getLiveFolderInfoDao().insert(liveFolderInfo);
        }
        else {
            Log.e("test","重复添加了");
        }
    }

   /**
    * 根据课程ID分组统计所有需要显示的文件夹
    */
    public List<LiveFolderInfo> getLiveFolderListByGtoupBy() {
       // The raw condition makes the SQL read "WHERE 1 GROUP BY COURSE_ID", so the result has one
       // row per distinct course ID; only that row's course-level fields are used afterwards.
       return mManager.getDaoSession().getLiveFolderInfoDao().queryBuilder().where(new WhereCondition.StringCondition(" 1 GROUP BY COURSE_ID")).build().list();
    }


    /**
     * 获取已下载的目录
     * @return
     */
    public List<LiveFolder> getLiveFolderList(){
        //根据课程ID分组统计所有需要显示的文件夹
        List<LiveFolderInfo> folderInfoList = getLiveFolderListByGtoupBy();
        // Both finished lists are fetched once here and reused for every course, rather than once
        // per course.
        List<LiveFolder> liveFolderList= new ArrayList<>();
        //talkfun已下载数据
        List<DownloadInfoMode> playBackfinishList= getTalkTunFinishData();
        //cc
        List<TasksManagerModel> ccfinishList = getCCFinishData();
        if (folderInfoList!=null &&folderInfoList.size()>0){
            for (LiveFolderInfo liveFolderInfo:folderInfoList){
                // The folder takes the course-level fields from the grouped row; its children are
                // filled in below.
                LiveFolder liveFolder=new LiveFolder(liveFolderInfo.getCourseImg(),liveFolderInfo.getCourseName(),liveFolderInfo.getCourseId(),liveFolderInfo.getTeacherName(),0);
                // Reloads every record of this course, ordered by lesson index descending, because
                // the grouped row stands for just one of them.
                List<LiveFolderInfo> itemInfoList = getDownloadListByCourseId(liveFolderInfo.getCourseId());
                //找出存在课程ID下的完成列表
                List<LiveFolderInfo> downloadFinisList =new ArrayList<>();

                // A record is kept only if its engine reports it finished, and the matching
                // download object is attached to it. Records with a platform other than 0 or 1 are
                // never kept.
                if (itemInfoList!= null &&itemInfoList.size()>0){
                    //课程信息存在 则进行查找完成列表是否存在
                    for (LiveFolderInfo finishDownInfo:itemInfoList){
                        int livePlatform = finishDownInfo.getLivePlatform();
                        if (livePlatform == 0){
                            DownloadInfoMode finishinfoInfo = hasTheData(playBackfinishList,finishDownInfo.getMediaId());
                            if (finishinfoInfo!=null){
                                finishDownInfo.talkFunInfo = finishinfoInfo;
                                downloadFinisList.add(finishDownInfo);
                            }
                        }
                        else if (livePlatform == 1){
                                TasksManagerModel model= hasTheData(ccfinishList,finishDownInfo.getCcId());
                                if (model!=null) {
                                    finishDownInfo.CCInfo = model;
                                    downloadFinisList.add(finishDownInfo);
                                }
                        }
                    }
                }

                // A course with no finished lessons gets no folder, so a course whose downloads
                // are all still in progress is hidden.
                if (downloadFinisList.size()>0) {
                    liveFolder.setLiveChildList(downloadFinisList);
                    liveFolderList.add(liveFolder);
                }

            }
        }
        //已下载但不属于任何文件夹的数据，归入"其他"文件夹
        List<DownloadInfoMode> noFolderTalkFunList = new ArrayList<>();
        // At this point liveFolderList holds only real course folders, so any finished download
        // not attached to one of their children is orphaned. For example, a finished talkfun
        // download whose ID matches no saved media ID ends up here.
        for (DownloadInfoMode talkFunBean:playBackfinishList) {
            boolean hasFolder = hasTheTalkFunBean(liveFolderList,talkFunBean);
            if (!hasFolder){
                noFolderTalkFunList.add(talkFunBean);
            }
        }
        List<TasksManagerModel> noFolderCCList = new ArrayList<>();
        for (TasksManagerModel ccFunBean:ccfinishList) {
            boolean hasFolder = hasTheCCBean(liveFolderList,ccFunBean);
            if (!hasFolder){
                noFolderCCList.add(ccFunBean);
            }
        }
        if (noFolderCCList.size()>0||noFolderTalkFunList.size()>0){
            // Course ID 0 marks the catch-all folder; getLiveFolderInfoListByCourseId treats "0"
            // as a request for this same set of entries.
            LiveFolder liveFolder=new LiveFolder(null,"其他",0,"",0);
            List<LiveFolderInfo> liveChildList = new ArrayList<>();
            // Catch-all children are bare wrappers: only the download object and platform are set,
            // with no database ID, course or lesson fields. CC entries are added before talkfun
            // ones.
            for (TasksManagerModel ccInfo:noFolderCCList) {
                LiveFolderInfo liveFolderInfo=new LiveFolderInfo();
                liveFolderInfo.CCInfo = ccInfo;
                liveFolderInfo.setLivePlatform(1);
                liveChildList.add(liveFolderInfo);
            }
            for (DownloadInfoMode downLoadPlayBack:noFolderTalkFunList) {
                LiveFolderInfo liveFolderInfo=new LiveFolderInfo();
                liveFolderInfo.talkFunInfo = downLoadPlayBack;
                liveChildList.add(liveFolderInfo);
                liveFolderInfo.setLivePlatform(0);
            }
            liveFolder.setLiveChildList(liveChildList);
            liveFolderList.add(liveFolder);

        }

        return liveFolderList;
    }

    /**
     * Searches the children of every folder for a talkfun download with the same ID and stops at
     * the first hit.
     */
    private boolean hasTheTalkFunBean(List<LiveFolder> liveFolders, DownloadInfoMode talkTunFinishDatum) {
        boolean hasFolder=false;
        for (LiveFolder liveFolder:liveFolders) {
           List<LiveFolderInfo>  liveFolderInfos =  liveFolder.getLiveChildList();
           boolean isJustChild = hasTheTalkFunBeanChild(liveFolderInfos,talkTunFinishDatum);
           if (isJustChild){
               hasFolder =true;
               break;
           }
        }
        return hasFolder;
    }
    /**
     * Same search as hasTheTalkFunBean, for CC downloads compared by task ID.
     */
    private boolean hasTheCCBean(List<LiveFolder> liveFolders, TasksManagerModel ccFinishDatum) {
        boolean hasFolder=false;
        for (LiveFolder liveFolder:liveFolders) {
            List<LiveFolderInfo>  liveFolderInfos =  liveFolder.getLiveChildList();
            boolean isJustChild = hasTheCCBeanChild(liveFolderInfos,ccFinishDatum);
            if (isJustChild){
                hasFolder =true;
                break;
            }
        }
        return hasFolder;
    }

    /**
     * 获取某一个课程ID下下载列表
     * @param courseId 课程ID
     * @return
     */
    public List<LiveFolderInfo> getLiveFolderInfoListByCourseId(String courseId){
        List<LiveFolderInfo> downloadFinisList;
        //课程ID为空,是其它类文件
        if (TextUtils.isEmpty(courseId)||"0".equals(courseId)){
            downloadFinisList = getNoLiveFolderInfoList();

        }else {
            //talkfun已下载数据
            List<DownloadInfoMode> playBackfinishList= getTalkTunFinishData();
            //cc
            List<TasksManagerModel> ccfinishList = getCCFinishData();
            // Any other value must be a decimal integer; Integer.parseInt throws
            // NumberFormatException otherwise.
            List<LiveFolderInfo> liveInfoList = getDownloadListByCourseId(Integer.parseInt(courseId));
            //找出存在课程ID下的完成列表
            downloadFinisList =new ArrayList<>();
            //课程信息存在 则进行查找完成列表是否存在
            if (liveInfoList!= null &&liveInfoList.size()>0){
                // Same filtering as in getLiveFolderList: only records whose download is finished
                // are returned, each with the download attached.
                for (LiveFolderInfo finishDownInfo:liveInfoList){
                    int livePlatform = finishDownInfo.getLivePlatform();
                    if (livePlatform == 0){
                        DownloadInfoMode finishinfoInfo = hasTheData(playBackfinishList,finishDownInfo.getMediaId());
                        if (finishinfoInfo!=null){
                            finishDownInfo.talkFunInfo = finishinfoInfo;
                            downloadFinisList.add(finishDownInfo);
                        }
                    }
                    else if (livePlatform == 1){
                        TasksManagerModel model= hasTheData(ccfinishList,finishDownInfo.getCcId());
                        if (model!=null) {
                            finishDownInfo.CCInfo = model;
                            downloadFinisList.add(finishDownInfo);
                        }
                    }
                }
            }
        }
        return downloadFinisList;
    }
    /**
     * 获取已下载完成但数据库中没有对应记录的列表
     * @return
     */
    public List<LiveFolderInfo> getNoLiveFolderInfoList() {
        //talkfun已下载数据
        List<DownloadInfoMode> playBackfinishList= getTalkTunFinishData();
        // Any records in the table are checked here, not just one course's, so a download counts
        // as claimed if a record of any course matches it.
        List<TasksManagerModel> ccfinishList = getCCFinishData();
        //拿到数据库保存的所有课程列表
        List<LiveFolderInfo> liveChildList = getDownloadListAll();
        // 记录带上其已完成的下载，下面才能按下载 id 比对（与 getLiveFolderList 的归类一致）
        for (LiveFolderInfo info : liveChildList) {
            if (info.getLivePlatform() == 0) {
                // hasTheData returns null when the download is not finished, so the attached field
                // is cleared for such records, and they cannot claim anything below.
                info.talkFunInfo = hasTheData(playBackfinishList, info.getMediaId());
            } else if (info.getLivePlatform() == 1) {
                info.CCInfo = hasTheData(ccfinishList, info.getCcId());
            }
        }
        List<LiveFolderInfo> nofolderDownList =new ArrayList<>();
        //找到不存在本地课程统计列表的下载数据
        for(DownloadInfoMode downloadInfoMode:playBackfinishList){
            // A finished talkfun download that no record matched is wrapped without a database ID.
            // Here talkfun entries come before CC ones, the reverse of the catch-all folder in
            // getLiveFolderList.
            boolean justByMySQl = hasTheTalkFunBeanChild(liveChildList,downloadInfoMode);
            if (!justByMySQl){
                LiveFolderInfo liveFolderInfo =new LiveFolderInfo();
                liveFolderInfo.talkFunInfo=downloadInfoMode;
                liveFolderInfo.setLivePlatform(0);
                nofolderDownList.add(liveFolderInfo);
            }
        }
        //找出cc 中已下载但不存在本地记录的
        for (TasksManagerModel ccInfo:ccfinishList){
            boolean justByMySQl = hasTheCCBeanChild(liveChildList,ccInfo);
            if (!justByMySQl) {
                LiveFolderInfo liveFolderInfo = new LiveFolderInfo();
                liveFolderInfo.CCInfo = ccInfo;
                liveFolderInfo.setLivePlatform(1);

                nofolderDownList.add(liveFolderInfo);
            }
        }
        return nofolderDownList;
    }

    /**
     * Matches on the attached talkfun download's string ID; records with nothing attached are
     * skipped, and a null list yields false.
     */
    private boolean hasTheTalkFunBeanChild(List<LiveFolderInfo> liveChildList, DownloadInfoMode talkTunFinishDatum) {
        if (liveChildList !=null) {
            for (LiveFolderInfo liveFolderInfo : liveChildList) {
                if (liveFolderInfo.talkFunInfo != null && liveFolderInfo.talkFunInfo.id.equals(talkTunFinishDatum.id)) {
                    return true;
                }
            }
        }
        return false;
    }
    /**
     * Matches on the attached CC task ID with ==; records with nothing attached are skipped, and a
     * null list yields false.
     */
    private boolean hasTheCCBeanChild(List<LiveFolderInfo> liveChildList, TasksManagerModel ccFinishDatum) {
        if (liveChildList !=null) {
            for (LiveFolderInfo liveFolderInfo : liveChildList) {
                if (liveFolderInfo.CCInfo != null && liveFolderInfo.CCInfo.getId() == ccFinishDatum.getId()) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * 删除集合
     * @param deleteList
     */
    public void deleteList(List<LiveFolderInfo> deleteList){
        for (LiveFolderInfo p:deleteList){
            // Only entries loaded from the table have a positive ID; catch-all wrappers were never
            // saved, so for them just the download is removed.
            if (p.getId()!=null &&p.getId()>0) {
                mManager.getDaoSession().getLiveFolderInfoDao().delete(p);
            }
            // Each entry is expected to carry its download object, as the lists built by this
            // class do for platforms 0 and 1. The talkfun download is deleted and its observer
            // detached by the same ID.
            if (p.getLivePlatform() == 0) {
                DownloadInfoMode infoMode = p.talkFunInfo;
                PlaybackDownloader.getInstance().deleteDownload(infoMode.id);
                PlaybackDownloader.getInstance().removeObserver(infoMode.id);
            }else if (p.getLivePlatform()==1){
                TasksManagerModel model= p.CCInfo;
                TasksManager.getImpl().removeTask(model.getId());
            }


        }
    }


    /**
     * Removes every row with this CC ID, across all courses, but leaves the CC download task
     * itself untouched.
     */
    public void deleteByCCId(int ccId){
        List<LiveFolderInfo> folders =mManager.getDaoSession().getLiveFolderInfoDao().queryBuilder().where(LiveFolderInfoDao.Properties.CcId.eq(ccId)).list();
        if (folders!=null && folders.size()>0){
            for (LiveFolderInfo p:folders){
                mManager.getDaoSession().getLiveFolderInfoDao().delete(p);
            }
        }

    }

    /**
     * 判断该条信息是否下载完成过。
     * @param mediaId
     * @return DownloadInfoMode 返回值不为空，则代表该条数据下载完成过
     */
    public DownloadInfoMode hasTheData(List<DownloadInfoMode> finishList,String mediaId){
        // Linear search that returns the first finished download whose ID equals mediaId, or null
        // when none does. mediaId itself must not be null, since equals is called on it.
        DownloadInfoMode newModel = null;
        for (DownloadInfoMode model: finishList) {
            if (mediaId.equals(model.id)){
                newModel = model;
                break;
            }
        }
        return newModel;
    }

    /**
     * Same lookup for CC tasks by numeric ID; returns null when no task matches.
     */
    public TasksManagerModel hasTheData(List<TasksManagerModel> finishList,int ccId){
        TasksManagerModel newModel = null;
        for (TasksManagerModel model: finishList) {
            if (model.getId() == ccId){
                newModel = model;
                break;
            }
        }
        return newModel;
    }

    /**
     * 获取talkfun已完成下载数据列表
     *
     * @return
     */
    public List<DownloadInfoMode> getTalkTunFinishData() {
        List<DownloadInfoMode> modelAll = PlaybackDownloader.getInstance().getDownloadList();
        List<DownloadInfoMode> modelfinish = new ArrayList<>();
        if (modelAll != null && modelAll.size() > 0) {
            for (DownloadInfoMode model : modelAll) {
                // Only downloads in state 5 are kept; every caller treats this list as the set of
                // finished talkfun downloads.
                if (model.state == 5) {
                    modelfinish.add(model);
                }
            }
        }
        return modelfinish;
    }

    /**
     * 所有下载视频的大小
     *
     * @return
     */
    public long getTalkTunDataSize() {
        // Sums totalSize over all talkfun downloads regardless of state, so unfinished ones count
        // too. For example, downloads of 100 and 250 give 350. An empty or null list gives 0.
        List<DownloadInfoMode> modelAll = PlaybackDownloader.getInstance().getDownloadList();

        long dataSize = 0;
        if (modelAll != null && modelAll.size() > 0) {
            for (DownloadInfoMode model : modelAll) {
                dataSize += model.totalSize;
            }
        }
        return dataSize;
    }

    /**
     * 获取cc视频已下载列表
     *
     * @return
     */
    public List<TasksManagerModel> getCCFinishData() {
        List<TasksManagerModel> modelAll = TasksManager.getImpl().getTask();
        List<TasksManagerModel> modelfinish = new ArrayList<>();
        if (modelAll != null && modelAll.size() > 0) {
            for (TasksManagerModel model : modelAll) {
                // Only tasks with status 20 are kept, which the rest of this class treats as
                // finished CC downloads.
                if (model.getTaskStatus() == 20) {
                    modelfinish.add(model);
                }
            }
        }
        return modelfinish;
    }

    /**
     * cc视频所有大小
     *
     * @return
     */
    public long getCCDataSize() {
        // Sums getTotal over all CC tasks in any status, in a long; a null or empty task list
        // gives 0.
        List<TasksManagerModel> modelAll = TasksManager.getImpl().getTask();
        long dataSize = 0;
        if (modelAll != null && modelAll.size() > 0) {
            for (TasksManagerModel model : modelAll) {
                dataSize += model.getTotal();
            }
        }
        return dataSize;
    }

    /**
     * 获取课程id下对应的下载列表
     * @param courseId 课程ID
     * @return
     */
    public List<LiveFolderInfo> getDownloadListByCourseId(int courseId) {
        // Descending lesson index puts the highest-numbered lesson first, and the children of each
        // folder appear in that order.
        List<LiveFolderInfo> liveFolderInfos = mManager.getDaoSession().getLiveFolderInfoDao().queryBuilder().where(LiveFolderInfoDao.Properties.CourseId.eq(courseId)).orderDesc(LiveFolderInfoDao.Properties.LessonIndex).list();
        // Callers iterate the result directly, so a null from the query is turned into an empty
        // list.
        if (liveFolderInfos == null) {
            liveFolderInfos = new ArrayList<>();
        }
        return liveFolderInfos;
    }

    public LiveFolderInfo getInfoByCCId(int ccId) {
        LiveFolderInfoDao liveFolderInfoDao = mManager.getDaoSession().getLiveFolderInfoDao();
        // unique() returns null when no row matches. addRecord keeps a CC ID unique only within one
        // course, so the same CC ID may be saved under two courses: the first row is taken.
        return liveFolderInfoDao.queryBuilder().where(LiveFolderInfoDao.Properties.CcId.eq(ccId)).limit(1).unique();
    }

    /**
     * 获取所有下载列表，包括下载中,
     * 根据存入的记录,
     *
     * @return
     */
    public List<LiveFolderInfo> getDownloadListAll() {
        // Returns all records, whether or not their download has finished; nothing is attached to
        // them here.
        List<LiveFolderInfo> liveFolderInfos = mManager.getDaoSession().getLiveFolderInfoDao().queryBuilder().list();
        if (liveFolderInfos == null) {
            liveFolderInfos = new ArrayList<>();
        }
        return liveFolderInfos;
    }

}
