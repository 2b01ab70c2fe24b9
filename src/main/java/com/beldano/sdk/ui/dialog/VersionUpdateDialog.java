/*
 * Checks for a new app version, shows an update dialog, and then either opens the update URL in a
 * browser or downloads the APK through DownloadManager, handing the finished file to
 * InstallApkUtil. showUpdate makes a fresh instance for each result. showUpdateDialog applies the
 * reminder interval, builds the dialog and picks the button label from any completed download
 * recorded in DownloadDbHelper. downloadApk starts the download and schedules updateProgress once
 * a second on a background scheduler. updateProgress posts view updates to the main looper and
 * restarts the download after five stalled ticks. Dismissing cancels the download and the poll and
 * chains to the next pending prompt or notice request.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.bean.CheckVersionBean;
import com.beldano.sdk.bean.ProgressBean;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.net.HttpClient;
import com.norrono.help.AppExecutors;
import com.beldano.sdk.util.BigDecimalUtil;
import com.beldano.sdk.util.ClickUtils;
import com.renvino.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MMKVUtils;
import com.renvino.util.MainLooper;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;
import com.beldano.sdk.util.download.DownloadDbHelper;
import com.beldano.sdk.util.download.DownloadManager;
import com.beldano.sdk.util.download.InstallApkUtil;
import com.beldano.sdk.util.fastjson.FastJsonUtils;
import com.renvino.util.permissions.OnPermission;
import com.renvino.util.permissions.XXPermissions;

import java.io.File;
import java.util.List;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * 应用更新弹窗，负责检查版本、下载更新包并提示用户安装。
 */
public class VersionUpdateDialog {

    /**
     * When true, no APK file name is built, so checkLocalApk returns at once and a tap opens the
     * update URL in the browser.
     */
    public static boolean useBrowserUpdate = true;
    /**
     * The labels are resolved once when the class loads. setUpdateButtonText compares against
     * promptlyUpdateText by value.
     */
    public static final String promptlyUpdateText = ResourceUtil.getString("aw_promptly_update");
    public static final String continueUpdateText = ResourceUtil.getString("aw_continue_update");
    public static final String goInstallText = ResourceUtil.getString("aw_go_install");
    /**
     * Decides whether the service row in the dialog is visible.
     */
    public static boolean serviceVisible;
    /**
     * Set before the request goes out, so a second startCheckVersion call while one is pending sends no
     * new request.
     */
    public static volatile boolean checkingVersion;
    /**
     * True while an update dialog is shown. Both dismissDialog and the dismiss listener clear it.
     */
    public static volatile boolean IS_SHOW;
    public BaseDialog dialog;
    /**
     * localApkPath holds the path of a complete, verified APK, or empty. apkFileName is built from
     * the URL's last segment and the version name.
     */
    public String localApkPath, updateUrl, apkFileName;
    public DownloadManager downloadManager;
    public File apkFile;
    public TextView percentText, speedText, updateButton;
    public LinearLayout buttonLayout;
    public RelativeLayout percentLayout;
    public ProgressBar progressBar;
    /**
     * The latest bean from the download's onProgress callback. The scheduler thread reads it on
     * each tick.
     */
    public ProgressBean progressBean;
    public volatile double lastDownloadedMb;//上一次已下载的值
    /**
     * Counts consecutive ticks with no progress bean or with zero speed; a tick with progress sets
     * it back to 0. At 5, restartDownload runs and sets it back to 0. It is written from both the
     * scheduler thread and the main thread.
     */
    public volatile int zeroSpeedCount = 0;
    /**
     * When true, the next onProgressChanged leaves the speed text alone and then clears the flag.
     */
    public boolean customStatus;
    /**
     * The scheduled progress poll. restartDownload starts a download only while this is non-null.
     */
    public ScheduledFuture<?> progressTask;

    /**
     * 检测当前版本计算版本是否有更新
     */
    public static void startCheckVersion() {
        // The first call requests the version check; later calls go straight to the notice
        // request.
        LogTool.e("startCheckVersion");
        if (!checkingVersion) {
            checkingVersion = true;
            HttpClient.checkVersion();
        } else {
            HttpClient.getNotice();
        }
    }

    /**
     * Each result gets a new instance, so no download state carries over from an earlier dialog.
     */
    public static void showUpdate(CheckVersionBean.DataBean info) {
        VersionUpdateDialog updateDialog = new VersionUpdateDialog();
        updateDialog.showUpdateDialog(info);
    }

    public final void showUpdateDialog(CheckVersionBean.DataBean info) {
        dismissDialog(); // 避免重复弹窗
        updateUrl = info.update_url;
        String verName = info.version_name;
        // Without an update URL no dialog is shown, and the flow moves on to the notice request.
        if (Kits.Empty.check(updateUrl)) {
            LogTool.e("updateUrl is null !!!");
            HttpClient.getNotice();
            return;
        }
        // 更新提醒策略
        // notice_mode 天，1天就是隔一天提示一次
        long last = MMKVUtils.getLastShowVersionDialogTime();
        long now =  System.currentTimeMillis() / 1000;
        // 仍在提醒间隔内则不提醒  返回
        if (info.notice_mode > 0 && last > 0 && (info.notice_mode * 3600L * 24 + last) > now) {
            LogTool.e("更新提醒策略，不在提醒时间内");
            HttpClient.getNotice();
            return;
        }
        IS_SHOW = true;
        MMKVUtils.saveEventData("app_update_show");
        // 记录下本次更新弹窗的时间
        MMKVUtils.resetShowVersionDialogTime(now);
        Activity ctx = AwSDK.mActivity;
        int width = Constants.IS_LANDSCAPE ? 400 : 340;
        dialog = new BaseDialog.Builder(ctx, "aw_dialog_version_update", VersionUpdateDialog.class.getName()).widthDp(width)
                .addViewOnclick(ResourceUtil.getId(ctx, "tv_update"), v -> onUpdateClick(ctx, info, v))
                .addViewOnclick(ResourceUtil.getId(ctx, "tv_cancel"), this::onCancelClick)
                .addViewOnclick(ResourceUtil.getId(ctx, "iv_hint_msg"), v -> {
                    MMKVUtils.saveEventData("app_update_click_show_msg");
                    new ShowHintMsgDialog().show();
                })
                .addViewOnclick(ResourceUtil.getId(ctx, "tv_start_consult"), v -> {
                    MMKVUtils.saveEventData("app_update_click_start_consult");
                    if (!Kits.Empty.check(Constants.KEFU_MENU_URL)) {
                        FloatBallHelper.get().showWebDialog(Constants.KEFU_MENU_URL);
                    } else if (Constants.IS_SHOW_SERVICE_DIALOG) {
                        new ServiceDialog().show(ctx);
                    }
                }).build();
        dialog.show();
        dialog.setOnKeyListener((dialogInterface, keyCode, keyEvent) -> keyCode == KeyEvent.KEYCODE_BACK);
        // Runs on every dismiss path, including cancel and dismissDialog.
        dialog.setOnDismissListener(this::onDialogDismiss);
        TextView title = dialog.findViewById(ResourceUtil.getId(ctx, "tv_title"));
        String ver = ResourceUtil.getString("aw_find_new_version") + "：v" + verName;
        title.setText(ver);
        EditText msg = dialog.findViewById(ResourceUtil.getId(ctx, "tv_msg"));
        msg.setText(info.update_info);
        TextView cancel = dialog.findViewById(ResourceUtil.getId(ctx, "tv_cancel"));
        // update_type 2 hides cancel. With Back consumed, the update button is then the only way
        // forward.
        cancel.setVisibility(info.update_type == 2 ? View.GONE : View.VISIBLE);
        buttonLayout = dialog.findViewById(ResourceUtil.getId(ctx, "layout_button"));
        percentLayout = dialog.findViewById(ResourceUtil.getId(ctx, "layout_percent"));
        LinearLayout service = dialog.findViewById(ResourceUtil.getId(ctx, "layout_service"));
        service.setVisibility(serviceVisible ? View.VISIBLE : View.GONE);
        speedText = dialog.findViewById(ResourceUtil.getId(ctx, "tv_speed"));
        percentText = dialog.findViewById(ResourceUtil.getId(ctx, "tv_percent"));
        progressBar = dialog.findViewById(ResourceUtil.getId(ctx, "pb_download"));
        updateButton = dialog.findViewById(ResourceUtil.getId(ctx, "tv_update"));
        if (!useBrowserUpdate) {
            // Takes the URL's last segment, keeps the text before its first dot, and appends the
            // version. For example, ".../game.v2.apk" with version "1.3" gives "game_1.3.apk".
            String[] str = updateUrl.split("/");
            apkFileName = str[str.length - 1].split("\\.")[0] + "_" + verName + ".apk";
            apkFile = new File(Environment.getExternalStorageDirectory() + "/awsdk/download", apkFileName);
            // 提前检测安装包是否存在 存在则变更状态文字提示继续更新
            if (apkFile.exists() || apkFile.isFile()) {
                setUpdateButtonText(continueUpdateText);
            }
        }
        // The final label follows checkLocalApk: go-install when a complete APK is recorded,
        // otherwise promptly-update.
        checkLocalApk();
        if (Kits.Empty.check(localApkPath)) {
            setUpdateButtonText(promptlyUpdateText);
        } else {
            setUpdateButtonText(goInstallText);
        }
    }

    /**
     * The fast-click guard drops repeated taps. The local APK is checked again because a download
     * may have finished since the dialog opened.
     */
    private void onUpdateClick(Activity ctx, CheckVersionBean.DataBean info, View v) {
        if (ClickUtils.isFastClick()) {
            return;
        }
        MMKVUtils.saveEventData("app_update_start");
        checkLocalApk();
        // The browser path is taken only when there is no complete local APK. Otherwise storage
        // permission is requested, and downloadApk either installs or downloads.
        if (Kits.Empty.check(localApkPath) && useBrowserUpdate) {
            Kits.App.openBrowser(ctx, info.update_url);
            return;
        }
        requestStoragePermission();
    }

    private void onCancelClick(View v) {
        MMKVUtils.saveEventData("app_update_cancel");
        dismissDialog();
    }

    /**
     * Shows the pending real-name dialog first, then the pending indulge hint, and otherwise
     * requests the notice. It then stops any running download and the progress poll.
     */
    private void onDialogDismiss(DialogInterface dialog) {
        IS_SHOW = false;
        if (AuthNameDialog.IS_WAIT_SHOW) {
            new AuthNameDialog().showDialog(null, false, "", false);
        } else if (IndulgeHintDialog.IS_WAIT_SHOW) {
            IndulgeHintDialog.show("");
        } else {
            HttpClient.getNotice();
        }
        if (downloadManager != null) {
            downloadManager.cancel();
        }
        cancelProgressTask();
    }

    public void cancelProgressTask() {
        if (progressTask != null) {
            // cancel(true) interrupts a running tick. Nulling the field also keeps restartDownload
            // from starting a new download.
            progressTask.cancel(true);
            progressTask = null;
        }
    }

    public final void requestStoragePermission() {
        XXPermissions.with(AwSDK.mActivity)
                .permission("android.permission.WRITE_EXTERNAL_STORAGE")
                .request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> granted, boolean isAll) {
                        // 权限获取成功 执行下载
                        downloadApk();
                    }

                    @Override
                    public void noPermission(List<String> denied, boolean quick) {
                        ToastUtil.toast(ResourceUtil.getString("aw_no_permission_hint"));
                    }
                });
    }

    /**
     * Resets the stall counter and the speed baseline, then starts downloading updateUrl into
     * apkFile. downloadApk must schedule progressTask before calling this, or nothing is
     * downloaded.
     */
    public final void restartDownload() {
        zeroSpeedCount = 0;
        lastDownloadedMb = 0;
        if (progressTask != null && downloadManager != null) {
            downloadManager.downloadGet(updateUrl, apkFile, 0);
        }
    }

    public void showButtons() {
        if (buttonLayout != null) {
            buttonLayout.setVisibility(View.VISIBLE);
        }
        if (percentLayout != null) {
            percentLayout.setVisibility(View.GONE);
        }
        // Called from both onError and onSuccess, so the poll stops whenever a download ends.
        cancelProgressTask();
        resetProgressViews();
    }

    public final void downloadApk() {
        // Stops any earlier poll, so only one poll runs per instance.
        cancelProgressTask();
        Activity activity = AwSDK.mActivity;
        // 检查网络
        if (!Kits.isNetConnected(activity)) {
            ToastUtil.toast(ResourceUtil.getString("aw_net_fail_hint"));
            return;
        }
        // 检查SDCard
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            ToastUtil.toast(ResourceUtil.getString("aw_no_storeage_hint"));
            return;
        }
        //检查apk安装包是否完整 完整则直接安装
        if (!Kits.Empty.check(localApkPath)) {
            if (InstallApkUtil.apkIsIntact(activity, localApkPath)) {
                InstallApkUtil.checkPermission(activity, localApkPath);
                return;
            } else {
                setUpdateButtonText(promptlyUpdateText);
                localApkPath = "";
            }
        }
        // 显示进度条
        showPercentLayout();
        // 下载apk文件
        downloadManager = new DownloadManager(activity, new DownloadManager.HttpDownLoad() {
            @Override
            public void onError(Throwable ex, int statusCode) {
                LogTool.e(ex);
                localApkPath = "";
                showButtons();
                setUpdateButtonText(continueUpdateText);
                ToastUtil.toast(ResourceUtil.getString("aw_install_fail_reinstall_hint"));
            }

            @Override
            public void onProgress(ProgressBean bean) {
                // While data is still arriving there is no complete file to install.
                localApkPath = "";
                progressBean = bean;
                //本地下载
                if (progressBean.isFirstLocal) {
                    customStatus = true;
                }
            }

            @Override
            public void onSuccess(ProgressBean bean) {
                LogTool.e(FastJsonUtils.toJson(bean));
                showButtons();
                // The finished file is verified again. On failure the label returns to
                // promptly-update and no path is kept.
                if (!InstallApkUtil.apkIsIntact(activity, bean.getPath())) {
                    setUpdateButtonText(promptlyUpdateText);
                    ToastUtil.toast(ResourceUtil.getString("aw_apk_fail_hint"));
                    return;
                }
                setUpdateButtonText(goInstallText);
                localApkPath = bean.getPath();
                InstallApkUtil.checkPermission(activity, localApkPath);
            }
        });
        // The first tick comes after one second. Each later tick comes one second after the
        // previous one ends, on the scheduler thread.
        progressTask = AppExecutors.getInstance().scheduledExecutor().scheduleWithFixedDelay(this::updateProgress, 1, 1, TimeUnit.SECONDS);
        restartDownload();
    }

    /**
     * Runs on the scheduler thread. A missing bean counts as a stalled tick, and the zero-speed
     * display plus the stall check are posted to the main thread.
     */
    private void updateProgress() {
        if (progressBean == null) {
            zeroSpeedCount++;
            LogTool.e("mProgressBean is null!!!");
            MainLooper.getInstance().post(this::showZeroSpeed);
            return;
        }
        long loadedBytes = progressBean.getProgress();
        double sizeBytes = progressBean.getSize();
        // Integer percent from bytes. For example, 5,242,880 of 20,971,520 bytes gives 0.25 × 100
        // = 25.
        int percent = (int) (loadedBytes / sizeBytes * 100);
        if (progressBar != null) {
            progressBar.setProgress(percent);
        }
        // Converts to megabytes with two decimals, so 5,242,880 bytes becomes 5.0.
        double downloadedMb = BigDecimalUtil.div(loadedBytes, (1024.0 * 1024.0), 2);
        double totalMb = BigDecimalUtil.div(sizeBytes, (1024.0 * 1024.0), 2);
        // Speed is the change since the last tick in MB. With ticks about a second apart, 5.0
        // followed by 6.5 shows 1.5M/S.
        double speedMb = BigDecimalUtil.subDouble(downloadedMb, lastDownloadedMb);
        MainLooper.getInstance().post(() -> onProgressChanged(downloadedMb, totalMb, speedMb));
    }

    /**
     * Runs on the main thread with values computed on the scheduler thread.
     */
    private void onProgressChanged(double downloadedMb, double totalMb, double speedMb) {
        if (percentText != null) {
            String percentStr = downloadedMb + "M/" + totalMb + "M";
            percentText.setText(percentStr);
        }
        LogTool.w("当前每秒下载速度：" + speedMb + "M/S");
        if (speedText != null && !customStatus) {
            String speedStr = speedMb + "M/S";
            speedText.setText(speedStr);
        }
        // customStatus suppresses exactly one speed update.
        customStatus = false;
        // The baseline for the next tick's speed difference.
        lastDownloadedMb = downloadedMb;
        // A zero difference adds to the stall count; any progress resets it. Five zero ticks in a
        // row, about five seconds, trigger restartDownload.
        if (speedMb == 0d) {
            zeroSpeedCount++;
        } else {
            zeroSpeedCount = 0;
        }
        checkStalledDownload();
    }

    /**
     * Swaps the buttons for the progress row and clears old values before a new download.
     */
    public final void showPercentLayout() {
        if (buttonLayout != null) {
            buttonLayout.setVisibility(View.GONE);
        }
        if (percentLayout != null) {
            percentLayout.setVisibility(View.VISIBLE);
        }
        resetProgressViews();
    }

    public final void resetProgressViews() {
        if (speedText != null) {
            speedText.setText("0M/S");
        }
        if (percentText != null) {
            percentText.setText("");
        }
        if (progressBar != null) {
            progressBar.setProgress(0);
        }
    }

    /**
     * Posted from updateProgress when no bean has arrived yet; it still counts toward a restart.
     */
    private void showZeroSpeed() {
        if (speedText != null) {
            speedText.setText("0M/S");
        }
        checkStalledDownload();
    }

    public final void checkStalledDownload() {
        if (zeroSpeedCount >= 5) {
            LogTool.e("连续5秒下载进度为0，重连");
            restartDownload();
        }
    }

    /**
     * Clears IS_SHOW even when no dialog was ever built.
     */
    public final void dismissDialog() {
        IS_SHOW = false;
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Does nothing when no file name was built, as in browser mode, so localApkPath keeps its
     * value. A record counts as complete only when its size is nonzero, its progress equals its
     * size, and the APK passes the integrity check. For example, size 100 with progress 80 gives
     * an empty path.
     */
    public final void checkLocalApk() {
        if (Kits.Empty.check(apkFileName)) {
            return;
        }
        Activity activity = AwSDK.mActivity;
        DownloadDbHelper dbHelper = new DownloadDbHelper(activity);
        ProgressBean progressBean = dbHelper.findProgressByFileName(apkFileName);
        if (progressBean != null && progressBean.getSize() != 0 && progressBean.getSize() == progressBean.getProgress() &&
                InstallApkUtil.apkIsIntact(activity, progressBean.getPath())) {
            localApkPath = progressBean.getPath();
        } else {
            localApkPath = "";
        }
    }

    /**
     * Any label other than promptly-update sets customStatus, so the next progress tick leaves the
     * speed text unchanged. text must not be null.
     */
    public void setUpdateButtonText(String text) {
        customStatus = !text.equals(promptlyUpdateText);
        if (updateButton != null) {
            updateButton.setText(text);
        }
    }

    public static String getPromptlyUpdateText() {
        return promptlyUpdateText;
    }

    public static String getGoInstallText() {
        return goInstallText;
    }

    public static String getContinueUpdateText() {
        return continueUpdateText;
    }
}
