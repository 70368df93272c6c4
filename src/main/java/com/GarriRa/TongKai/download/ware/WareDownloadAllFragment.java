/*
 * Lists cached courseware or handout folders, each with its finished downloads, and lets the user
 * select folders and delete their download tasks. The list is built inside an Observable by
 * reading the folder catalog for the fragment's type and then each folder's finished items from
 * the database. It is reloaded on every resume and after each delete. Edit mode, switched by
 * openEdit, shows the bottom bar with select-all and delete. A confirmed delete removes the task
 * of every child of each selected folder, re-reads the list, resets the selection state and asks a
 * hosting DownLoadAllActivity to update itself.
 */
package com.GarriRa.TongKai.download.ware;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.GarriRa.TongKai.R;
import com.GarriRa.TongKai.activity.base.BaseFragment;
import com.GarriRa.TongKai.adapter.WareDownloadFolderAdapter;
import com.GarriRa.TongKai.config.PdfEnum;
import com.GarriRa.TongKai.courseware.WareTaskManger;
import com.GarriRa.TongKai.db.WareDaoUtils;
import com.GarriRa.TongKai.download.DownLoadAllActivity;
import com.GarriRa.TongKai.entity.CourseWareModel;
import com.GarriRa.TongKai.entity.WareFolderInfo;
import com.GarriRa.TongKai.interfaces.DownloadView;
import com.GarriRa.TongKai.interfaces.OnSureListener;
import com.GarriRa.TongKai.util.DialogManger;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixrovia.common.utils.rx.RxSchedulersUtils;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.util.FileDownloadLog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class WareDownloadAllFragment extends BaseFragment implements DownloadView {


    /**
     * Argument key under which newInstance stores the type ordinal that onCreateView reads back.
     */
    static final String Type = "type";
    @BindView(R.id.buttonSelectAll)
    Button buttonSelectAll;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.llBottom)
    View llBottom;
    @BindView(R.id.llEmpty)
    View llEmpty;
    @BindView(R.id.tvEmpty)
    TextView tvEmpty;
    /**
     * Created in onCreateView with an empty list and filled only by refresh calls from the loading
     * and delete paths.
     */
    WareDownloadFolderAdapter adapter;

    /**
     * Ordinal of PdfEnum, Ware until the arguments say otherwise. Only a Handout ordinal changes
     * behavior: it picks the handout empty text and the Handout children in getList, and any other
     * value is treated as Ware.
     */
    int type = PdfEnum.Ware.ordinal();

    /**
     * Stores the type in the fragment arguments, which Android keeps when it recreates the
     * fragment, so the type survives recreation.
     */
    public static WareDownloadAllFragment newInstance(int type) {
        WareDownloadAllFragment f = new WareDownloadAllFragment();
        Bundle b = new Bundle();
        b.putInt(Type, type);
        f.setArguments(b);
        return f;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = View.inflate(getContext(), R.layout.fragment_ware_all, null);
        ButterKnife.bind(this, view);

        Bundle arguments = getArguments();
        if (arguments != null) {
            // Bundle.getInt returns 0 when the key is missing, so an argument bundle without the
            // type replaces the default with ordinal 0.
            type = arguments.getInt(Type);
        }
        tvEmpty.setText(type == PdfEnum.Handout.ordinal() ? "还没有任何讲义缓存哦" : "还没有任何课件缓存哦");


        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        adapter = new WareDownloadFolderAdapter(getContext(), new ArrayList<>());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        // Registers this fragment with the task manager as its download view; the list itself is
        // loaded later, in onResume.
        initDownload(getContext());
        return view;
    }


    public void initData() {
        getDataFromDB();
    }

    /**
     * Reloads from the database on every resume, so changes made on other screens appear when the
     * user comes back.
     */
    @Override
    public void onResume() {
        super.onResume();
        initData();
    }

    @OnClick({R.id.buttonSelectAll, R.id.buttonDelete})
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            case R.id.buttonSelectAll:
                selectAll();
                break;
            case R.id.buttonDelete:
                delete();
                break;
        }
    }

    /**
     * Select-all toggle state. The button label and the adapter follow it, and both a finished and
     * a failed delete reset it to false.
     */
    private boolean isSelect;

    private void selectAll() {
        // Each click flips the state: starting from false, the first click selects everything and
        // relabels the button, and the next click clears everything.
        isSelect = !isSelect;
        buttonSelectAll.setText(isSelect ? "全不选" : "全选");
        adapter.selectAll(isSelect);
    }

    /**
     * True while a delete is running. deleteAsy returns early with a toast instead of starting a
     * second delete until one of its consumers resets the flag.
     */
    private boolean isDelete;

    // 删除
    private void delete() {
        List<WareFolderInfo> deleteList = adapter.getDeleteList();
        // The dialog receives the selection count. Only its delete callback starts work, and
        // cancel leaves the selection as it is.
        DialogManger.getInstance().showM3u8DeleteDialog(getContext(), deleteList.size(), new OnSureListener() {
            @Override
            public void cancel() {

            }

            @Override
            public void delete() {
                deleteAsy(deleteList);
            }
        });
    }

    /**
     * Does nothing unless the host is DownLoadAllActivity, so the fragment works without error
     * inside any other activity.
     */
    private void setTvRemain() {
        FragmentActivity activity = getActivity();
        if (activity instanceof DownLoadAllActivity) {
            DownLoadAllActivity downLoadAllActivity = (DownLoadAllActivity) activity;
            downLoadAllActivity.setTvRemain();
        }
    }


    private void deleteAsy(final List<WareFolderInfo> deleteList) {
        if (isDelete) {
            Toast toast = Toast.makeText(getContext(), "请最少选择一个", Toast.LENGTH_SHORT);
            toast.show();
            VdsAgent.showToast(toast);
            return;
        }
        isDelete = true;

        // Notifies the host before the delete work starts, again only when the host is
        // DownLoadAllActivity.
        FragmentActivity activity = getActivity();
        if (activity instanceof DownLoadAllActivity) {
            DownLoadAllActivity downLoadAllActivity = (DownLoadAllActivity) activity;
            downLoadAllActivity.change();
        }

        Observable.create(new ObservableOnSubscribe<List<WareFolderInfo>>() {

            @Override
            public void subscribe(ObservableEmitter<List<WareFolderInfo>> observableEmitter) throws Exception {
                // Folders with a null or empty child list are skipped. For every other folder,
                // each child's task is looked up by id and removed.
                for (WareFolderInfo wareFolderInfo : deleteList) {
                    List<CourseWareModel> childList = wareFolderInfo.getChildList();
                    if(childList != null && childList.size() > 0) {
                        for (CourseWareModel model : childList) {
                            CourseWareModel wareModel = WareTaskManger.getImpl().getById(model.getId());
                            // 删除下载任务
                            WareTaskManger.getImpl().removeTask(wareModel.getId());
                        }
                    }
                }

                // The list is re-read after all removals, so the emitted folders reflect the
                // database once the deletions are done.
                List<WareFolderInfo> list = getList();
                observableEmitter.onNext(list);
                observableEmitter.onComplete();

            }
        }).compose(RxSchedulersUtils.<List<WareFolderInfo>>applySchedulers(this))
                .subscribe(new Consumer<List<WareFolderInfo>>() {
                    @Override
                    public void accept(List<WareFolderInfo> wareFolderInfos) throws Exception {
                        // Clears the running flag and the adapter selection, and puts the
                        // select-all flag and label back to unselected so they agree with the
                        // cleared adapter.
                        isDelete = false;
                        adapter.clearDeleteList();
                        isSelect = false;
                        buttonSelectAll.setText("全选");
                        adapter.refresh(wareFolderInfos);
                        // The empty placeholder shows when the re-read list is null or has no
                        // folders.
                        llEmpty.setVisibility(wareFolderInfos == null || wareFolderInfos.size() == 0 ? View.VISIBLE : View.GONE);

                        setTvRemain();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Resets the same state as the success path, so isDelete does not block a
                        // later delete.
                        isDelete = false;
                        adapter.clearDeleteList();
                        isSelect = false;
                        buttonSelectAll.setText("全选");
                        Toast toast = Toast.makeText(getContext(), "删除失败,请稍后重试", Toast.LENGTH_SHORT);
                        toast.show();
                        VdsAgent.showToast(toast);
                        // What was removed before the error leaves the list.
                        initData();
                    }
                });
    }


    /**
     * Edit mode drives both the adapter's selection UI and the bottom bar that holds select-all
     * and delete.
     */
    public void openEdit(boolean isOpen) {
        adapter.openEdit(isOpen);
        llBottom.setVisibility(isOpen ? View.VISIBLE : View.GONE);
    }


    private void getDataFromDB() {

        // The whole result goes to the adapter, and the empty view appears for a null or empty
        // list.
        getListObservable().compose(RxSchedulersUtils.<List<WareFolderInfo>>applySchedulers(this))
                .subscribe(new Consumer<List<WareFolderInfo>>() {
                    @Override
                    public void accept(List<WareFolderInfo> list) throws Exception {
                        adapter.refresh(list);

                        llEmpty.setVisibility(list == null || list.size() == 0 ? View.VISIBLE : View.GONE);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On a load error the empty view is hidden and the adapter keeps whatever
                        // it last showed.
                        llEmpty.setVisibility(View.GONE);
                    }
                });
    }


    /**
     * Each subscription runs getList afresh, so the query happens for each subscriber rather than
     * once when the Observable is created.
     */
    private Observable<List<WareFolderInfo>> getListObservable() {
        return Observable.create(new ObservableOnSubscribe<List<WareFolderInfo>>() {
            @Override
            public void subscribe(ObservableEmitter<List<WareFolderInfo>> observableEmitter) {
                List<WareFolderInfo> wareCatalog = getList();

                observableEmitter.onNext(wareCatalog);
                observableEmitter.onComplete();
            }
        });

    }


    /**
     * Reads the folder catalog for the type, then attaches to each folder its finished items.
     * Example: a type equal to the Handout ordinal gives each folder getWareFinishList(courseId,
     * PdfEnum.Handout), while any other type uses PdfEnum.Ware.
     */
    private List<WareFolderInfo> getList() {
        List<WareFolderInfo> wareCatalog = WareDaoUtils.getInstance().getWareCatalog(type);
        for (WareFolderInfo model : wareCatalog) {
            PdfEnum pdfEnum = PdfEnum.Ware;
            if (type == PdfEnum.Handout.ordinal()) {
                pdfEnum = PdfEnum.Handout;
            }

            model.setChildList(WareDaoUtils.getInstance().getWareFinishList(model.getCourseId(), pdfEnum));
        }
        return wareCatalog;
    }

    @Override
    public void postNotifyDataChanged() {

    }


    /**
     * Turns on FileDownloader logging, initializes FileDownloader with the context, and hands the
     * task manager a weak reference to this fragment, which does not keep the fragment from being
     * garbage-collected.
     */
    private void initDownload(Context context) {
        FileDownloadLog.NEED_LOG = true;
        FileDownloader.setup(context);
        WareTaskManger.getImpl().onCreate(new WeakReference<DownloadView>(this));
    }
}
