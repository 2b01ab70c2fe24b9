/*
 * Snapshot of one download: bytes done, total bytes and file path behind accessors, plus a public
 * flag for a record read from local storage. A percentage is progress * 100 / size, so 512 of 2048
 * bytes is 25, and size must be checked for 0 first.
 */
package com.beldano.sdk.bean;

/**
 * Description: 下载进度
 */
public class ProgressBean {
    /**
     * 是否为本地已有记录（首次读取）
     */
    public boolean isFirstLocal;
    /**
     * 已下载字节数
     */
    private long progress;
    /**
     * 文件总字节数
     */
    private long size;
    /**
     * 文件路径
     */
    private String path;

    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
