package com.core.sdk.net.downloads.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.core.sdk.net.downloads.entity.AppUpdate;
import com.core.sdk.net.downloads.listener.OnStatusListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Locale;

/**
 * Downloads an APK on a worker thread, reports progress to the listener on the main thread,
 * checks the md5 when one is given, then opens the package installer. A missing storage or
 * install permission is handed to the listener; after it is granted the caller continues with
 * updateDownLoad() or installApkAgain().
 */
public class UpdateManager {

    private static final String APK_TYPE = "application/vnd.android.package-archive";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnStatusListener listener;
    private Activity activity;
    private AppUpdate appUpdate;
    private File apkFile;
    private volatile boolean downloading;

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
        if (activity == null || downloading) return;
        if (needsStoragePermission()) {
            listener.requestPermission();
            return;
        }
        if (apkFile.exists()) {
            listener.localUpdate(true);
            install();
            return;
        }
        listener.localUpdate(false);
        downloading = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    download();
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
                } finally {
                    downloading = false;
                }
            }
        }, "yzx-apk-download").start();
    }

    public void installApkAgain() {
        if (apkFile != null && apkFile.exists()) {
            install();
        }
    }

    //保存路径为空时以标题命名；相对路径放在应用自己的外部文件目录下，无需存储权限
    private static File targetFile(Context context, AppUpdate update) {
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        String path = update.getSavePath();
        if (TextUtils.isEmpty(path)) {
            String title = TextUtils.isEmpty(update.getUpdateTitle()) ? "update" : update.getUpdateTitle();
            return new File(base, title + ".apk");
        }
        return path.startsWith("/") ? new File(path) : new File(base, path);
    }

    private boolean needsStoragePermission() {
        File base = activity.getExternalFilesDir(null);
        boolean ownFolder = base != null && apkFile.getAbsolutePath().startsWith(base.getAbsolutePath())
                || apkFile.getAbsolutePath().startsWith(activity.getFilesDir().getAbsolutePath());
        return !ownFolder && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                && ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED;
    }

    private void download() throws IOException {
        File temp = new File(apkFile.getPath() + ".tmp");
        File parent = apkFile.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(appUpdate.getNewVersionUrl()).openConnection();
        try {
            connection.setConnectTimeout(15 * 1000);
            connection.setReadTimeout(15 * 1000);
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
                    int progress = total > 0 ? (int) Math.min(99, done * 100 / total) : 0;
                    if (progress != lastProgress || total <= 0) {
                        lastProgress = progress;
                        progress(progress, size(done, total));
                    }
                }
            }
            String md5 = appUpdate.getMd5();
            if (!TextUtils.isEmpty(md5) && !md5.equalsIgnoreCase(md5(temp))) {
                temp.delete();
                throw new IOException("md5 mismatch");
            }
            if (!temp.renameTo(apkFile)) {
                throw new IOException("cannot move " + temp);
            }
            progress(100, size(done, done));
        } finally {
            connection.disconnect();
        }
    }

    private void install() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !activity.getPackageManager().canRequestPackageInstalls()) {
            listener.requestInstallPermission();
            return;
        }
        Uri uri;
        try {
            uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", apkFile);
        } catch (IllegalArgumentException e) {
            //文件不在 FileProvider 所配目录下时退回文件地址
            uri = Uri.fromFile(apkFile);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, APK_TYPE);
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

    private static String size(long done, long total) {
        String totalText = total > 0 ? String.format(Locale.US, "%.2fM", total / 1048576f) : "-";
        return String.format(Locale.US, "%.2fM/%s", done / 1048576f, totalText);
    }

    private static String md5(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                digest.update(buffer, 0, n);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                hex.append(String.format(Locale.US, "%02x", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }
}
