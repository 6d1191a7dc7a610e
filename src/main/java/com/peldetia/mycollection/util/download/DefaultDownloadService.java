/*
 * Started service that runs one DefaultDownloadTask and acts as its listener, turning its
 * callbacks into a single updating notification. serviceStart packs the url, the directory path
 * and the file name into the intent. onStartCommand creates the channel and the task only while no
 * task exists, so later starts are ignored during a download. On success it opens the system
 * installer through a FileProvider URI. Success, failure and cancel each clear the notification
 * and stop the service.
 */
package com.peldetia.mycollection.util.download;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.peldetia.mycollection.util.download.intf.DownloadListener;
import com.peldetia.mycollection.util.download.intf.DownloadTask;

import java.io.File;

/**
 * 下载服务：下载url到dir/fileName，通知栏显示进度，完成后打开安装，失败时提示；结束后停止自己
 */
public class DefaultDownloadService extends Service implements DownloadListener {
    private static final String EXTRA_URL = "url";
    private static final String EXTRA_DIR = "dir";
    private static final String EXTRA_FILE_NAME = "fileName";
    private static final String CHANNEL_ID = "download";
    /**
     * One fixed id, so every progress update replaces the same notification instead of adding new
     * ones.
     */
    private static final int NOTIFICATION_ID = 1;

    private NotificationManager notificationManager;
    private DownloadTask task;

    public static void serviceStart(Context context, String url, File dir, String fileName) {
        Intent intent = new Intent(context, DefaultDownloadService.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_DIR, dir.getAbsolutePath());
        intent.putExtra(EXTRA_FILE_NAME, fileName);
        context.startService(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The null-intent guard and the task check keep this service instance to one download.
        if (task == null && intent != null) {
            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // Channels and Notification.Builder with a channel id need API 26 or higher; low
            // importance keeps the progress updates silent.
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "下载", NotificationManager.IMPORTANCE_LOW));
            task = new DefaultDownloadTask(new File(intent.getStringExtra(EXTRA_DIR)), intent.getStringExtra(EXTRA_FILE_NAME), this);
            task.start(intent.getStringExtra(EXTRA_URL));
        }
        // If the process is killed, the system does not restart the service, so the download is
        // not resumed automatically.
        return START_NOT_STICKY;
    }

    private void notifyProgress(String text, int progress) {
        // The bar is determinate with a maximum of 100, matching the percent that the task
        // reports.
        Notification notification = new Notification.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(text)
                .setProgress(100, progress, false)
                .build();
        notificationManager.notify(NOTIFICATION_ID, notification);
    }

    @Override
    public void onStart(DownloadTask task) {
        notifyProgress("正在下载", 0);
    }

    @Override
    public void onDoing(DownloadTask task, int progress) {
        notifyProgress("正在下载 " + progress + "%", progress);
    }

    @Override
    public void onFailed(DownloadTask task, String msg) {
        notificationManager.cancel(NOTIFICATION_ID);
        Toast.makeText(this, "下载失败：" + msg, Toast.LENGTH_SHORT).show();
        stopSelf();
    }

    @Override
    public void onPause(DownloadTask task, String reason) {
        // Pause and resume both pass 0, so these notifications show an empty bar until the next
        // onDoing.
        notifyProgress("下载已暂停", 0);
    }

    @Override
    public void onResume(DownloadTask task) {
        notifyProgress("正在下载", 0);
    }

    @Override
    public void onCancel(DownloadTask task) {
        notificationManager.cancel(NOTIFICATION_ID);
        stopSelf();
    }

    @Override
    public void onSuccess(DownloadTask task) {
        notificationManager.cancel(NOTIFICATION_ID);
        // 打开安装界面，安装器经FileProvider读取文件
        Intent install = new Intent(Intent.ACTION_VIEW);
        // The authority is the package name plus ".fileprovider", so a FileProvider with exactly
        // that authority must expose the download directory.
        Uri apk = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", task.downloadFile());
        install.setDataAndType(apk, "application/vnd.android.package-archive");
        // NEW_TASK is needed to start an activity from a service; the read grant lets the
        // installer open the content URI.
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(install);
        stopSelf();
    }
}
