/*
 * Downloads a file from a network URL into the external storage download folder on a worker
 * thread, shows its progress in a DownLoadProgressDialog, and on success starts installing it. On
 * Android 8.0 and later, if the app may not install packages, it first sends the user to the
 * unknown-sources setting. The worker thread never touches views: it records fileSize and downSize
 * in shared fields and posts numbered messages to UpdateHandler, which reads those fields and
 * drives the dialog and toasts on the handler's thread. The dialog's close button clears
 * IsDownFlag, which the download loop polls between chunks.
 */
package com.GarriRa.TongKai.rn_bridge.download_apk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.GarriRa.TongKai.config.Config;
import com.GarriRa.TongKai.util.IntentUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class AutoUpdate {
    /**
     * UpdateUrl only supplies the name and extension of the temporary file; the bytes come from
     * the path given to downloadTheFile.
     */
    String UpdateUrl;
    UpdateHandler updateHandler;

    private File myTempFile = null;
    private String fileExt = "";
    private String fileName = "";
    private String currentFilePath = "";
    private String currentTempFilePath = "";
    /**
     * Cleared by the dialog's close button; the download loop checks it after each chunk and then
     * reports cancellation (message 4) instead of completion (message 2).
     */
    private Boolean IsDownFlag = true;

    /**
     * Taken from the Content-Length header, which is -1 when the server sends none; written by the
     * worker thread and read by the handler.
     */
    private int fileSize;
    private int downSize;

    private DownLoadProgressDialog dialog;

    private Context context;

    public AutoUpdate(Context context, String UpdateUrl)
    {
        this.context=context;
        this.UpdateUrl=UpdateUrl;
        // Handler() without a Looper argument binds to the Looper of the constructing thread, so
        // this object must be created on a thread that has one, and every message is handled
        // there.
        updateHandler = new UpdateHandler(this);
    }

    public void downloadTheFile(final String strPath) {
        // Example: an UpdateUrl ending in "/app.apk" gives fileExt "apk" and fileName "app".
        fileExt = UpdateUrl.substring(UpdateUrl.lastIndexOf(".") + 1, UpdateUrl.length()).toLowerCase();
        fileName = UpdateUrl.substring(UpdateUrl.lastIndexOf("/") + 1, UpdateUrl.lastIndexOf("."));
        if (strPath.equals(currentFilePath)) {
            doDownloadTheFile(strPath);
        }
        currentFilePath = strPath;
        Runnable r = new Runnable() {
            @Override
            public void run() {
                doDownloadTheFile(strPath);
            }
        };
        // The blocking network and file work runs on a new thread; its results reach the UI only
        // through sendMsg.
        new Thread(r).start();
    }

    private void doDownloadTheFile(String strPath) {
        URL myURL;
        URLConnection conn = null;
        FileOutputStream fileOut = null;
        InputStream is = null;

        try {
            // Paths that URLUtil does not treat as network URLs return without posting any
            // message.
            if (URLUtil.isNetworkUrl(strPath)) {
                myURL = new URL(strPath);
                HttpURLConnection httpConn = (HttpURLConnection) myURL.openConnection();
                conn = httpConn;
                // A connection attempt that exceeds 20 seconds throws, and the catch below posts
                // message 5.
                httpConn.setConnectTimeout(20000);
                conn.connect();
                is = conn.getInputStream();
                fileSize = conn.getContentLength();
                if (is == null) {
                    throw new RuntimeException("stream is null");
                }
            } else {
                return;
            }

            // Without mounted external storage, message 3 closes the dialog and shows a toast.
            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                sendMsg(3);
                return;
            }
            String downloadDir = Environment.getExternalStorageDirectory().toString() + "/download";
            File path = new File(downloadDir);

            // 判断文件夹是否存在,如果不存在则创建文件夹
            if (!path.exists() && path.mkdirs()) {
                Log.e("test", "创建目录。。。");
            }

            // createTempFile puts a generated part between fileName and the extension, so repeated
            // downloads get distinct files. It throws when the prefix is shorter than three
            // characters, and the catch then posts message 5.
            myTempFile = File.createTempFile(fileName, "." + fileExt, path);
            currentTempFilePath = myTempFile.getAbsolutePath();
            fileOut = new FileOutputStream(myTempFile);

            byte[] buf = new byte[1024];
            downSize = 0;
            // Message 0 makes the handler set the dialog's maximum from fileSize before any
            // progress message arrives.
            sendMsg(0);

            // 开始循环下载
            while (true) {
                int numread = is.read(buf);
                // read returns -1 at the end of the stream, which ends the loop.
                if (numread <= 0) {
                    break;
                } else {
                    fileOut.write(buf, 0, numread);
                    downSize += numread;

                    sendMsg(1);

                    // When the length is known, the loop stops once every byte has arrived and
                    // drops queued progress messages, because message 2 follows. With fileSize at
                    // -1 this never matches, so the end of the stream ends the loop instead.
                    if (downSize == fileSize) {
                        updateHandler.removeMessages(1);
                        break;
                    }
                }

                if (!IsDownFlag) {
                    break;
                }
            }
            if (IsDownFlag) {
                sendMsg(2);
            } else {
                sendMsg(4);
            }
            is.close();
        } catch (Exception ex) {
            Log.e("test", "下载异常!");
            sendMsg(5);
        } finally {
            try {
                if (fileOut != null) {
                    fileOut.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (conn != null) {
                ((HttpURLConnection) conn).disconnect();
            }
        }
    }

    /**
     * Each message carries only a code in what; the handler reads sizes and the file from the
     * AutoUpdate fields.
     */
    private void sendMsg(int flag) {
        Message msg = new Message();
        msg.what = flag;
        updateHandler.sendMessage(msg);
    }

    /**
     * The install is only started when the app already has permission; otherwise the settings
     * screen opens and this call ends without installing.
     */
    private void openFile(File file) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                boolean hasInstallPermission = IntentUtils.isHasInstallPermissionWithO(context);
                if (!hasInstallPermission) {
                    startInstallPermissionSettingActivity(context, file);
                } else {
                    IntentUtils.openFile(context, file);
                }
            } else {
                IntentUtils.openFile(context, file);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //    CHECKSTYLE:OFF
    //权限授予
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void startInstallPermissionSettingActivity(Context context, File file) {
        if (context == null) {
            return;
        }
        //注意这个是8.0新API
        Uri packageURI = Uri.parse("package:" + context.getPackageName());
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
        // Stores the downloaded file's path in Config.apkPath before the settings screen opens.
        // The context is cast to Activity, so it must be one for startActivityForResult with
        // request code 1001.
        Config.apkPath = file.getPath();
        ((Activity) context).startActivityForResult(intent, 1001);
    }
    //    CHECKSTYLE:ON

    private String getMimeType(File file) {
        String type = "*";
        String fName = file.getName();
        String end = fName.substring(fName.lastIndexOf(".") + 1, fName.length()).toLowerCase();

        switch (end) {
            case "3gp":
            case "mp4":
                type = "video";
                break;
            case "m4a":
            case "mp3":
            case "mid":
            case "xmf":
            case "ogg":
            case "wav":
                type = "audio";
                break;
            case "apk":
                type = "application/vnd.android.package-archive";
                break;
            default:
                break;
        }

        if (!end.equals("apk")) {
            type += "/*";
        }

        return type;
    }

    /**
     * The download thread starts before the dialog exists. When the caller is on the handler's
     * thread, queued messages run only after this method returns, so the dialog is set by then.
     */
    public void updateTipsByOther(final String url) {
        downloadTheFile(url);
        showDownDialogPromotion();
    }

    public void showDownDialogPromotion() {

        dialog = new DownLoadProgressDialog(context, new DownLoadProgressDialog.TextClick() {
            @Override
            public void close() {
                // Only stops the loop at its next check and hides the dialog; the partial file
                // stays until delFile.
                IsDownFlag = false;
                dialog.cancel();
            }
        });
        dialog.show();
        VdsAgent.showDialog(dialog);
        // Not cancelable, so the back key or an outside touch cannot hide it; the close button is
        // the way out.
        dialog.setCancelable(false);
    }

    public void showDownDialog() {

        dialog = new DownLoadProgressDialog(context, new DownLoadProgressDialog.TextClick() {
            @Override
            public void close() {
                IsDownFlag = false;
                dialog.cancel();
            }
        });
        dialog.show();
        VdsAgent.showDialog(dialog);
        dialog.setCancelable(false);
    }

    public void delFile() {
        // With no download yet the path is "", which names no existing file, so nothing is
        // deleted.
        File myFile = new File(currentTempFilePath);
        if (myFile.exists() && myFile.delete()) {
            Log.d("Delete", "delete_" + currentTempFilePath);
        }
    }

    static class UpdateHandler extends Handler {
        WeakReference<AutoUpdate> autoUpdateRef;

        UpdateHandler(AutoUpdate autoUpdate) {
            autoUpdateRef = new WeakReference<AutoUpdate>(autoUpdate);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The weak reference lets AutoUpdate be collected while messages are still queued.
            AutoUpdate autoUpdate = autoUpdateRef.get();
            switch (msg.what) {
                // There is no break here: message 0 sets the maximum and then falls through to
                // draw the current progress.
                case 0:
                    autoUpdate.dialog.setDMax(autoUpdate.fileSize);
                case 1:
                    autoUpdate.dialog.setDProgress(autoUpdate.downSize);
                    break;
                case 2:
                    // The install or permission screen starts before the dialog is dismissed.
                    autoUpdate.openFile(autoUpdate.myTempFile);
                    autoUpdate.dialog.dismiss();
                    break;
                case 3: {
                    autoUpdate.dialog.dismiss();
                    Toast toast = Toast.makeText(autoUpdate.context, "请确认是否插入内存卡", Toast.LENGTH_SHORT);
                    toast.show();
                    VdsAgent.showToast(toast);
                    break;
                }
                // The dialog is not dismissed here because the close button has already cancelled
                // it.
                case 4: {
                    Toast toast = Toast.makeText(autoUpdate.context, "已取消最新版本的下载", Toast.LENGTH_SHORT);
                    toast.show();
                    VdsAgent.showToast(toast);
                    break;
                }
                case 5: {
                    autoUpdate.dialog.dismiss();
                    Toast toast = Toast.makeText(autoUpdate.context, "下载失败", Toast.LENGTH_SHORT);
                    toast.show();
                    VdsAgent.showToast(toast);
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Returns the first line of the response, decoded as GB2312, with 3-second connect and read
     * timeouts. It returns "" when the body is empty or any error occurs.
     */
    public static String getSecondPng(String fileUrl) {
        String ImageName = "";
        HttpURLConnection urlConn = null;
        BufferedReader buffer = null;
        try {
            URL url = new URL(fileUrl);
            urlConn = (HttpURLConnection) url.openConnection();
            urlConn.setConnectTimeout(3 * 1000);
            urlConn.setReadTimeout(3 * 1000);
            buffer = new BufferedReader(new InputStreamReader(urlConn.getInputStream(), "GB2312"));
            String line = buffer.readLine();
            if (line != null) {
                ImageName = line;
            }
        } catch (Exception e) {
            e.printStackTrace();
            ImageName = "";
        } finally {
            try {
                if (buffer != null) {
                    buffer.close();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (urlConn != null) {
                urlConn.disconnect();
            }
        }
        return ImageName;
    }
}
