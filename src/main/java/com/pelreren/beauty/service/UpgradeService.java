/*
 * Started service that runs the APK download off the main thread. onCreate builds a
 * CheckVersionTask, shows a toast and starts a thread whose run() calls downLoadAPK. Destroying
 * the service clears isRun, which ends the copy loop.
 */
package com.pelreren.beauty.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.widget.Toast;

import com.pelreren.beauty.R;

public class UpgradeService extends Service implements Runnable {

    String mUrl;
    CheckVersionTask checkVersionTask;
    Context context;

    @Override
    public IBinder onBind(Intent arg0) {
        // Returns no binder, so it can only be started, not bound.
        return null;
    }

    @Override
    public void onCreate() {

        super.onCreate();
        context = this;
        checkVersionTask = new CheckVersionTask();
        checkVersionTask.isRun = true;
        Toast.makeText(this, getString(R.string.app_name) + "已加入后台下载", Toast.LENGTH_LONG).show();

        new Thread(this).start();
        System.out.println("加入后台下载准备中..");
    }

    @Override
    @Deprecated
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    public void getDownApkUrl(UpdateUrlEvent urlEvent) {

        mUrl = urlEvent.url;
    }

    @Override
    public void onDestroy() {
        // The copy loop stops after its current chunk.
        checkVersionTask.isRun = false;
        super.onDestroy();

    }

    @Override
    public void run() {
        checkVersionTask.downLoadAPK(UpgradeService.this);
    }
}
