/*
 * Checks a remote server for a newer app version and walks the user through the upgrade. The
 * singleton keeps all state between calls. checkVersion first registers an in-app receiver for the
 * upgrade broadcast, then starts an asynchronous version check. Its callback fills hasNewVersion,
 * forceUpdate and upgradeApkUrl, and checkCurrentStatus then picks a dialog. Accepting the dialog
 * either binds and starts UpgradeService, which shows its progress in a dialog, or queues the file
 * with the system DownloadManager. The DownloadManager task id is kept in shared preferences, and
 * a download-complete receiver started by startMonitor uses that id to look up the result and
 * install the file.
 */
package com.drarilin.help.service;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.drarilin.help.LogisticsApplication;
import com.drarilin.help.R;
import com.drarilin.help.controller.CheckVersionController;
import com.drarilin.help.utils.LogisticsContants;
import com.drarilin.help.utils.ViewHelper;
import com.jalmetec.framework.controller.BaseController.UpdateViewAsyncCallback;
import com.jalmetec.framework.exception.IException;
import com.jalmetec.framework.model.MapEntity;
import com.jalmetec.framework.util.ConfigProperties;
import com.jalmetec.framework.util.Loger;
import com.jalmetec.framework.util.PhoneStateUtil;
import com.jalmetec.framework.util.SharePrefsHelper;
import com.jalmetec.framework.util.ToastHelper;
import com.jalmetec.framework.util.Version;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UpgradeProgress
{
    /** 保存下载任务id的键 */
    private static final String DL_ID = "downloadId";

    /**
     * Created lazily by getInstance; every caller shares this one object and the flags below.
     */
    private static UpgradeProgress instance;

    /**
     * Reset and set again by each version-check result. hasNewVersion is true when the server
     * returned a non-empty download URL; forceUpdate is true when the server's flag equals
     * FORCE_UPDATE.
     */
    private boolean hasNewVersion = false;

    private boolean forceUpdate = false;

    /** 是否为主页调用 */
    private boolean isMain = false;

    private String upgradeApkUrl;

    private CheckVersionController versionController;

    /**
     * Null until a system download is queued or queried. checkVersion refuses to start a new check
     * while this is DOWNLOADING.
     */
    public DownloadStatus downloadStatus;

    private ViewHelper mViewHelper;

    /**
     * The activity from the latest checkVersion call. Dialogs, strings, binding and finish() all
     * go through it, so later callbacks act on that activity.
     */
    private Activity contextActivity;

    /**
     * Non-null means an upgrade is in progress: it was registered on the application context and
     * not yet unregistered. Each exit path, such as no new version, declining, an error, or a
     * broadcast result, unregisters it and sets it back to null.
     */
    private MyBroadcastReceiver broadcastReceiver;

    public static final String FORCE_UPDATE = "-1";

    /**
     * True for an automatic check; no "no new version" dialog is shown then.
     */
    private boolean isAuto;

    private ProgressDialog downloadDialog;

    private UpgradeService msgService;

    private DownloadManager downloadManager;

    private SharePrefsHelper helper;

    private ConnectivityManager connectivityManager;

    private InnerBroadcastReceiver mInnerBroadcastReceiver;

    /**
     * Guards startMonitor and stopMonitor so the download-complete receiver is registered at most
     * once at a time.
     */
    private boolean isRunning;

    /** 是否选择自已下载 */
    private boolean isDownloadBySelf = true;

    /**
     * The DownloadManager and preference helper come from the application context, so they do not
     * depend on any activity.
     */
    private UpgradeProgress()
    {
        downloadManager = (DownloadManager) LogisticsApplication.getAppContext().getSystemService(
                Context.DOWNLOAD_SERVICE);
        helper = new SharePrefsHelper(ConfigProperties.SHARE_PREFS);
    }

    /**
     * The method lock plus the double null check mean concurrent first calls still create only one
     * instance.
     */
    public static synchronized UpgradeProgress getInstance()
    {
        if (null == instance)
        {
            synchronized (UpgradeProgress.class)
            {
                if (null == instance)
                {
                    instance = new UpgradeProgress();
                }
            }
        }
        return instance;
    }

    /**
     * 检查版本升级，分isAuto主动和被动，isMain为true时表示为主页调用
     * @param activity
     * @param isAuto
     * @param isMain
     */
    public synchronized void checkVersion(Activity activity, Boolean isAuto, boolean isMain)
    {
        // These flags are stored before any early return, so the result callback reads the mode of
        // the latest call.
        this.isAuto = isAuto;
        this.isMain = isMain;

        // A system download already under way blocks a new check, so a second file is not queued.
        if (downloadStatus == DownloadStatus.DOWNLOADING)
        {
            ToastHelper.getInstance().showShortMsg(activity.getResources().getString(R.string.txt_downloading_wait));
            return;
        }
        // The check needs both a network and mounted external storage, because the file is saved
        // to external storage. Each missing condition gets its own dialog below, and a missing SD
        // card is reported first.
        boolean hasSDCard = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        this.contextActivity = activity;
        mViewHelper = new ViewHelper(contextActivity);
        if (PhoneStateUtil.hasInternet() && hasSDCard)
        {
            if (isDownloadBySelf)
            {
                // A registered receiver means an earlier upgrade has not finished, so a second
                // concurrent check is refused.
                if (null != broadcastReceiver)
                {
                    ToastHelper.getInstance().showLongMsg("已在处理更新中");
                    return;
                }
                initBroadcast();
            }

            if (null == versionController)
            {
                versionController = new CheckVersionController();
            }
            String versionName = Version.getVersionName();
            // The check runs asynchronously. The result arrives in
            // CheckNewVersionUpdateView.onPostExecute, which leads to checkCurrentStatus.
            versionController.checkVersionFromRemote(new CheckNewVersionUpdateView(), versionName);
        }
        else if (!hasSDCard)
        {
            mViewHelper.showBTNDialog(contextActivity.getResources().getString(R.string.text_check_net_sdcard));
        }
        else
        {
            if (!PhoneStateUtil.hasInternet())
            {
                mViewHelper.showBTNDialog(contextActivity.getResources().getString(R.string.comm_network_online));
            }
        }
    }

    /** 检查版本的状态 */
    private void checkCurrentStatus()
    {
        // 被动模式下，需要弹出提示
        if (!hasNewVersion && !isAuto)
        {
            // For a user-started check with no newer version, the user is told the app is current,
            // and the receiver is released because no download will follow.
            mViewHelper.showBTNDialog(contextActivity.getString(R.string.txt_new_version));
            if (isDownloadBySelf && null != broadcastReceiver)
            {
                contextActivity.getApplicationContext().unregisterReceiver(broadcastReceiver);
                broadcastReceiver = null;
            }
        }
        // 主动模式，不需要弹出提示
        if (!hasNewVersion && isAuto)
        {// 主动模式下其它人工登录和从主页检查版本在没有新版本时，把广播关闭
            // An automatic check with no newer version stays silent but must still unregister the
            // receiver, or the next checkVersion would be refused as already updating.
            if (isDownloadBySelf && null != broadcastReceiver)
            {
                contextActivity.getApplicationContext().unregisterReceiver(broadcastReceiver);
                broadcastReceiver = null;
            }
        }
        // With a newer version, a forced update offers only upgrade or exit, while an optional one
        // offers upgrade or later.
        if (hasNewVersion)
        {
            if (forceUpdate)
            {
                this.forceUpdate();
            }
            else
            {
                this.noticeUpdate();
            }
        }
    }

    /** 非强制更新 */
    private void noticeUpdate()
    {
        // Declining or dismissing an optional update only releases the receiver, so the next check
        // can run.
        OnClickListener negativeListener = new OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                if (isDownloadBySelf && null != broadcastReceiver)
                {
                    contextActivity.getApplicationContext().unregisterReceiver(broadcastReceiver);
                    broadcastReceiver = null;
                }
            }
        };
        OnCancelListener cancleListener = new OnCancelListener()
        {
            @Override
            public void onCancel(DialogInterface dialog)
            {
                if (isDownloadBySelf && null != broadcastReceiver)
                {
                    contextActivity.getApplicationContext().unregisterReceiver(broadcastReceiver);
                    broadcastReceiver = null;
                }
            }
        };

        try
        {
            mViewHelper.showBTN2Dialog(contextActivity.getString(R.string.txt_title_reminder),
                    contextActivity.getString(R.string.upgrade_notification_title),
                    contextActivity.getString(R.string.upgrade_btn_upgrade),
                    contextActivity.getString(R.string.upgrade_btn_nexttime), positiveListener, negativeListener,
                    cancleListener);
        }
        catch (Exception e)
        {
            Loger.e(e.getMessage());
        }
    }

    /**
     * A field rather than a local, so noticeUpdate and forceUpdate share the same upgrade action.
     */
    private OnClickListener positiveListener = new OnClickListener()
    {
        @Override
        public void onClick(DialogInterface dialog, int which)
        {

            if (isDownloadBySelf)
            {
                upgradeApkBySelf();
            }
            else
            {
                try
                {
                    // 使用系统下载
                    downloadUrl(contextActivity, upgradeApkUrl);
                }
                catch (Exception e)
                {
                    // 失败时改为自己下载
                    upgradeApkBySelf();
                }
            }
        }
    };

    /** 浏览器下载 */
    private void upgradeApkByBrowser()
    {
        Uri uri = Uri.parse(upgradeApkUrl);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        contextActivity.startActivity(intent);
    }

    /** 自己下载 */
    private void upgradeApkBySelf()
    {
        // Binds first so progress can be reported to the dialog, then also starts the service so
        // it is not tied to this activity's binding.
        Intent updateIntent = new Intent(contextActivity, UpgradeService.class);
        updateIntent.putExtra("titleId", R.string.app_name);
        updateIntent.putExtra("upgradeApkUrl", upgradeApkUrl);
        Loger.d("======upgradeApkUrl======" + upgradeApkUrl);
        // Cleared on each new download so downloadApkFinish is allowed to unbind again once this
        // one ends.
        mDidCallUnbind = false;
        contextActivity.bindService(updateIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
        contextActivity.startService(updateIntent);
        showProgressDialog();
    }

    private void showProgressDialog()
    {
        // The dialog cannot be cancelled, so it stays up until the progress listener reports an
        // end value and dismisses it.
        downloadDialog = new ViewHelper(contextActivity).getProgressDialog("正在下载:0%");
        downloadDialog.setCancelable(false);
        downloadDialog.show();
    }

    /**
     * 下载完成，释放资源
     */
    public void downloadApkFinish()
    {
        // Unbinds only once per binding; mDidCallUnbind stops a second unbindService for a
        // connection that is already unbound.
        if (contextActivity != null && mServiceConnection != null && mBound && !mDidCallUnbind)
        {
            mDidCallUnbind = true;
            contextActivity.unbindService(mServiceConnection);
        }
    }

    private void upgradeApkBySelfBK()
    {
        Intent updateIntent = new Intent(contextActivity, UpgradeService.class);
        updateIntent.putExtra("titleId", R.string.app_name);
        updateIntent.putExtra("upgradeApkUrl", upgradeApkUrl);
        Loger.d("======upgradeApkUrl======" + upgradeApkUrl);
        contextActivity.startService(updateIntent);
    }

    /** 强制更新 */
    private void forceUpdate()
    {
        // Here declining or cancelling also closes the activity, so the user cannot keep using the
        // old version from this screen.
        OnClickListener negativeListener = new OnClickListener()
        {

            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                if (isDownloadBySelf && null != broadcastReceiver)
                {
                    contextActivity.getApplicationContext().unregisterReceiver(broadcastReceiver);
                    broadcastReceiver = null;
                }
                contextActivity.finish();
            }
        };
        OnCancelListener cancleListener = new OnCancelListener()
        {

            @Override
            public void onCancel(DialogInterface dialog)
            {
                if (isDownloadBySelf && null != broadcastReceiver)
                {
                    contextActivity.getApplicationContext().unregisterReceiver(broadcastReceiver);
                    broadcastReceiver = null;
                }
                contextActivity.finish();
            }
        };

        try
        {
            mViewHelper.showBTN2Dialog(contextActivity.getString(R.string.txt_title_reminder),
                    contextActivity.getString(R.string.upgrade_notification_title),
                    contextActivity.getString(R.string.upgrade_btn_upgrade), "退出程序", positiveListener,
                    negativeListener, cancleListener);
        }
        catch (Exception e)
        {
            Loger.e(e.getMessage());
        }
    }

    /**
     * 注册广播和注册在线升级
     */
    private void initBroadcast()
    {
        // Any earlier receiver is unregistered before it is replaced, so only one listens for the
        // upgrade broadcast.
        if (null != broadcastReceiver)
        {
            contextActivity.getApplicationContext().unregisterReceiver(broadcastReceiver);
        }
        broadcastReceiver = new MyBroadcastReceiver();
        // Registered on the application context, so the receiver keeps listening if the calling
        // activity goes away.
        IntentFilter intentFilter = new IntentFilter("com.android.logistics.help.service.UpgradeService");
        contextActivity.getApplicationContext().registerReceiver(broadcastReceiver, intentFilter);
    }

    /**
     * 功能描述：升级广播
     */
    private class MyBroadcastReceiver extends BroadcastReceiver
    {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            // The service is stopped as soon as it reports any outcome. stopService matches by
            // component, so the extras on this intent do not affect which service stops.
            if (intent.getAction().equals("com.android.logistics.help.service.UpgradeService"))
            {

                Intent updateIntent = new Intent(context, UpgradeService.class);
                updateIntent.putExtra("titleId", R.string.app_name);
                updateIntent.putExtra("upgradeApkUrl", upgradeApkUrl);
                Loger.d("======upgradeApkUrl======" + upgradeApkUrl);
                context.stopService(updateIntent);

                // downloadDone true means apkUri holds the downloaded file, which is handed to
                // AutoInstall. In both outcomes the receiver is unregistered so a new check can
                // start.
                if (intent.getBooleanExtra("downloadDone", false))
                {
                    AutoInstall.install(LogisticsApplication.getAppContext(), (Uri) intent.getParcelableExtra("apkUri"));

                    ToastHelper.getInstance().showLongMsg(contextActivity.getString(R.string.upgrade_success));

                    if (isDownloadBySelf && null != broadcastReceiver)
                    {
                        context.getApplicationContext().unregisterReceiver(broadcastReceiver);
                        broadcastReceiver = null;
                    }
                }
                else
                {
                    ToastHelper.getInstance().showLongMsg(contextActivity.getString(R.string.upgrade_fail_down));

                    if (isDownloadBySelf && null != broadcastReceiver)
                    {
                        context.getApplicationContext().unregisterReceiver(broadcastReceiver);
                        broadcastReceiver = null;
                    }
                }
            }
        }
    }

    /**
     * Receives the asynchronous result of the version check. It also acts as the cancel listener
     * of its wait dialog, and cancelling that dialog cancels the remote request.
     */
    private class CheckNewVersionUpdateView implements UpdateViewAsyncCallback<MapEntity>, OnCancelListener
    {

        private ProgressDialog dialog;

        @Override
        public void onPreExecute()
        {
            // A check started from the main page runs with no wait dialog, so dialog stays null
            // and the later dismiss calls skip it.
            if (!isMain)
            {
                dialog = new ProgressDialog(contextActivity);
                dialog.setMessage(contextActivity.getString(R.string.txt_please_waiting));
                dialog.setCanceledOnTouchOutside(false);
                dialog.setOnCancelListener(this);
                dialog.show();
            }
        }

        @Override
        public void onPostExecute(MapEntity result)
        {
            // If the activity has gone, no dialog can be shown, so the result is dropped.
            if (contextActivity == null || contextActivity.isFinishing())
            {
                Loger.e("Main activity is finish!");
                return;
            }

            // Both flags are cleared before parsing, so a result from an earlier check cannot
            // carry over.
            hasNewVersion = false;
            forceUpdate = false;
            if (result != null && !result.isEmpty())
            {
                // Index 0 of the result holds the download URL. An empty URL means no newer
                // version.
                upgradeApkUrl = result.getString(0);
                if (!LogisticsContants.isEmpty(upgradeApkUrl))
                {
                    hasNewVersion = true;
                }
                Loger.v("hasNewVersion:" + hasNewVersion);
                // 判断是否强制更新
                if (hasNewVersion)
                {
                    // Index 4 holds the update flag, and it is read only when a newer version
                    // exists. For example, a flag of "-1" makes forceUpdate true; any other value
                    // leaves it false.
                    String flag = result.getString(4);
                    if (flag.equals(FORCE_UPDATE))
                    {
                        forceUpdate = true;
                    }
                }
            }

            if (dialog != null)
            {
                dialog.dismiss();
            }
            // 根据检查结果处理更新
            checkCurrentStatus();
        }

        @Override
        public void onCancelled()
        {
            if (dialog != null)
            {
                dialog.dismiss();
            }
        }

        @Override
        public void onException(IException ex)
        {
            Loger.e("ex is " + ex);
            mViewHelper.showErrorDialog(ex);
            if (isDownloadBySelf && null != broadcastReceiver)
            {
                contextActivity.getApplicationContext().unregisterReceiver(broadcastReceiver);
                broadcastReceiver = null;
            }
            if (dialog != null)
            {
                dialog.dismiss();
            }
        }

        @Override
        public void onCancel(DialogInterface dialog)
        {
            // Cancelling the wait dialog cancels the remote check.
            if (versionController != null)
            {
                versionController.cancelCheckVersion();
            }
        }

    }

    /**
     * Gets download progress from UpgradeService as a percentage. Values at or above 100, and
     * values below -1, mean the download has ended.
     */
    public interface OnProgressListener
    {
        void onProgress(int progress);
    }

    /** 绑定 */
    private ServiceConnection mServiceConnection = new ServiceConnection()
    {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service)
        {
            // mBound must be set here for downloadApkFinish to unbind later.
            mBound = true;
            msgService = ((UpgradeService.MsgBinder) service).getService();

            msgService.setOnProgressListener(new OnProgressListener()
            {
                @Override
                public void onProgress(final int progress)
                {
                    // Progress updates touch the dialog, so they are posted to the activity's UI
                    // thread.
                    contextActivity.runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // For example, 45 sets "正在下载: 45%", and 100 dismisses the dialog and
                            // unbinds. A value of exactly -1 matches neither branch and changes
                            // nothing.
                            if (progress >= 0 && progress < 100)
                            {
                                if (downloadDialog != null)
                                {
                                    downloadDialog.setMessage("正在下载: " + progress + "%");
                                }
                            }
                            else if (progress >= 100 || progress < -1)
                            {
                                if (downloadDialog != null)
                                {
                                    downloadDialog.dismiss();
                                }
                                UpgradeProgress.this.downloadApkFinish();
                            }

                        }
                    });

                }
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName name)
        {
            // Clears mDidCallUnbind but leaves mBound as it is.
            mDidCallUnbind = false;
        }
    };

    /**
     * Set when the service connects. downloadApkFinish requires it to be true.
     */
    private boolean mBound = false;

    /**
     * True once unbindService has been called for the current binding.
     */
    private boolean mDidCallUnbind = false;

    /**
     * 使用系统自带的download下载
     *
     * @param context
     * @param updateUrl
     */
    public void downloadUrl(Context context, final String updateUrl) {
        if (helper == null) {
            helper = new SharePrefsHelper(ConfigProperties.SHARE_PREFS);
        }

        // Without a stored id a new task is queued. With one, the existing task is checked
        // instead, so repeated calls do not queue duplicates.
        if (!helper.getPreferences().contains(DL_ID)) {
            Uri resource = Uri.parse(encodeGB(updateUrl));
            DownloadManager.Request request = new DownloadManager.Request(resource);
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE
                    | DownloadManager.Request.NETWORK_WIFI);
            request.setAllowedOverRoaming(false);
            // 设置文件类型，可以在下载结束后自动打开该文件
            MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
            String mimeString = mimeTypeMap.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(updateUrl));
            request.setMimeType(mimeString);
            request.setShowRunningNotification(true);
            request.setVisibleInDownloadsUi(true);
            // The target folder falls back to "/Download/" only when the platform constant is
            // empty.
            String downloadStr = "/Download/";
            if (!LogisticsContants.isEmpty(Environment.DIRECTORY_DOWNLOADS))
                downloadStr = Environment.DIRECTORY_DOWNLOADS;
            // sdcard的目录下的download文件夹
            request.setDestinationInExternalPublicDir(downloadStr, "LogisticsHelp.apk");
            request.setTitle(context.getString(R.string.app_name));
            // The returned id is stored immediately, so later queries and the complete receiver
            // can find this task.
            long id = downloadManager.enqueue(request);

            helper.setLong(DL_ID, id);
            downloadStatus = DownloadStatus.DOWNLOADING;

        } else {
            queryDownloadStatus();
        }
    }

    public String encodeGB(String string)
    {
        //转换中文编码
        String[] split = string.split("/");
        for (int i = 1; i < split.length; i++)
        {
            try
            {
                split[i] = URLEncoder.encode(split[i], "GB2312");
            }
            catch (UnsupportedEncodingException e)
            {
                e.printStackTrace();
            }
            split[0] = split[0] + "/" + split[i];
        }
        split[0] = split[0].replaceAll("\\+", "%20");

        return split[0];
    }

    /** 查询下载状态 */
    public void queryDownloadStatus()
    {
        DownloadManager.Query query = new DownloadManager.Query();
        if (helper == null)
        {
            helper = new SharePrefsHelper(ConfigProperties.SHARE_PREFS);
        }
        // Uses the stored id, or 0 when none is stored.
        query.setFilterById(helper.getLong(DL_ID, 0));
        Cursor c = downloadManager.query(query);
        if (c != null)
        {
            try
            {
                if (c.moveToFirst())
                {
                    int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    switch (status)
                    {
                        case DownloadManager.STATUS_PAUSED:
                            downloadStatus = DownloadStatus.DOWNLOAD_PAUSED;
                            break;
                        case DownloadManager.STATUS_PENDING:
                            downloadStatus = DownloadStatus.DOWNLOAD_PENDING;
                            break;
                        case DownloadManager.STATUS_RUNNING:
                            Loger.i("STATUS RUNNING");
                            downloadStatus = DownloadStatus.DOWNLOADING;
                            break;
                        case DownloadManager.STATUS_SUCCESSFUL:
                            Loger.i("STATUS SUCCESS");
                            // The id is removed before installing, so the next downloadUrl call
                            // queues a fresh task.
                            helper.getPreferences().edit().remove(DL_ID).commit();
                            String localUri = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                            // 自动安装
                            AutoInstall.install(LogisticsApplication.getAppContext(), Uri.parse(localUri));
                            downloadStatus = DownloadStatus.FINISHED;
                            break;
                        case DownloadManager.STATUS_FAILED:
                            Loger.i("STATUS FAILED");
                            // A failed task is removed from DownloadManager and its id is cleared,
                            // so a retry starts a new download.
                            downloadManager.remove(helper.getLong(DL_ID, 0));
                            helper.getPreferences().edit().remove(DL_ID).commit();
                            downloadStatus = DownloadStatus.DOWNLOAD_FAIL;
                            break;
                    }
                }
            }
            finally
            {
                if (c != null)
                {
                    c.close();
                }
            }
        }
    }

    /**
     * Describes the system download. It stays null until downloadUrl or queryDownloadStatus sets
     * it.
     */
    public enum DownloadStatus
    {
        DOWNLOADING, FINISHED, DOWNLOAD_PAUSED, DOWNLOAD_PENDING, DOWNLOAD_FAIL;
    }

    private class InnerBroadcastReceiver extends BroadcastReceiver
    {

        public void registerSelf()
        {
            IntentFilter filter = new IntentFilter();
            filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            LogisticsApplication.getAppContext().registerReceiver(this, filter);
        }

        public void unregisterSelf()
        {
            LogisticsApplication.getAppContext().unregisterReceiver(this);
        }

        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            if (TextUtils.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE, action))
            {
                // The id from the broadcast is only logged. The query uses the stored id, so it
                // checks this app's task no matter which download finished.
                long extraDownloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
                Loger.i("onReceive is " + extraDownloadId);
                queryDownloadStatus();
            }
        }

    }

    /**
     * 
     * 开始监听下载完成
     */
    public void startMonitor()
    {
        // The unlocked check skips the lock when the monitor is already running; the second check
        // inside the lock stops two threads from both registering.
        if (!isRunning)// 避免过多的线程锁
        {
            synchronized (this)
            {
                if (!isRunning)
                {// 在检验一次
                    isRunning = true;
                    Loger.i("network monitor starting...");
                    if (connectivityManager == null)
                    {
                        connectivityManager = ((ConnectivityManager) LogisticsApplication.getAppContext()
                                .getSystemService(Context.CONNECTIVITY_SERVICE));
                    }
                    if (mInnerBroadcastReceiver == null)
                    {
                        mInnerBroadcastReceiver = new InnerBroadcastReceiver();
                    }
                    // Registered on the application context, so completion is noticed even if no
                    // activity is open.
                    mInnerBroadcastReceiver.registerSelf();
                }
            }
        }
    }

    /**
     * 
     * 停止监听下载完成
     */
    public void stopMonitor()
    {
        if (isRunning)// 避免过多的线程锁
        {
            synchronized (this)
            {
                if (isRunning)
                {// 在检验一次
                    mInnerBroadcastReceiver.unregisterSelf();
                    // Once monitoring stops, the status becomes DOWNLOAD_PAUSED, which no longer
                    // blocks checkVersion.
                    downloadStatus = DownloadStatus.DOWNLOAD_PAUSED;
                    isRunning = false;
                    Loger.i("network monitor stopped...");
                }
            }
        }
    }
}
