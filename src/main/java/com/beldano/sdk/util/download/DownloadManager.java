/*
 * Downloads a file on a background thread and resumes from the byte count in DownloadDbHelper when
 * the local file matches that record. A generation counter ties each run to its callbacks:
 * starting or cancelling bumps it and disconnects the live connection, the old thread stops at its
 * next read, and each posted callback checks the counter on the main thread before it runs.
 * Failures retry by starting a fresh run.
 */
package com.beldano.sdk.util.download;

import android.app.Activity;
import android.os.SystemClock;

import com.beldano.sdk.bean.ProgressBean;
import com.beldano.sdk.util.LogTool;
import com.renvino.util.MainLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 文件下载：在子线程用 HttpURLConnection 下载，支持断点续传（记录保存在 DownloadDbHelper）。
 * 回调都在主线程；进度最多每 300 毫秒回调一次。
 */
public class DownloadManager {
    private static final int MAX_RETRY = 3;
    private static final long PROGRESS_INTERVAL = 300;

    private final DownloadDbHelper dbHelper;
    private final HttpDownLoad listener;
    /**
     * 每次 downloadGet 或 cancel 加一，旧的下载线程发现不一致后停止
     */
    private volatile int generation;
    private volatile HttpURLConnection connection;

    public DownloadManager(Activity activity, HttpDownLoad listener) {
        this.dbHelper = new DownloadDbHelper(activity);
        this.listener = listener;
    }

    /**
     * 下载 url 到 file，已有未完成的记录时从断点继续；正在进行的下载会先停止
     *
     * @param retryCount 已重试次数，出错后自动重试至 3 次仍失败才回调 onError
     */
    public void downloadGet(String url, File file, int retryCount) {
        // Stopping first makes this call's generation the current one, so an earlier thread and
        // its pending callbacks go quiet.
        int current = stop();
        new Thread(() -> {
            try {
                download(url, file, current);
            } catch (Exception e) {
                // A failure after a newer start or a cancel is dropped without retrying.
                if (current != generation) {
                    return;
                }
                // Starting from 0, the first attempt plus three retries run before onError; each
                // retry calls downloadGet again, which bumps the generation.
                if (retryCount < MAX_RETRY) {
                    LogTool.e("下载出错，重试：" + e);
                    downloadGet(url, file, retryCount + 1);
                } else {
                    // Only HTTP status failures carry a code; any other error reports 0.
                    int code = e instanceof HttpStatusException ? ((HttpStatusException) e).code : 0;
                    post(current, () -> listener.onError(e, code));
                }
            }
        }, "aw-download").start();
    }

    /**
     * 停止下载，之后不再回调
     */
    public void cancel() {
        stop();
    }

    private int stop() {
        int current = ++generation;
        HttpURLConnection old = connection;
        if (old != null) {
            old.disconnect();
        }
        return current;
    }

    private void download(String url, File file, int current) throws IOException {
        String fileName = file.getName();
        ProgressBean record = dbHelper.findProgressByFileName(fileName);
        long start = 0;
        // Resumes only when a total size is known and the stored progress equals the file length;
        // for example, a 400/1000 record with a 400-byte file resumes at 400, while a 500-byte
        // file restarts from 0.
        if (record != null && file.exists() && record.getSize() > 0 && record.getProgress() == file.length()) {
            // A record whose progress equals its size reports success without any network request.
            if (record.getProgress() == record.getSize()) {
                post(current, () -> listener.onSuccess(record));
                return;
            }
            start = file.length();
        }
        File dir = file.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        connection = conn;
        try {
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            if (start > 0) {
                conn.setRequestProperty("Range", "bytes=" + start + "-");
            }
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                throw new HttpStatusException(code);
            }
            if (code == HttpURLConnection.HTTP_OK) {
                // A 200 reply sends the whole file despite the range, so writing restarts at 0 and
                // the stream below truncates the file.
                start = 0;
            }
            long length = conn.getContentLengthLong();
            // An unknown length (-1) gives size 0; resuming at 400 with 600 bytes returned gives
            // size 1000.
            long size = length < 0 ? 0 : start + length;
            long progress = start;
            // Only the first progress report of a resumed run is marked as local.
            boolean firstLocal = start > 0;
            // Starting at 0 makes the first chunk report at once, since elapsed time far exceeds
            // the interval.
            long lastReport = 0;
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file, start > 0)) {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    if (current != generation) {
                        // Returns without saving a final record or posting success.
                        return;
                    }
                    out.write(buffer, 0, len);
                    progress += len;
                    long now = SystemClock.elapsedRealtime();
                    if (now - lastReport >= PROGRESS_INTERVAL) {
                        lastReport = now;
                        // Each report also saves progress, so a later run can resume from it.
                        ProgressBean bean = save(fileName, file, progress, size);
                        bean.isFirstLocal = firstLocal;
                        firstLocal = false;
                        post(current, () -> listener.onProgress(bean));
                    }
                }
            }
            // When the length was unknown or short, the size is raised to the bytes written, so
            // the record reads as complete.
            ProgressBean bean = save(fileName, file, progress, size > progress ? size : progress);
            // Final progress and success share one main-thread task, so both run or neither does.
            post(current, () -> {
                listener.onProgress(bean);
                listener.onSuccess(bean);
            });
        } finally {
            conn.disconnect();
        }
    }

    private ProgressBean save(String fileName, File file, long progress, long size) {
        ProgressBean bean = new ProgressBean();
        bean.setPath(file.getPath());
        bean.setProgress(progress);
        bean.setSize(size);
        dbHelper.saveProgress(fileName, bean);
        return bean;
    }

    private void post(int current, Runnable runnable) {
        MainLooper.getInstance().post(() -> {
            // Checked when the task runs rather than when it was posted, so a cancel in between
            // suppresses it.
            if (current == generation) {
                runnable.run();
            }
        });
    }

    private static class HttpStatusException extends IOException {
        final int code;

        HttpStatusException(int code) {
            super("HTTP " + code);
            this.code = code;
        }
    }

    /**
     * 下载回调
     */
    public interface HttpDownLoad {
        void onError(Throwable ex, int statusCode);

        void onProgress(ProgressBean bean);

        void onSuccess(ProgressBean bean);
    }
}
