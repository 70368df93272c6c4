/*
 * Binds course-ware download rows in a RecyclerView and keeps each row's progress bar, status
 * label, size text and action button in step with its download. Download callbacks reach the rows
 * through one DownloadStatusUpdater that the adapter registers with the shared
 * WareDownloadManager. Each callback finds its row through the task's tag and is ignored when that
 * holder now shows another id. Tapping a row's action area looks up the model in WareTaskManger
 * and pauses, opens or starts the download depending on its current status. In edit mode a
 * checkbox on each row toggles that model in the caller's removal list, which the adapter edits in
 * place.
 */
package com.GarriRa.TongKai.courseware;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.GarriRa.TongKai.R;
import com.GarriRa.TongKai.entity.CourseWareModel;
import com.GarriRa.TongKai.util.IntentUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.hdl.elog.ELog;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

import java.io.File;
import java.util.List;

public class CourseWareDownAdapter extends RecyclerView.Adapter<CourseWareDownAdapter.TaskItemViewHolder> {
    /**
     * List of models marked for removal, shared with the caller; the row checkboxes add and remove
     * entries directly, so the caller sees the selection without any callback.
     */
    private List<CourseWareModel> mRemoveList;
    /**
     * Edit mode flag; while true, every bound row shows its checkbox.
     */
    private boolean open;
    /**
     * Rows to display; a null list is shown as empty because getItemCount returns 0.
     */
    private List<CourseWareModel> downloadList;
    private Context context;

    /**
     * One updater instance per adapter. addUpdater and isExist test membership with contains, so
     * reusing this instance keeps it registered at most once however often rows are bound.
     */
    private  WareDownloadManager.DownloadStatusUpdater taskDownloadListener = new WareDownloadManager.DownloadStatusUpdater() {
        // Returns the holder stored as the task's tag, but only if that holder still carries the
        // task's id; otherwise returns null so the callback does nothing.
        private TaskItemViewHolder checkCurrentHolder(final BaseDownloadTask task) {
            final TaskItemViewHolder tag = (TaskItemViewHolder) task.getTag();
            // Holders are recycled. Once a holder is rebound to another row its id changes, so
            // late callbacks for the old task stop here and leave the new row untouched.
            if (tag == null || tag.id != task.getId()) {
                return null;
            }
            return tag;
        }

        @Override
        public void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            final TaskItemViewHolder tag = checkCurrentHolder(task);
            if (tag == null) {
                return;
            }
            tag.updateDownloading(FileDownloadStatus.pending, soFarBytes, totalBytes);
            tag.taskStatusTv.setText(context.getResources().getText(R.string.pending));
        }

        @Override
        public void started(BaseDownloadTask task) {
            final TaskItemViewHolder tag = checkCurrentHolder(task);
            if (tag == null) {
                return;
            }
            // Only the label changes here; the bar and button keep the values set by the previous
            // callback.
            tag.taskStatusTv.setText(context.getResources().getText(R.string.started));
        }

        @Override
        public void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
            final TaskItemViewHolder tag = checkCurrentHolder(task);
            if (tag == null) {
                return;
            }

            tag.updateDownloading(FileDownloadStatus.connected, soFarBytes, totalBytes);
            tag.taskStatusTv.setText(context.getResources().getText(R.string.connected));
        }

        @Override
        public void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            final TaskItemViewHolder tag = checkCurrentHolder(task);
            if (tag == null) {
                return;
            }
            tag.updateDownloading(FileDownloadStatus.progress, soFarBytes, totalBytes);
        }

        @Override
        public void error(BaseDownloadTask task, Throwable e) {
            // The failure is logged before the holder check, so it is recorded even when no
            // visible row shows the task.
            e.printStackTrace();
            ELog.e(e.getMessage());

            final TaskItemViewHolder tag = checkCurrentHolder(task);
            if (tag == null) {
                return;
            }

            // The error callback carries no byte counts, so the task's own long-valued so-far and
            // total bytes drive the bar and size text.
            tag.updateNotDownloaded(FileDownloadStatus.error, task.getLargeFileSoFarBytes(), task.getLargeFileTotalBytes());
        }

        @Override
        public void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            final TaskItemViewHolder tag = checkCurrentHolder(task);
            if (tag == null) {
                return;
            }
            tag.updateNotDownloaded(FileDownloadStatus.paused, soFarBytes, totalBytes);
            tag.taskStatusTv.setText(context.getResources().getText(R.string.paused));
        }

        @Override
        public void completed(BaseDownloadTask task) {
            final TaskItemViewHolder tag = checkCurrentHolder(task);
            if (tag == null) {
                return;
            }
            // The task's final size fills both sides of the size text, and the button switches to
            // the view action.
            tag.updateDownloaded(task.getLargeFileTotalBytes());

        }
    };

    /**
     * Handles taps on a row's action area. The chosen action follows the status WareTaskManger
     * reports for the row's id and path, not what the row currently displays.
     */
    private View.OnClickListener taskActionOnClickListener = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            // The tag is the holder set in onBindViewHolder; a view without one is ignored.
            if (v.getTag() == null) {
                return;
            }
            TaskItemViewHolder holder = (TaskItemViewHolder) v.getTag();
            int taskId = holder.getId();
            CourseWareModel tasksModel = WareTaskManger.getImpl().getById(taskId);
            // Until the task manager reports ready no status is available, so taps do nothing.
            if (WareTaskManger.getImpl().isReady()) {
                final int status = WareTaskManger.getImpl().getStatus(taskId, tasksModel.getPath());
                // Example: a row in progress state is paused here, and its paused callback then
                // calls updateNotDownloaded, which puts the start icon back on the button.
                switch (status) {
                    case FileDownloadStatus.pending:
                    case FileDownloadStatus.started:
                    case FileDownloadStatus.connected:
                    case FileDownloadStatus.progress:
                        //暂停下载
                        FileDownloader.getImpl().pause(taskId);
                        break;
                    case FileDownloadStatus.completed:
                        //查看文件
                        IntentUtils.getPdfFileIntent(context,tasksModel.getPath());
                        break;
                    case FileDownloadStatus.error:
                    case FileDownloadStatus.paused:
                    // Rows with an invalid status are handled like errored or paused ones: a new
                    // download task is created for them.
                    case FileDownloadStatus.INVALID_STATUS:
                        //开始下载
                        startDownloadTask(holder, tasksModel);
                        break;
                    default:break;
                }
            }
        }
    };


    /**
     * The updater is registered and the task and holder are bound in WareTaskManger before start
     * is called, so all of these are in place before the first callback can arrive.
     */
    private void startDownloadTask(final TaskItemViewHolder holder, CourseWareModel model) {
        final BaseDownloadTask task = WareDownloadManager.getImpl().startDownload(model.getUrl(), model.getPath());
        WareDownloadManager.getImpl().addUpdater(taskDownloadListener);
        WareTaskManger.getImpl().addTaskForViewHolder(task);
        WareTaskManger.getImpl().updateViewHolder(holder.id, holder);
        task.start();
    }

    /**
     * Action icons used by the setState helpers: index 0 by setStateStart, 1 by setStatePause, 2
     * by setStatePending and 3 by setStatePlay.
     */
    private int imgResArr[] = {R.mipmap.arrow_down_circle,R.mipmap.plus_pause,R.mipmap.dengdai,R.mipmap.tv_play};

    /**
     * Keeps both list references as given, so later edits to either list by the adapter or the
     * caller are seen by both.
     */
    public CourseWareDownAdapter(Context context, List<CourseWareModel> mRemoveList, List<CourseWareModel> downloadList) {
        this.context = context;
        this.mRemoveList = mRemoveList;
        this.downloadList = downloadList;
    }


    @NonNull
    @Override
    public TaskItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = View.inflate(context, R.layout.item_course_ware_down, null);
        return new TaskItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final TaskItemViewHolder holder, int position) {
        // Each bind stores the model id in the holder, registers the holder and the updater, sets
        // the row's state from the current status and files, and wires the checkbox and action
        // button.
        final CourseWareModel model = this.downloadList.get(position);
        holder.taskNameTv.setText(model.getFileName());
        // just update view
        holder.itemView.setTag(holder);
        // The id has to be set before the holder is registered and before any status update,
        // because download callbacks match holders by this id.
        holder.update(model.getId());
        // bind tag for view holder
        WareTaskManger.getImpl().updateViewHolder(holder.getId(), holder);
        // bind start and listener
        if (!WareDownloadManager.getImpl().isExist(taskDownloadListener)) {
            WareDownloadManager.getImpl().addUpdater(taskDownloadListener);
        }

        // init status
        if (WareTaskManger.getImpl().isReady()) {
            // The branches are checked in order. Example: a completed status whose final file and
            // temp file have both been deleted fails the file-existence test first, so the row is
            // shown as not downloaded with 0 of 0 bytes instead of completed.
            final int status = WareTaskManger.getImpl().getStatus(model.getId(), model.getPath());
            if (status == FileDownloadStatus.pending || status == FileDownloadStatus.started || status == FileDownloadStatus.connected) {
                // start task, but file not created yet
                holder.updateDownloading(status, WareTaskManger.getImpl().getSoFar(model.getId())
                        , WareTaskManger.getImpl().getTotal(model.getId()));
            } else if (!new File(model.getPath()).exists() &&
                    !new File(FileDownloadUtils.getTempPath(model.getPath())).exists()) {
                // not exist file
                holder.updateNotDownloaded(status, 0, 0);
            } else if (WareTaskManger.getImpl().isDownloaded(status)) {
                // already downloaded and exist
                holder.updateDownloaded(model.getTotal());
            } else if (status == FileDownloadStatus.progress) {
                // downloading
                holder.updateDownloading(status, WareTaskManger.getImpl().getSoFar(model.getId())
                        , WareTaskManger.getImpl().getTotal(model.getId()));
            } else {
                // not start
                holder.updateNotDownloaded(status, WareTaskManger.getImpl().getSoFar(model.getId())
                        , WareTaskManger.getImpl().getTotal(model.getId()));
            }
        } else {
            // Before the manager is ready, only a loading label is set on the row.
            holder.taskStatusTv.setText(context.getResources().getText(R.string.loading));

        }

        //------------------------------  selected  ----------------------------------------
        holder.checkbox.setVisibility(open ? View.VISIBLE : View.GONE);
        // The checked state is recomputed on every bind because a recycled checkbox keeps the
        // state of the row it showed before.
        if (indexInRemoveList(model.getId()) != -1) {
            holder.checkbox.setChecked(true);
        } else {
            holder.checkbox.setChecked(false);
        }
        // click to remove
        holder.checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Membership is looked up by model id rather than by object, so any instance with
                // the same id counts as selected.
                int index = indexInRemoveList(model.getId());
                if (index == -1) {
                    mRemoveList.add(model);
                } else {
                    mRemoveList.remove(index);
                }
            }
        });

        // 设置Id标记
        holder.llImageState.setTag(holder);
        // All rows share one click listener, which finds its row through the tag set just above.
        holder.llImageState.setOnClickListener(taskActionOnClickListener);
    }

    /**
     * 检查是否已选
     *
     * @param id
     * @return 在已选列表中的位置，未选返回-1
     */
    private int indexInRemoveList(int id) {
        // Linear scan by id; a null list is treated as an empty selection, so the result is -1.
        if (mRemoveList != null) {
            for (int i = 0; i < mRemoveList.size(); i++) {
                CourseWareModel model = mRemoveList.get(i);
                if (model.getId() == id) {
                    return i;
                }
            }
            return -1;
        }
        return -1;
    }


    @Override
    public int getItemCount() {
        return this.downloadList == null ? 0 : downloadList.size();
    }

    /**
     * Only the flag is stored here; rows show or hide their checkbox the next time they are bound.
     */
    public void openEdit(boolean open) {
        this.open = open;
    }

    /**
     * Detaches this adapter's updater from the shared manager, so download callbacks stop reaching
     * its holders.
     */
    public void removeListener() {
        WareDownloadManager.getImpl().removeUpdater(taskDownloadListener);
    }

    /**
     * Replaces the displayed list and rebinds every visible row; the removal list is left
     * unchanged.
     */
    public void refreshData(List<CourseWareModel> downloadList) {
        this.downloadList = downloadList;
        this.notifyDataSetChanged();
    }

    /**
     * Row views plus the id of the model they show; all the update methods write the bar, labels
     * and action button together, so each state leaves them consistent.
     */
    class TaskItemViewHolder extends RecyclerView.ViewHolder {
        private TextView taskNameTv;
        private TextView taskStatusTv;
        private ProgressBar taskPb;
        private CheckBox checkbox;
        /**
         * Model id this holder currently shows; set on bind and compared with task ids in
         * checkCurrentHolder.
         */
        private int id;
        private ImageView imageState;
        private TextView tvProgress;
        private TextView tvTotal;
        private TextView tvState;
        private View llImageState;

        private void update(int id) {
            this.id = id;
        }

        private TaskItemViewHolder(View itemView) {
            super(itemView);
            assignViews();
        }

        public int getId() {
            return id;
        }

        /**
         * 已下载
         *
         * @param total
         */
        private void updateDownloaded(long total) {
            // A max of 1 with progress 1 shows a full bar whatever the file size.
            taskPb.setMax(1);
            taskPb.setProgress(1);
            taskStatusTv.setText(context.getResources().getText(R.string.completed));
            setStatePlay();
            tvTotal.setText(Formatter.formatFileSize(context, total) + "/" + Formatter.formatFileSize(context, total));
            tvProgress.setText(context.getResources().getText(R.string._100));
        }

        /**
         * 暂停、等待、未下载、出错等状态
         *
         * @param status
         * @param sofar
         * @param total
         */
        private void updateNotDownloaded(final int status, final long sofar, final long total) {
            // Example: 512 of 2048 bytes gives 0.25, so the bar is set to 25 of 100 and the text
            // shows 25%. If either count is 0 or less, the bar becomes 0 of 1 and the text shows
            // 0%.
            float progress = 0;
            if (sofar > 0 && total > 0) {
                progress = sofar / (float) total;
                taskPb.setMax(100);
                taskPb.setProgress((int) (progress * 100));
            } else {
                taskPb.setMax(1);
                taskPb.setProgress(0);
            }
            // Only error and paused get their own label; every other status is labelled as
            // progress.
            switch (status) {
                case FileDownloadStatus.error:
                    taskStatusTv.setText(context.getResources().getText(R.string.error));
                    break;
                case FileDownloadStatus.paused:
                    taskStatusTv.setText(context.getResources().getText(R.string.paused));
                    break;
                default:
                    taskStatusTv.setText(context.getResources().getText(R.string.progress));
                    break;
            }
            setStateStart();
            //已下载字节：所有字节
            tvTotal.setText(Formatter.formatFileSize(context, sofar) + "/" + Formatter.formatFileSize(context, total));
            tvProgress.setText((int) (progress * 100) + "%");
        }

        //  下载中
        private void updateDownloading(final int status, final long soFarBytes, final long totalBytes) {
            // Example: 300 of 1200 bytes gives 0.25, so the bar shows 25 of 100 and the text shows
            // 25%.
            final float percent = soFarBytes
                    / (float) totalBytes;
            taskPb.setMax(100);
            taskPb.setProgress((int) (percent * 100));

            // Set before the switch so that pending can show the waiting state instead.
            setStatePause();
            switch (status) {
                case FileDownloadStatus.pending:
                    taskStatusTv.setText(context.getResources().getText(R.string.pending));
                    setStatePending();
                    break;
                case FileDownloadStatus.started:
                    taskStatusTv.setText(context.getResources().getText(R.string.started));
                    break;
                case FileDownloadStatus.connected:
                    taskStatusTv.setText(context.getResources().getText(R.string.connected));

                    break;
                case FileDownloadStatus.progress:
                    taskStatusTv.setText(context.getResources().getText(R.string.progress));
                    break;
                default:
                    taskStatusTv.setText(context.getResources().getText(R.string.progress));
                    break;
            }
            // The size text shows bytes so far over the total, each formatted by Android's
            // Formatter.formatFileSize.
            tvTotal.setText(Formatter.formatFileSize(context, soFarBytes) + "/" + Formatter.formatFileSize(context, totalBytes));
            tvProgress.setText((int) (percent * 100) + "%");
        }

        /**
         * Button state for an active download; tapping it then pauses the task.
         */
        private void setStatePause() {
            tvState.setText("暂停");
            imageState.setImageResource(imgResArr[1]);
        }



        /**
         * Button state for rows that are not downloading; tapping it starts a download.
         */
        private void setStateStart() {
            tvState.setText("开始");
            imageState.setImageResource(imgResArr[0]);
        }

        /**
         * Button state used only for pending downloads.
         */
        private void setStatePending() {
            tvState.setText("等待");
            imageState.setImageResource(imgResArr[2]);
        }

        /**
         * Button state for completed files; tapping it passes the file path to
         * IntentUtils.getPdfFileIntent.
         */
        private void setStatePlay() {
            tvState.setText("查看");
            imageState.setImageResource(imgResArr[3]);
        }

        /**
         * Looks each row view up once, when the holder is created, so binds and callbacks reuse
         * the same references.
         */
        private void assignViews() {
            taskNameTv = itemView.findViewById(R.id.task_name_tv);
            taskStatusTv = itemView.findViewById(R.id.task_status_tv);
            taskPb = itemView.findViewById(R.id.task_pb);
            llImageState = itemView.findViewById(R.id.llImageState);
            tvState = itemView.findViewById(R.id.tvState);
            imageState = itemView.findViewById(R.id.imageState);
            tvTotal = itemView.findViewById(R.id.tvTotal);
            tvProgress = itemView.findViewById(R.id.tvProgress);
            checkbox = itemView.findViewById(R.id.cb_delete);
        }
    }
}
