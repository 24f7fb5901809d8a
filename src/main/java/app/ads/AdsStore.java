/*
 * Keeps ads in SQLite, one table per ad kind, each row holding a PNG copy of the ad image plus the
 * app name, package, cPackageName and adTypeUrl strings. Every method makes its own
 * AdDatabaseHelper, keeps it and the database in the public fields, does one insert, read or
 * count, and closes the database before returning. The response listeners also use those fields
 * and the table names to delete all rows directly. Reads go by column position, so the load
 * methods and the CREATE statements must keep the same column order.
 */
package app.ads;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public class AdsStore {
    /**
     * Overwritten by every method call and closed before that call returns, so between calls it
     * holds a closed handle.
     */
    public SQLiteDatabase database;
    public String fullscreenTable = "AdsTablee";
    public String nativeTable = "AdsnativeTable";
    public String bannerTable = "AdsbannerTable";
    public String nameColumn = "appname";
    public String packageColumn = "packagename";
    public String cPackageColumn = "cpackagename";
    public String fullImageColumn = "appimagefull";
    public String nativeImageColumn = "appimagenative";
    public String bannerUrlColumn = "banner_url";
    public String adTypeUrlColumn = "adtype_url";

    /**
     * Column order fixes the cursor indexes used when loading: 0 id, 1 image blob, 2 name, 3
     * package, 4 cPackageName, 5 adTypeUrl. The three statements differ only in table and image
     * column names.
     */
    public String createFullscreenTableSql = "CREATE TABLE IF NOT EXISTS "  + fullscreenTable + " (id INTEGER PRIMARY KEY, "+fullImageColumn+" BLOB, " + nameColumn + " text not null, " + packageColumn + " text not null, " + cPackageColumn + " text not null, "+ adTypeUrlColumn +" text not null );";
    public String createNativeTableSql = "CREATE TABLE IF NOT EXISTS "  + nativeTable + " (id INTEGER PRIMARY KEY, "+nativeImageColumn+" BLOB, " + nameColumn + " text not null, " + packageColumn + " text not null, " + cPackageColumn + " text not null, "+ adTypeUrlColumn +" text not null );";
    /**
     * The banner image column is also a BLOB and receives PNG bytes from insertBanner.
     */
    public String createBannerTableSql = "CREATE TABLE IF NOT EXISTS "  + bannerTable + " (id INTEGER PRIMARY KEY, "+bannerUrlColumn+" BLOB, " + nameColumn + " text not null, " + packageColumn + " text not null, " + cPackageColumn + " text not null, "+ adTypeUrlColumn +" text not null );";


    public AdDatabaseHelper dbHelper;



    public void insertFullscreen(Context context, FullscreenAd fullscreenAd) {
        this.dbHelper = new AdDatabaseHelper(context);
        this.database = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        Bitmap bitmap = fullscreenAd.image;
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] byteArray;
        // PNG is lossless, so the quality argument 0 has no effect and the full bitmap is kept; a
        // null image throws here before anything is written.
        bitmap.compress(Bitmap.CompressFormat.PNG, 0, outputStream);
        byteArray = outputStream.toByteArray();
        values.put(fullImageColumn, byteArray);

        values.put(nameColumn, fullscreenAd.appName);
        values.put(packageColumn, fullscreenAd.packageName);
        values.put(cPackageColumn, fullscreenAd.cPackageName);
        values.put(adTypeUrlColumn, fullscreenAd.adTypeUrl);

        // insertOrThrow throws SQLException when the insert fails, for example when one of the
        // four strings is null and breaks a not null column; SQLite assigns the id.
        database.insertOrThrow(fullscreenTable, null, values);
        database.close();
    }

    public ArrayList<FullscreenAd> loadFullscreen(Context context) {
        this.dbHelper = new AdDatabaseHelper(context);
        this.database = dbHelper.getReadableDatabase();
        ArrayList<FullscreenAd> storedAds = new ArrayList<>();

        String selectCampaignsTable = "SELECT * FROM "+ fullscreenTable;

        // SELECT * returns columns in table order, which the index reads below rely on; without
        // ORDER BY the row order is not guaranteed.
        Cursor cursor = database.rawQuery(selectCampaignsTable, null);
        // An empty table skips the loop and the method returns an empty list, not null.
        if(cursor != null && cursor.moveToFirst()){
            do{
                FullscreenAd fullscreenAd = new FullscreenAd();
                byte[] storedImage = cursor.getBlob(1);
                // decodeByteArray returns null for bytes it cannot decode, leaving image null.
                fullscreenAd.image = BitmapFactory.decodeByteArray(storedImage, 0, storedImage.length);

                fullscreenAd.appName = cursor.getString(2);
                fullscreenAd.packageName = cursor.getString(3);
                fullscreenAd.cPackageName = cursor.getString(4);
                fullscreenAd.adTypeUrl = cursor.getString(5);

                storedAds.add(fullscreenAd);
            }while(cursor.moveToNext());
        }
        cursor.close();
        database.close();
        return storedAds;
    }

    /**
     * Same steps as loadFullscreen, on the native table.
     */
    public ArrayList<NativeAd> loadNative(Context context) {
        this.dbHelper = new AdDatabaseHelper(context);
        this.database = dbHelper.getReadableDatabase();
        ArrayList<NativeAd> storedAds = new ArrayList<>();

        String selectCampaignsTable = "SELECT * FROM "+ nativeTable;

        Cursor cursor = database.rawQuery(selectCampaignsTable, null);
        if(cursor != null && cursor.moveToFirst()){
            do{
                NativeAd nativeAd = new NativeAd();
                byte[] storedImage = cursor.getBlob(1);
                nativeAd.image = BitmapFactory.decodeByteArray(storedImage, 0, storedImage.length);

                nativeAd.appName = cursor.getString(2);
                nativeAd.packageName = cursor.getString(3);
                nativeAd.cPackageName = cursor.getString(4);
                nativeAd.adTypeUrl = cursor.getString(5);

                storedAds.add(nativeAd);
            }while(cursor.moveToNext());
        }
        cursor.close();
        database.close();
        return storedAds;
    }

    /**
     * Same steps as insertFullscreen, writing the native image column and table.
     */
    public void insertNative(Context context, NativeAd nativeAd) {
        this.dbHelper = new AdDatabaseHelper(context);
        this.database = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        Bitmap bitmap = nativeAd.image;
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] byteArray;
        bitmap.compress(Bitmap.CompressFormat.PNG, 0, outputStream);
        byteArray = outputStream.toByteArray();
        values.put(nativeImageColumn, byteArray);

        values.put(nameColumn, nativeAd.appName);
        values.put(packageColumn, nativeAd.packageName);
        values.put(cPackageColumn, nativeAd.cPackageName);
        values.put(adTypeUrlColumn, nativeAd.adTypeUrl);

        database.insertOrThrow(nativeTable, null, values);
        database.close();
    }

    /**
     * Same steps as insertFullscreen, writing the banner table.
     */
    public void insertBanner(Context context, BannerAd bannerAd) {
        this.dbHelper = new AdDatabaseHelper(context);
        this.database = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        Bitmap bitmap = bannerAd.image;
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] byteArray;
        bitmap.compress(Bitmap.CompressFormat.PNG, 0, outputStream);
        byteArray = outputStream.toByteArray();
        values.put(bannerUrlColumn, byteArray);

        values.put(nameColumn, bannerAd.appName);
        values.put(packageColumn, bannerAd.packageName);
        values.put(cPackageColumn, bannerAd.cPackageName);
        values.put(adTypeUrlColumn, bannerAd.adTypeUrl);

        database.insertOrThrow(bannerTable, null, values);
        database.close();
    }

    /**
     * Same steps as loadFullscreen, on the banner table.
     */
    public ArrayList<BannerAd> loadBanner(Context context) {
        this.dbHelper = new AdDatabaseHelper(context);
        this.database = dbHelper.getReadableDatabase();
        ArrayList<BannerAd> storedAds = new ArrayList<>();

        String selectCampaignsTable = "SELECT * FROM "+ bannerTable;

        Cursor cursor = database.rawQuery(selectCampaignsTable, null);
        if(cursor != null && cursor.moveToFirst()){
            do{
                BannerAd bannerAd = new BannerAd();
                byte[] storedImage = cursor.getBlob(1);
                bannerAd.image = BitmapFactory.decodeByteArray(storedImage, 0, storedImage.length);

                bannerAd.appName = cursor.getString(2);
                bannerAd.packageName = cursor.getString(3);
                bannerAd.cPackageName = cursor.getString(4);
                bannerAd.adTypeUrl = cursor.getString(5);

                storedAds.add(bannerAd);
            }while(cursor.moveToNext());
        }
        cursor.close();
        database.close();
        return storedAds;
    }



    /**
     * Counts by reading every row, image blobs included, and taking the cursor count. The
     * listeners treat a non-zero result as meaning stored ads exist, checking only this table.
     */
    public int countFullscreen(Context context) {
        this.dbHelper = new AdDatabaseHelper(context);
        this.database = dbHelper.getReadableDatabase();
        String selectCampaignsTable = "SELECT * FROM "+ fullscreenTable;

        Cursor cursor = database.rawQuery(selectCampaignsTable, null);
        int count = cursor.getCount();
        cursor.close();
        database.close();
        return count;
    }
}
