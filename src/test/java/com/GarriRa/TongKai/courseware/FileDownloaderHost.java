package com.GarriRa.TongKai.courseware;

import android.app.Application;
import android.app.Service;
import android.content.Intent;

import com.liulishuo.filedownloader.services.FileDownloadService;
import com.liulishuo.filedownloader.util.FileDownloadHelper;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;

/**
 * The device's part of FileDownloader that Robolectric lacks. On a device the system creates
 * FileDownloadService (declared in the manifest, process ":filedownloader") when FileDownloader
 * binds it; Robolectric creates no service and connects every bind with a null binder. The host
 * creates the service and tells Robolectric which binder a bind to it gets. Call it once per test
 * (Robolectric forgets it between tests), before the app's first download or bindService.
 */
public final class FileDownloaderHost {

    private FileDownloaderHost() {
    }

    public static void provideService(Application app) {
        Intent intent = new Intent(app, FileDownloadService.SeparateProcessService.class);
        Service service = Robolectric.buildService(FileDownloadService.SeparateProcessService.class, intent)
                .create().get();
        // The service's onCreate holds its own context (in its process on a device); the app's
        // side keeps the application's.
        FileDownloadHelper.holdContext(app);
        Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                intent, intent.getComponent(), service.onBind(intent));
    }
}
