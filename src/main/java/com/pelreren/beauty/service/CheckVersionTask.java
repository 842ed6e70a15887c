/*
 * Checks the installed app version, prompts the user about an update, and downloads, verifies and
 * installs a new APK. doUpdate shows a dialog whose confirm button starts UpgradeService. That
 * service builds a task with the no-argument constructor and calls downLoadAPK on its own thread.
 * The download reads the static mUrl, posts percentage notifications, requires the APK's package
 * name and signing certificates to match the installed app, then hands it to the system installer.
 * The download thread and the service share the public isRun flag, and the service clears it to
 * stop the copy loop.
 */
package com.pelreren.beauty.service;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.pelreren.beauty.BeautyApplication;
import com.pelreren.beauty.R;
import com.pelreren.beauty.model.eventbus.ProgressKey;
import com.pelreren.beauty.tools.MyL;
import com.pelreren.beauty.tools.UIHandle;
import com.pelreren.beauty.tools.UIUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;

public class CheckVersionTask {

    /**
     * Static, so every instance and caller shares the same info object and update flag.
     */
    public static UpdataInfo info = new UpdataInfo();
    public static int iUpdate = 0;

    /**
     * 返回 0 ， 无需更新
     */
    public int isUpdateNew() {
        return 0;
    }

    public String sErrMsg = "";

    public String getsErrMsg() {
        return sErrMsg;
    }

    public void setsErrMsg(String sErrMsg) {
        this.sErrMsg = sErrMsg;
    }

    /**
     * Filled from the installed package at construction; 0 when the lookup fails.
     */
    private int versioncode = 0;
    private String versionname;
    String sUpdateLog = "";



    private String filePathName = "beauty/";
    /**
     * Checked on every 1 KB chunk in downLoadAPK. UpgradeService.onDestroy sets it false to stop
     * the copy, and downLoadAPK sets it false itself after a failure.
     */
    public boolean isRun = true;

    // 下载安装包的网络路径
    public static String mUrl;

    public String getmUrl() {
        return mUrl;
    }

    /**
     * This instance setter writes the static field, so every instance sees the URL, including the
     * one UpgradeService creates.
     */
    public void setmUrl(String mUrl) {
        CheckVersionTask.mUrl = mUrl;
    }

    public static String getLoadUrl() {
        return "";
    }

    private final String TITLE = "软件升级提示";
    // 连接超时时间
    public final int CONNECT_TIMEOUT = 30 * 1000;  // 网络连接超时时间
    public final int READ_TIMEOUT = 15 * 1000;   // 读取数据超时时间

    Context context;
    Activity activity;

    /**
     * The context must be an Activity because it is cast to one here. The service uses the
     * no-argument constructor, which leaves context and activity null.
     */
    public CheckVersionTask(Context context) {
        this.versionname = getVersionName();
        this.versioncode = getVersionCode();
        this.context = context;
        this.activity = (Activity) context;
    }

    public CheckVersionTask() {
        super();
        this.versionname = getVersionName();
        this.versioncode = getVersionCode();
    }

    // 解析版本号字符串，解析失败时返回 55

    public Integer getVersionCode(String versionCode) {
        Integer versionCode1 = 0;
        try {
            // For example "12" gives 12, while "1.2" or null fails the parse and takes the
            // fallback.
            versionCode1 = Integer.parseInt(versionCode);
        } catch (Exception e) {
            e.printStackTrace();
            versionCode1 = 55;
        }
        return versionCode1;
    }

    /**
     * 如果为2手动更新
     *
     * @param activity
     * @param inputtype
     * @param iUpdate   0 无需更新，1有新版本，可以更新
     **/
    public void doUpdate(final Activity activity, int inputtype, int iUpdate,
                         String mUpdateContent, String mUrl) {

        // Goes on when the check-update progress dialog is showing. Otherwise a manual check
        // (inputtype 2) returns here, and other input types go on.
        if (UIHandle.progressDialogIsShow(activity, ProgressKey.HLZ_World_CheckUpdate_KEY)) {
        } else {
            if (inputtype == 2) {
                return;
            }
        }

        // Dismisses any progress dialog before the result is shown.
        UIHandle.cancelProgressDialog(activity);

        if (iUpdate == 0) {
            if (inputtype == 2) {
                // Only manual checks report that the app is up to date; other checks stay silent.
                UIHandle.toast(activity, "当前为最新版本 ");
            }

        } else if (iUpdate == 1) {

            // Confirming starts UpgradeService, which does the download; no second listener is
            // passed.
            UIHandle.showMessageDialog(activity, TITLE, "检测到有新版本:        \n"
                    + mUpdateContent + "\n\n请选择是否升级        ", new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    Intent intent = new Intent(activity, UpgradeService.class);

                    activity.startService(intent);
                }
            }, null);

        }
    }

    /**
     * 下载安装包并安装
     */
    public boolean downLoadAPK(Context context) {
        boolean success = true;
        HttpURLConnection conn = null;
        InputStream is = null;
        FileOutputStream fos = null;
        // Fixed target path under external storage; any earlier APK there is removed before
        // downloading.
        File file = new File(Environment.getExternalStorageDirectory() + "/hlz_worldapp/hlz_worldapp.apk");

        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        if (file.exists()) {
            file.delete();
        }
        String filePath = file.getAbsolutePath();

        // Same path as file, so the later rename targets the same path.
        File rawFile = new File(filePath);

        try {
            URL url = new URL(mUrl);
            conn = (HttpURLConnection) url.openConnection();

            conn.setConnectTimeout(CONNECT_TIMEOUT);
            // The read timeout here is a literal 30 s, not READ_TIMEOUT.
            conn.setReadTimeout(30 * 1000);

            // -1 when the server sends no length. No percentage can be known then, so no progress
            // is posted.
            long fileSize = conn.getContentLength();

            long loadPos = 0;
            int per = 0;
            is = conn.getInputStream();

            fos = new FileOutputStream(rawFile);
            byte[] buf = new byte[1024];
            int len = 0;

            // Copies in 1 KB chunks until end of stream or until isRun is cleared; a cleared flag
            // leaves a partial file, and installation is skipped.
            while ((len = is.read(buf)) > 0 && isRun) {
                fos.write(buf, 0, len);
                loadPos += len;
                // Posts only when the whole-percent value changes, so there are at most about 100
                // updates. With fileSize 2,048,000, loadPos 20,480 gives 100*20480/2048000 = 1,
                // and later chunks keep 1 until 40,960 bytes.
                if (fileSize > 0 && per != (100 * loadPos / fileSize)) {
                    per = (int) (100 * loadPos / fileSize);
                    updateNotification(android.R.drawable.stat_sys_download, "已下载" + per + "%", false, context);

                }
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
            success = false;
        } catch (Exception e) {
            e.printStackTrace();
            success = false;

        } finally {
            try {
                if (null != is) {
                    is.close();
                }
                if (null != fos) {
                    fos.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                success = false;
            }
        }

        // On failure or cancellation the partial file is deleted so it is never installed.
        if (!(success && isRun)) {
            if ((!success) || (rawFile != null && rawFile.exists())) {

                rawFile.delete();
            }
        }

        if (success && isRun) {
            if (rawFile.renameTo(file)) {
                // Installs only if the APK's package and signing certificates match the running
                // app; otherwise the file is deleted and the result is failure.
                if (hasMatchingSignature(file)) {
                    installApk(file);
                } else {
                    file.delete();
                    success = false;
                }
            } else {
                success = false;
            }
            if (rawFile.exists()) {
                if (!rawFile.getAbsolutePath().equalsIgnoreCase(file.getAbsolutePath())) {
                    rawFile.delete();
                }
            }
        }

        // Runs on every outcome and removes the progress notification. The service is then
        // stopped, so context must be an UpgradeService or the cast throws.
        clearNotification(context);

        ((UpgradeService) context).stopSelf();

        if (!success) {

            // Marks the task stopped after a failure.
            this.isRun = false;
            // Shown on the main thread, so this worker thread goes on and returns false.
            UIUtils.showToastSafe(context.getString(R.string.app_name) + "更新失败");
        }
        return success;
    }

    /**
     * Rebuilds and reposts one notification under the app_name ID, so each call replaces the last
     * one and clearNotification can cancel it by the same ID.
     */
    private void updateNotification(int iconResId, String content, boolean isFinished, Context context) {

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = new Notification(iconResId, "下载", System.currentTimeMillis());
        notification.flags = Notification.FLAG_AUTO_CANCEL;

        Intent dlIntent = new Intent(context, UpgradeService.class);

        dlIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Tapping the notification sends a start to UpgradeService; FLAG_UPDATE_CURRENT reuses a
        // matching PendingIntent with the new intent's extras.
        PendingIntent contentIntent = PendingIntent.getService(context, R.string.app_name, dlIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // While the download is in progress the notification can't be swiped away; a finished one
        // is removed when tapped.
        if (!isFinished) {
            notification.flags = Notification.FLAG_NO_CLEAR;
        } else {
            notification.flags = Notification.FLAG_AUTO_CANCEL;
        }

        notification.setLatestEventInfo(context, context.getString(R.string.app_name), content, contentIntent);
        notificationManager.notify(R.string.app_name, notification);
    }

    /**
     * True only if the archive parses, declares this app's package name and carries at least one
     * signature, and its signature set equals the installed one.
     */
    private static boolean hasMatchingSignature(File file) {
        try {
            PackageManager pm = BeautyApplication.getInstance().getPackageManager();
            String packageName = BeautyApplication.getInstance().getPackageName();
            PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archive == null || !packageName.equals(archive.packageName)
                    || archive.signatures == null || archive.signatures.length == 0) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            if (installed.signatures == null) {
                return false;
            }
            // Compared as sets, so order and duplicates don't matter.
            return new HashSet<Signature>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    private void clearNotification(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(R.string.app_name);
    }

    /**
     * 得到现在的版本号
     */

    public static String getVersionName() {
        String versionName;
        try {
            // Reads the running app's versionName; if the package can't be found, it falls back to
            // "0.0.0".
            PackageManager packageManager = BeautyApplication.getInstance().getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(BeautyApplication.getInstance().getPackageName(), 0);
            MyL.d("getVersionName-----", packInfo.versionName);
            versionName = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            versionName = "0.0.0";
        }
        return versionName;
    }

    public static int getVersionCode() {
        int versionCode = 0;
        try {
            PackageManager packageManager = BeautyApplication.getInstance().getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(BeautyApplication.getInstance().getPackageName(), 0);
            MyL.d("getVersionCode-----", "---" + packInfo.versionCode);
            versionCode = packInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }


    /**
     * 检测当前网络是否是wifi;
     */
    private Boolean checkIsUseWIFI() {

        ConnectivityManager conMan = (ConnectivityManager) BeautyApplication
                .getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        // True only when the active network's type is Wi-Fi; mobile and other types give false.
        if (conMan.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_WIFI) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * @param file
     * @安装apk
     */
    public static void installApk(File file) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file),
                "application/vnd.android.package-archive");
        // NEW_TASK is needed because the installer is started from the application context, not an
        // Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        BeautyApplication.getInstance().startActivity(intent);
    }

}
