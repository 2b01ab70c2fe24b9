/*
 * Keeps one download record per file name in a single SQLite table. The download code in this
 * package looks a record up before starting, to decide whether to resume, and writes it again on
 * each progress step; a missing row reads back as null.
 */
package com.beldano.sdk.util.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.beldano.sdk.bean.ProgressBean;

/**
 * 下载记录（文件名、路径、已下载字节、总字节），用于断点续传和判断本地安装包是否已下载完成。
 */
public class DownloadDbHelper extends SQLiteOpenHelper {
    private static final String TABLE = "aw_download";

    public DownloadDbHelper(Context context) {
        // Uses the application context, so the helper does not hold on to the Activity it was
        // given.
        super(context.getApplicationContext(), "aw_download.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // file_name is the primary key, so each file has at most one row.
        db.execSQL("CREATE TABLE " + TABLE + " (file_name TEXT PRIMARY KEY, path TEXT, progress INTEGER, size INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any schema upgrade drops the table with its records, so partial downloads start again
        // from zero.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    /**
     * @return 文件的下载记录，没有时为 null
     */
    public ProgressBean findProgressByFileName(String fileName) {
        // Try-with-resources closes the cursor on every return path.
        try (Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"path", "progress", "size"},
                "file_name = ?", new String[]{fileName}, null, null, null)) {
            if (!cursor.moveToFirst()) {
                return null;
            }
            ProgressBean bean = new ProgressBean();
            bean.setPath(cursor.getString(0));
            bean.setProgress(cursor.getLong(1));
            bean.setSize(cursor.getLong(2));
            return bean;
        }
    }

    /**
     * 保存（或覆盖）文件的下载记录
     */
    public void saveProgress(String fileName, ProgressBean bean) {
        ContentValues values = new ContentValues();
        values.put("file_name", fileName);
        values.put("path", bean.getPath());
        values.put("progress", bean.getProgress());
        values.put("size", bean.getSize());
        // replace removes any row with the same file_name before inserting, so the newest record
        // overwrites the old one.
        getWritableDatabase().replace(TABLE, null, values);
    }
}
