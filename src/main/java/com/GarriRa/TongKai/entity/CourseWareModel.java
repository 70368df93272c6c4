/*
 * Plain record of one courseware download: its source url and local path, owning course and
 * lesson, type, size and reading position. It has a no-argument constructor, one taking every
 * field, and get/set pairs that store and return values without checks, so any rule about the
 * values lives in the calling code.
 */
package com.GarriRa.TongKai.entity;

/**
 * A courseware or handout PDF download (table COURSE_WARE_MODEL). id is the FileDownloader task id
 * of url and path; total is the downloaded size, stored once the download completes, so a row with
 * total above 0 is finished.
 */
public class CourseWareModel {
    private int id;
    private String url;
    private String path;
    private String fileName;
    private int courseId;
    private String courseName;
    private String imgUrl;
    private int lessonId;
    /**
     * Position of the lesson in the course's list.
     */
    private int index;
    /**
     * A WareEnum ordinal.
     */
    private int type;
    /**
     * A long, so byte counts above Integer.MAX_VALUE (about 2.1 GB) fit; the page fields are plain
     * ints.
     */
    private long total;
    private int totalPage;
    private int readPageIndex;

    public CourseWareModel() {
    }

    /**
     * Six of the arguments (courseId, lessonId, index, type, totalPage, readPageIndex) are ints,
     * so swapping two of them still compiles and silently stores the wrong values.
     */
    public CourseWareModel(int id, String url, String path, String fileName, int courseId,
                           String courseName, String imgUrl, int lessonId, int index, int type,
                           long total, int totalPage, int readPageIndex) {
        this.id = id;
        this.url = url;
        this.path = path;
        this.fileName = fileName;
        this.courseId = courseId;
        this.courseName = courseName;
        this.imgUrl = imgUrl;
        this.lessonId = lessonId;
        this.index = index;
        this.type = type;
        this.total = total;
        this.totalPage = totalPage;
        this.readPageIndex = readPageIndex;
    }

    public int getId() {
        return id;
    }

    /**
     * Changing id alone, without url and path, breaks its tie to the download task of that url and
     * path.
     */
    public void setId(int id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public int getLessonId() {
        return lessonId;
    }

    public void setLessonId(int lessonId) {
        this.lessonId = lessonId;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getType() {
        return type;
    }

    /**
     * No check is made that the value is a valid WareEnum ordinal; an out-of-range value is stored
     * as given.
     */
    public void setType(int type) {
        this.type = type;
    }

    public long getTotal() {
        return total;
    }

    /**
     * Under the class rule, a value above 0 makes the row count as finished to code that tests
     * total, while 0 or less makes it count as unfinished.
     */
    public void setTotal(long total) {
        this.total = total;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public int getReadPageIndex() {
        return readPageIndex;
    }

    public void setReadPageIndex(int readPageIndex) {
        this.readPageIndex = readPageIndex;
    }
}
