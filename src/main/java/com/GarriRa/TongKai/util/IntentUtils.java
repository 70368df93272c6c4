package com.GarriRa.TongKai.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.GarriRa.TongKai.download.pdf.PdfLookActivity;

import java.io.File;

/**
 * Intents that leave the current screen: links into the React Native side, the PDF viewer and
 * the APK installer.
 */
public class IntentUtils {

    private static final String FILE_PROVIDER = "com.GarriRa.TongKai.fileprovider";

    /**
     * Opens the React Native host with the link garrira://&lt;json&gt;, which MainActivity handles.
     */
    public static void goRN(Context context, String json) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("garrira://" + json));
        start(context, intent);
    }

    /**
     * Opens the PDF at path in PdfLookActivity, at the page saved for it, and returns the intent
     * it started.
     */
    public static Intent getPdfFileIntent(Context context, String path) {
        Intent intent = new Intent(context, PdfLookActivity.class);
        intent.putExtra("Path", path);
        intent.putExtra("page", 0);
        start(context, intent);
        return intent;
    }

    /**
     * On Android O and later an APK may only be installed once the user lets this app install
     * packages.
     */
    public static boolean isHasInstallPermissionWithO(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return context.getPackageManager().canRequestPackageInstalls();
        }
        return true;
    }

    /**
     * Hands a downloaded APK to the system installer, through the FileProvider on N and later.
     */
    public static void openFile(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, FILE_PROVIDER, file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        start(context, intent);
    }

    private static void start(Context context, Intent intent) {
        // A context that is not an Activity (the React context, a receiver's) needs a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
