/*
 * Bound service that downloads an update and reports on it through a single notification. A client
 * binds, gets DownloadBinder and calls startDownload; the service builds a DownloadTask with its
 * listener, and the task's callbacks refresh the notification and, on success, install the file
 * held in the static files field. The downloadTask field doubles as a busy flag, set when a
 * download starts and cleared to null on success or failure.
 */
package com.alvator.alvator.appupdate;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.widget.Toast;

import com.alvator.alvator.R;
import com.alvator.alvator.appupdate.utils.AppUtils;

import java.io.File;

public class DownloadService extends Service {
    private DownloadTask downloadTask;
    private String downloadUrl;
    /**
     * Read on success as the file to install; this class only reads it.
     */
    public static File files;
    private NotificationManager notificationManager;

    private final DownloadListener listener = new DownloadListener() {

        @Override
        public void onProgress(int progress) {

            // Each progress callback rebuilds and reposts the notification with the new
            // percentage.
            showNotification(getResources().getString(R.string.downloading), progress);
        }

        @Override
        public void onSuccess() {
            // Clearing the task first lets a later startDownload begin a new download.
            downloadTask = null;
            // 下载成功时将前台服务通知关闭，并创建一个下载成功的通知
            stopForeground(true);
            showNotification(getResources().getString(R.string.download_completes), 100);
            AppUtils.installApk(getApplicationContext(), files);
            Toast.makeText(DownloadService.this, getResources().getString(R.string.download_completes), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onFailed() {
            downloadTask = null;
            // 下载失败时将前台服务通知关闭，并创建一个下载失败的通知
            stopForeground(true);
            // -1 marks failure, so showNotification shows no percentage and an empty bar.
            showNotification(getResources().getString(R.string.download_failed), -1);
            Toast.makeText(DownloadService.this, getResources().getString(R.string.download_failed), Toast.LENGTH_LONG).show();
        }
    };

    private final DownloadBinder mBinder = new DownloadBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public class DownloadBinder extends Binder {
        public void startDownload(String url) {
            // While a task is running further calls are ignored, even with a different URL.
            if (downloadTask == null) {
                downloadUrl = url;
                downloadTask = new DownloadTask(listener);
                downloadTask.execute(downloadUrl);
                showNotification(getResources().getString(R.string.downloading), 0);
                Toast.makeText(DownloadService.this, getResources().getString(R.string.downloading), Toast.LENGTH_LONG).show();
            }
        }
    }


    /**
     * Looks up the system NotificationManager once and caches it for later calls.
     */
    private NotificationManager getNotificationManager() {
        if (notificationManager == null) {
            // 获取到NotificationManager对象
            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }

    /**
     * Builds and posts the download notification, always under id 1, so each call replaces the
     * last one shown. For progress 42 the text is "42%" and the bar shows 42 of 100; for a
     * negative value the text is empty and the bar has max 0.
     */
    private void showNotification(String title, int progress) {
        // 通过Notification.Builder构造器来构造Notification对象
        Notification.Builder builder = new Notification.Builder(DownloadService.this)
                .setAutoCancel(true)//当点击消息时就会消失
                .setContentTitle(title)//设置通知标题
                .setSmallIcon(R.drawable.app_icon)//设置通知图片
                .setContentText(progress < 0 ? "" : progress + "%")
                // 显示下载进度
                .setProgress(progress < 0 ? 0 : 100, Math.max(progress, 0), false);
        //创建通知渠道
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//8.0及以上
            // On Android 8.0 and up a notification needs a channel; creating a channel with an id
            // that already exists on each call does not add a second one.
            NotificationChannel channel = new NotificationChannel("channel_id", "channel_name", NotificationManager.IMPORTANCE_DEFAULT);
            channel.canBypassDnd();//可否绕过，请勿打扰模式
            channel.setBypassDnd(true);//设置可以绕过，请勿打扰模式
            channel.enableVibration(false);//可否震动
            channel.shouldShowLights();
            channel.canShowBadge();//可否可以显示角标
            channel.enableLights(true);//可不可以闪光
            channel.getAudioAttributes();
            channel.getGroup();
            channel.setLightColor(Color.RED);//设置闪关灯的灯光颜色
            channel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
            getNotificationManager().createNotificationChannel(channel);
            builder.setChannelId("channel_id");
        }
        getNotificationManager().notify(1, builder.build());
    }
}
