/*
 * startUpdate stores the activity, request and target file that every later step reads, so it must
 * run after addOnStatusListener and before updateDownLoad or installApkAgain. Downloading streams
 * into a .tmp file and renames it when complete; install then checks the unknown-source permission
 * and openInstaller builds the content URI and starts the installer. Calls from the download
 * thread reach the listener through post on the main thread.
 */
package com.core.sdk.net.downloads.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.core.sdk.net.downloads.entity.AppUpdate;
import com.core.sdk.net.downloads.listener.OnStatusListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

/**
 * Downloads an APK into the app's own files folder (no storage permission needed) on a worker
 * thread, reports progress to the listener on the main thread, then opens the package installer.
 * A missing install permission is handed to the listener; once it is answered the caller goes on
 * with installApkAgain(), which opens the installer without asking again.
 */
public class UpdateManager {

    /**
     * MIME type that tells the system the data is an Android package to install.
     */
    private static final String APK_TYPE = "application/vnd.android.package-archive";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnStatusListener listener;
    private Activity activity;
    private AppUpdate appUpdate;
    private File apkFile;

    public void addOnStatusListener(OnStatusListener listener) {
        this.listener = listener;
    }

    public void startUpdate(Activity activity, AppUpdate appUpdate) {
        this.activity = activity;
        this.appUpdate = appUpdate;
        this.apkFile = targetFile(activity, appUpdate);
        updateDownLoad();
    }

    /**
     * Starts the download again; an APK already complete on disk goes straight to the installer.
     */
    public void updateDownLoad() {
        // Only a finished download is renamed to apkFile, so an existing file is taken as
        // complete.
        if (apkFile.exists()) {
            listener.localUpdate(true);
            install();
            return;
        }
        listener.localUpdate(false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    download();
                    // install touches the listener and starts an activity, so it is posted to the
                    // main thread.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            install();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    post(new Runnable() {
                        @Override
                        public void run() {
                            listener.showFail();
                        }
                    });
                }
            }
        }, "yzx-apk-download").start();
    }

    //权限已有答复：不再请求，直接交给安装器（由它引导打开未知来源）
    public void installApkAgain() {
        openInstaller();
    }

    //保存路径为空时以标题命名；两个目录都在 FileProvider 的配置里
    private static File targetFile(Context context, AppUpdate update) {
        // getExternalFilesDir returns null when external storage is unavailable; the internal
        // files folder is the fallback.
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        String path = update.getSavePath();
        // E.g. an empty save path with title "game" gives <base>/game.apk; a save path
        // "update/game.apk" gives <base>/update/game.apk.
        return new File(base, TextUtils.isEmpty(path) ? update.getUpdateTitle() + ".apk" : path);
    }

    private void download() throws IOException {
        // Writing to a .tmp sibling means an interrupted download never leaves a partial file
        // under the final name.
        File temp = new File(apkFile.getPath() + ".tmp");
        File parent = apkFile.getParentFile();
        // Creates missing folders for a save path with subfolders; a failed mkdirs ends the
        // download through showFail.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(appUpdate.getNewVersionUrl()).openConnection();
        try {
            connection.setConnectTimeout(15 * 1000);
            connection.setReadTimeout(15 * 1000);
            // Any final status other than 200 fails the download.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            long total = connection.getContentLengthLong();
            long done = 0;
            int lastProgress = -1;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    // Capped at 99 until the rename succeeds. E.g. 5,242,880 of 10,485,760 bytes
                    // gives 50 and "5.00M/10.00M".
                    int progress = total > 0 ? (int) Math.min(99, done * 100 / total) : 0;
                    // With a known length a report is posted only when the percent changes, about
                    // 100 posts at most; with an unknown length every chunk is reported so the
                    // byte count keeps moving.
                    if (progress != lastProgress || total <= 0) {
                        lastProgress = progress;
                        progress(progress, size(done, total));
                    }
                }
            }
            if (!temp.renameTo(apkFile)) {
                throw new IOException("cannot move " + temp);
            }
            // The final report uses the downloaded byte count as the total, so it is right even
            // when the length was unknown.
            progress(100, size(done, done));
        } finally {
            connection.disconnect();
        }
    }

    private void install() {
        // Before Android 8.0 there is no per-app install permission, so the installer opens
        // directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !activity.getPackageManager().canRequestPackageInstalls()) {
            listener.requestInstallPermission();
            return;
        }
        openInstaller();
    }

    private void openInstaller() {
        Uri uri;
        try {
            // The authority must match the FileProvider declared for this app as
            // <package>.fileprovider.
            uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", apkFile);
        } catch (IllegalArgumentException e) {
            //FileProvider 按进程缓存目录，目录换过时退回文件地址
            uri = Uri.fromFile(apkFile);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, APK_TYPE);
        // NEW_TASK allows starting from any context; the read grant lets the installer open the
        // content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        listener.dismissDialog();
        activity.startActivity(intent);
    }

    private void progress(final int progress, final String downSize) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onProgressChange(progress, downSize);
            }
        });
    }

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    /**
     * 1048576 is 1024 × 1024 bytes per MB, and Locale.US keeps the decimal point a dot. E.g. done
     * 1,572,864 with an unknown total gives "1.50M/-".
     */
    private static String size(long done, long total) {
        String totalText = total > 0 ? String.format(Locale.US, "%.2fM", total / 1048576f) : "-";
        return String.format(Locale.US, "%.2fM/%s", done / 1048576f, totalText);
    }
}
