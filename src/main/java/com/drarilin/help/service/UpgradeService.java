/*
 * Downloads an APK from a URL given in the start intent into a file under external storage, on a
 * background thread, then launches the package installer and broadcasts the result. onStartCommand
 * checks the network and storage, prepares the target file and starts UpdateRunnable. The runnable
 * calls downloadUpdateFile and posts one outcome message to UpgradeHandler, which runs on the
 * thread that created it, resets hasStarted and stops the service. Progress is reported either by
 * an ongoing notification or by the registered listener, depending on isShowNotification. Bound
 * clients reach the instance through MsgBinder to read getProgress or set the listener.
 */
package com.drarilin.help.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;

import com.drarilin.help.R;
import com.jalmetec.framework.util.Loger;
import com.jalmetec.framework.util.PhoneStateUtil;
import com.jalmetec.framework.util.ToastHelper;
import com.jalmetec.framework.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class UpgradeService extends Service {

    /**
     * Value reported when the download completes; percentages computed during the download fall
     * between 0 and 100.
     */
    public final static int MAX_PROGRESS = 100;
    /**
     * Action of every broadcast sent by sendMsg2Activity, which carries the outcome to the
     * download screen.
     */
    public final static String BROADCAST_ACTION = "com.android.logistics.help.service.UpgradeService";
    /**
     * Used as the notification id, so each setNotification call replaces the previous upgrade
     * notification.
     */
    public static int SERVICE_ID_UPGRADE = 0;
    public static int SERVICE_ID_PUSH = 1;
    /**
     * Message codes passed from UpdateRunnable to UpgradeHandler.
     */
    private final static int DOWNLOAD_COMPLETE = 0;
    // 下载失败
    private final static int DOWNLOAD_FAIL = 1;
    // 下载中
    private final static int DOWNLOAD_ING = 2;
    private Context context;
    private String upgradeApkUrl = null;
    private int titleId = 0;
    private File updateDir = null;
    private File updateFile = null;
    private UpgradeHandler updateHandler;
    private NotificationManager updateNotificationManager = null;
    private Notification updateNotification = null;
    private Intent updateIntent = null;
    private PendingIntent updatePendingIntent = null;
    /**
     * Set when a download begins so that repeated start commands do not launch a second download;
     * cleared by the handler, or when the target file cannot be created.
     */
    private boolean hasStarted = false;
    /**
     * Chooses the progress channel: notification text when true, the listener and the progress
     * field when false.
     */
    private boolean isShowNotification = false;
    /**
     * Last reported percentage; the handler sets it to MAX_PROGRESS on success and to -1 on
     * failure.
     */
    private int progress = 0;
    private UpgradeProgress.OnProgressListener onProgressListener;

    /**
     * The listener is called from the download thread while bytes arrive, and from the handler
     * when the download ends.
     */
    public void setOnProgressListener(
            UpgradeProgress.OnProgressListener onProgressListener) {
        this.onProgressListener = onProgressListener;
    }

    public int getProgress() {
        return progress;
    }

    @Override
    public IBinder onBind(Intent intent) {
        Loger.i("UpgradeService is onBind...");
        return new MsgBinder();
    }

    @SuppressLint("HandlerLeak")
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Loger.i("UpgradeService onStartCommand...");

        this.context = this;
        int result = START_STICKY;
        if (intent == null) {
            stopSelf();
            result = super.onStartCommand(intent, flags, startId);
        } else {
            boolean hasSdcard = Environment.MEDIA_MOUNTED.equals(Environment
                    .getExternalStorageState()) ? true : false;
            // 服务质量不好， 则停服务
            if (PhoneStateUtil.hasInternet() && hasSdcard) {
                // A start that arrives while a download is running is ignored apart from the
                // default return value.
                if (this.hasStarted) {
                    result = super.onStartCommand(intent, flags, startId);
                } else {
                    this.hasStarted = true;
                    updateHandler = new UpgradeHandler();

                    // titleId must name a string resource: with the default 0, the getString
                    // lookup below throws.
                    titleId = intent.getIntExtra("titleId", 0);
                    upgradeApkUrl = intent
                            .getStringExtra("upgradeApkUrl");
                    // The directory name comes from the framework's network configuration and is
                    // resolved against the external storage root.
                    String downloadDir = Utils.getNetConfigProperties()
                            .getProperty("downloadDir");
                    updateDir = new File(
                            Environment.getExternalStorageDirectory(),
                            downloadDir);
                    // For example, if the titleId resource reads "Help", the target becomes
                    // <downloadDir>/Help.apk.
                    updateFile = new File(updateDir, getResources().getString(
                            titleId) + ".apk");
                    Loger.d("==upgradeApkUrl==" + upgradeApkUrl
                            + "--downloadDir--" + downloadDir);
                    // On IOException, hasStarted is reset so that a later start command can try
                    // again.
                    if (!updateFile.exists()) {
                        try {
                            updateDir.mkdirs();
                            updateFile.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                            this.hasStarted = false;
                            stopSelf();
                            return super.onStartCommand(intent, flags, startId);
                        }
                    }

                    // Reports 0% before the thread starts, so the user sees the download
                    // beginning.
                    if (isShowNotification) {
                        String contentText = String.format(
                                getString(R.string.upgrade_downloading), "0%");
                        setNotification(contentText);
                    } else {
                        if (onProgressListener != null) {
                            onProgressListener.onProgress(progress);
                        }
                    }

                    // The network transfer runs off the main thread, and its result comes back
                    // through updateHandler.
                    new Thread(new UpdateRunnable()).start();
                    result = super.onStartCommand(intent, flags, START_STICKY);
                }
            } else {
                // updateFile may still be null on this path, in which case the broadcast carries a
                // null apkUri.
                stopSelf();
                // 通知下载管理界面下载失败
                sendMsg2Activity(false);

                result = super.onStartCommand(intent, flags, startId);
            }
        }
        return result;
    }

    /**
     * The manager, the empty intent and the pending intent are created once and reused. The
     * notification itself is rebuilt on every call with the new text, under the same id.
     */
    private void setNotification(String contentText) {
        if (updateNotificationManager == null) {
            updateNotificationManager = (NotificationManager) this
                    .getSystemService(this.NOTIFICATION_SERVICE);
        }

        if (updateIntent == null) {
            updateIntent = new Intent();
        }

        if (updatePendingIntent == null) {
            updatePendingIntent = PendingIntent.getActivity(this, 0,
                    updateIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }
        updateNotification = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(getString(R.string.upgrade_notification_title))
                .setContentIntent(updatePendingIntent).setContentText(
                        contentText).build();
        // Assigning the flags replaces whatever the builder set, and leaves the notification
        // marked as ongoing so the user cannot swipe it away.
        updateNotification.flags = android.app.Notification.FLAG_ONGOING_EVENT;

        updateNotificationManager.notify(SERVICE_ID_UPGRADE,
                updateNotification);
    }

    /**
     * The message is obtained when the runnable is constructed, inside onStartCommand, so
     * updateHandler must already exist. Each run sends that single message at most once. With a
     * null URL, no message is sent and the handler never runs.
     */
    class UpdateRunnable implements Runnable {
        Message message = updateHandler.obtainMessage();

        public void run() {
            if (upgradeApkUrl != null) {
                message.what = DOWNLOAD_COMPLETE;
                try {
                    // Recreates the file if it disappeared between onStartCommand and the start of
                    // the thread.
                    if (!updateFile.exists()) {
                        Loger.d(updateFile.getAbsolutePath());
                        updateFile.createNewFile();
                    }
                    Boolean downloadOK = downloadUpdateFile(upgradeApkUrl,
                            updateFile);
                    if (downloadOK) {
                        updateHandler.sendMessage(message);
                    } else {
                        message.what = DOWNLOAD_FAIL;
                        updateHandler.sendMessage(message);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    message.what = DOWNLOAD_FAIL;
                    updateHandler.sendMessage(message);
                }
            }
        }
    }

    /**
     * Opens an HTTPS or HTTP connection depending on the scheme, then copies the body into
     * saveFile in 4 KB chunks and reports progress along the way. Any exception inside the try
     * block returns false. An exception thrown while closing in finally propagates to
     * UpdateRunnable, which treats it as a failure.
     */
    public boolean downloadUpdateFile(String downloadUrl, File saveFile)
            throws Exception {
        int downloadCount = 0;
        int currentSize = 0;
        long totalSize = 0;
        int updateTotalSize = 0;
        HttpsURLConnection httpsConnection = null;
        HttpURLConnection httpConnection = null;
        InputStream is = null;
        FileOutputStream fos = null;

        try {
            URL url = new URL(downloadUrl);
            if ("https".equalsIgnoreCase(url.getProtocol())) {
                httpsConnection = (HttpsURLConnection) url.openConnection();
                httpsConnection.setRequestProperty("User-Agent",
                        "PacificHttpClient");
                if (currentSize > 0) {
                    httpsConnection.setRequestProperty("RANGE", "bytes="
                            + currentSize + "-");
                }
                httpsConnection
                        .setConnectTimeout(60000);
                httpsConnection.setReadTimeout(60000);
                updateTotalSize = httpsConnection.getContentLength();
                // Only 404 is rejected explicitly; other error statuses make getInputStream throw,
                // which is caught below and returns false.
                if (httpsConnection.getResponseCode() == 404) {
                    throw new Exception("download error 404");
                }
                is = httpsConnection.getInputStream();
            } else {
                httpConnection = (HttpURLConnection) url.openConnection();
                httpConnection.setRequestProperty("User-Agent",
                        "PacificHttpClient");
                if (currentSize > 0) {
                    httpConnection.setRequestProperty("RANGE", "bytes="
                            + currentSize + "-");
                }
                httpConnection.setConnectTimeout(60000);
                httpConnection.setReadTimeout(60000);
                updateTotalSize = httpConnection.getContentLength();
                if (httpConnection.getResponseCode() == 404) {
                    throw new Exception("download error 404");
                }
                is = httpConnection.getInputStream();
            }
            // Opening with append set to false truncates whatever a previous attempt left in the
            // file.
            fos = new FileOutputStream(saveFile, false);
            int readsize = 0;
            byte tempbytes[] = new byte[4096];
            while ((readsize = is.read(tempbytes)) > 0) {
                fos.write(tempbytes, 0, readsize);
                totalSize += readsize;
                // Throttles the reports: the first chunk always reports, and later chunks report
                // only when the percentage minus one exceeds the count of reports so far. For a
                // 1,000,000-byte file, the first 4096 bytes report 0%, the next report comes at
                // 3%, then at 4%, and so on. Unknown lengths (0 or less) never report.
                if (updateTotalSize > 0 && (downloadCount == 0
                        || (int) (totalSize * 100 / updateTotalSize) - 1 > downloadCount)) {
                    downloadCount = downloadCount + 1;

                    if (isShowNotification) {
                        String upgradeProgressStr = String.format(
                                getString(R.string.upgrade_downloading),
                                ((int) (totalSize * 100 / updateTotalSize))
                                        + "%");
                        setNotification(upgradeProgressStr);
                    } else {
                        // totalSize is a long, so multiplying by 100 cannot overflow an int-sized
                        // length before the division.
                        progress = (int) (totalSize * 100 / updateTotalSize);

                        Loger.i("progress: " + progress);

                        if (onProgressListener != null) {
                            onProgressListener.onProgress(progress);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (null != httpsConnection) {
                httpsConnection.disconnect();
            }
            if (null != httpConnection) {
                httpConnection.disconnect();
            }
            if (null != is) {
                is.close();
            }
            if (null != fos) {
                fos.close();
            }
        }
        Loger.d("updateTotalSize:" + updateTotalSize);
        Loger.d("updateTotalSizeTotoal:" + totalSize);
        // The download succeeds when the server gave no length (-1), or when every announced byte
        // arrived. For example, if 5000 bytes are announced and the stream ends after 3000 without
        // an exception, the result is false.
        return updateTotalSize < 0 || updateTotalSize == totalSize;
    }

    /**
     * @Description:创建文件夹
     */
    public static void createFile(File file) {
        // Creates the ancestors first, recursing until getParentFile returns null, so that each
        // mkdir call has an existing parent.
        if (file != null) {
            // 在上级目录创建此目录
            createFile(file.getParentFile());
            if (!file.exists()) {
                file.mkdir();
            }
        }
    }

    /**
     * Uses the context field, which is assigned in onStartCommand, so this method must not run
     * before the first start command.
     */
    private void sendMsg2Activity(Boolean resultDone) {
        // 发送广播通知下载界面更新UI
        Intent intent = new Intent();
        intent.setAction(BROADCAST_ACTION);
        intent.putExtra("downloadDone", resultDone);
        intent.putExtra("apkUri", updateFile == null ? null : Uri.fromFile(updateFile));
        context.sendBroadcast(intent);
    }

    /**
     * Constructed in onStartCommand with the no-argument Handler constructor, so it is bound to
     * that thread's looper. Clearing hasStarted first allows a new download after either outcome.
     */
    private class UpgradeHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            hasStarted = false;

            switch (msg.what) {
                case DOWNLOAD_COMPLETE:
                    Loger.d("download complete");
                    Uri uri = Uri.fromFile(updateFile);
                    Intent installIntent = new Intent(Intent.ACTION_VIEW);
                    // A new-task flag is required to start an activity from a service context.
                    installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    installIntent.setDataAndType(uri,
                            "application/vnd.android.package-archive");
                    startActivity(installIntent);
                    if (isShowNotification) {
                        // Id 0 matches the initial value of SERVICE_ID_UPGRADE used in
                        // setNotification.
                        updateNotificationManager.cancel(0);
                    } else {
                        progress = MAX_PROGRESS;
                        if (onProgressListener != null) {
                            onProgressListener.onProgress(progress);
                        }
                    }
                    sendMsg2Activity(true);
                    stopSelf();
                    break;
                case DOWNLOAD_FAIL:
                    // 下载失败
                    if (isShowNotification) {
                        String upgradeFailStr = getString(R.string.upgrade_fail_down);
                        setNotification(upgradeFailStr);
                    } else {
                        ToastHelper.getInstance().showShortMsg(
                                getString(R.string.upgrade_fail_down));
                        // -1 tells the listener and getProgress callers that the download failed.
                        progress = -1;
                        if (onProgressListener != null) {
                            onProgressListener.onProgress(progress);
                        }
                    }
                    sendMsg2Activity(false);
                    stopSelf();
                    break;
                case DOWNLOAD_ING:
                    // The text is read and cast, but nothing else happens in this case.
                    String currentStr = (String) msg.obj;
                    break;
                default:
                    stopService(updateIntent);
                    break;
            }
        }
    }

    /**
     * Returns the running service instance itself, so bound clients call its public methods
     * directly.
     */
    public class MsgBinder extends Binder {
        public UpgradeService getService() {
            Loger.i("UpgradeService is getService...");
            return UpgradeService.this;
        }
    }
}
