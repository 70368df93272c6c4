package com.GarriRa.TongKai.courseware;

import android.app.Application;
import android.app.Service;
import android.content.Intent;

import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.MessageSnapshotGate;
import com.liulishuo.filedownloader.message.MessageSnapshotFlow;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.liulishuo.filedownloader.util.FileDownloadHelper;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;

/**
 * The device's part of FileDownloader that Robolectric lacks. On a device the system creates
 * FileDownloadService (declared in the manifest, process ":filedownloader") when FileDownloader
 * binds it; Robolectric creates no service and connects every bind with a null binder. The host
 * creates the service and tells Robolectric which binder a bind to it gets. Call it at the start of
 * each test (Robolectric forgets it between tests), before the app's first download or bindService.
 */
public final class FileDownloaderHost {

    /**
     * The application of the previous test in this class loader: FileDownloader's singletons
     * outlive it, still connected to that test's service, whose database Robolectric has closed.
     */
    private static Application previous;

    private FileDownloaderHost() {
    }

    public static void provideService(Application app) {
        Intent intent = new Intent(app, FileDownloadService.SeparateProcessService.class);
        Service service = Robolectric.buildService(FileDownloadService.SeparateProcessService.class, intent)
                .create().get();
        Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                intent, intent.getComponent(), service.onBind(intent));
        if (previous != null) {
            // Each test is a new process on a device: drop the old connection so the next bind
            // reaches this test's service.
            FileDownloadHelper.holdContext(previous);
            FileDownloader.getImpl().unBindService();
        }
        previous = app;
        // The service's onCreate holds its own context (in its process on a device); the app's
        // side keeps the application's.
        FileDownloadHelper.holdContext(app);
    }
}
