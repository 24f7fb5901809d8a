/*
 * Stores each finished download as a row in the "videos" table of downloads.db. addVideo packs the
 * title, path and byte size with the thumbnail compressed to PNG bytes, then inserts them through
 * the helper's writable database. SQLiteOpenHelper creates that database on first use by calling
 * onCreate.
 */
package app.common.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * Keeps the finished downloads, one row per video with its thumbnail as PNG bytes.
 */
public class DownloadDatabase extends SQLiteOpenHelper {

    public static final String TABLE = "videos";

    public DownloadDatabase(Context context) {
        super(context, "downloads.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY, title TEXT, path TEXT, size INTEGER, thumbnail BLOB)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void addVideo(String title, String path, long size, Bitmap thumb) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("path", path);
        values.put("size", size);
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument 0 is ignored; a null thumb throws here before
        // anything is inserted.
        thumb.compress(Bitmap.CompressFormat.PNG, 0, outputStream);
        values.put("thumbnail", outputStream.toByteArray());
        getWritableDatabase().insertOrThrow(TABLE, null, values);
    }
}
