/*
 * Downloads an APK through the system DownloadManager as soon as the service is created, then
 * opens the package installer. onCreate registers CompleteReceiver for ACTION_DOWNLOAD_COMPLETE,
 * then enqueues the download and stores its id in enqueue. When a completion broadcast arrives,
 * the receiver queries that id. On STATUS_SUCCESSFUL it calls installApk, which launches
 * ACTION_VIEW on the URI DownloadManager gives for the file. The service stops itself after
 * handling the broadcast, whatever the status.
 */
package com.solnerio.app.service;

import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.solnerio.app.util.ToastUtil;

import java.io.File;

public class UpAppService extends Service {
    private CompleteReceiver completeReceiver;
    private DownloadManager downloadManager;
    /**
     * A value of 0 means nothing has been enqueued yet, and downloadApp checks it before queuing.
     */
    private long enqueue = 0;
    private String appName = "邻郎";
    private String url = "https://www.appstore.example/down/app.apk";

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        completeReceiver = new CompleteReceiver();
        // The receiver is registered before enqueueing so the completion broadcast cannot arrive
        // first.
        registerReceiver(completeReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        // The download starts in onCreate, so it runs once per service instance, while repeated
        // starts only reach onStartCommand.
        downloadApp();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 下载
     */
    private void downloadApp() {
        try {
            if (enqueue == 0) {
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url))
                        .setTitle(appName)
                        .setDescription("下载" + appName + "3.2.0")
                        .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,
                                "3.2.0.apk")
                        .setVisibleInDownloadsUi(false);
                // The returned id is what the receiver filters on and what installApk resolves to
                // a Uri.
                enqueue = downloadManager.enqueue(request);
            }
        } catch (Exception e) {
            // On any exception, enqueue stays 0 and the user is told to enable the system download
            // manager.
            ToastUtil.show(this, "下载失败，你可能关闭了系统的 \"下载管理器\"，请到设置里面开启");
        }
    }

    /**
     * 安装
     */
    private void installApk() {

        File apkfile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "3.2.0.apk");
        // The existence check uses the fixed name "3.2.0.apk" in the public Downloads directory,
        // the same destination given to the request.
        if (!apkfile.exists()) {
            stopSelf();
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // NEW_TASK is required because the activity is started from a service context, not
            // from an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // 下载管理器给的 Uri：Android 7 之前是 file://，之后是安装程序获准读取的 content://
            intent.setDataAndType(downloadManager.getUriForDownloadedFile(enqueue), "application/vnd.android.package-archive");
            startActivity(intent);
            stopSelf();
        }
    }

    /**
     * 当广播接收者收到消息后，开启安装引导
     */
    class CompleteReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            DownloadManager.Query query = new DownloadManager.Query();
            //按下载任务的id查询
            query.setFilterById(enqueue);
            //获取下载任务
            Cursor cursor = downloadManager.query(query);
            // An empty cursor, meaning the id is unknown, skips the install.
            if (cursor.moveToFirst()) {
                //获取下载任务的状态
                int i = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
                //判断下载状态
                if (DownloadManager.STATUS_SUCCESSFUL == cursor.getInt(i)) {
                    // Any status other than STATUS_SUCCESSFUL, such as failed or paused, skips the
                    // install.
                    installApk();
                }
            }
            // installApk may already have called stopSelf, and calling it again is harmless.
            stopSelf();
        }
    }
}
