package com.GarriRa.TongKai.courseware;

import android.app.Application;
import android.content.Intent;

import com.liulishuo.filedownloader.services.FileDownloadService;
import com.liulishuo.filedownloader.util.FileDownloadHelper;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

import org.robolectric.Robolectric;

/**
 * The device's part of FileDownloader that Robolectric lacks. FileDownloader runs its service in
 * the app process (assets/filedownloader.properties: process.non-separate=true) and connects when
 * the system has started FileDownloadService$SharedMainProcessService (declared in the manifest);
 * Robolectric starts no service, so the host starts it. Call it at the start of each test (each
 * test is a new app), after the application's onCreate and before the app's first download.
 */
public final class FileDownloaderHost {

    private FileDownloaderHost() {
    }

    public static void provideService(Application app) {
        // An installed app that has run before has its downloads' old file names converted: the
        // marker FileDownloader checks (once per process) before a finished file counts as done.
        FileDownloadUtils.markConverted(app);
        Intent intent = new Intent(app, FileDownloadService.SharedMainProcessService.class);
        Robolectric.buildService(FileDownloadService.SharedMainProcessService.class, intent)
                .create().startCommand(0, 1);
        // The service's onCreate holds the service as FileDownloader's context; the app keeps
        // the application.
        FileDownloadHelper.holdContext(app);
    }
}
