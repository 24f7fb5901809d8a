/*
 * SQLite helper for the local ad database at schema version 1. On first creation it runs the three
 * CREATE statements that AdsStore exposes for the fullscreen, native and banner tables.
 */
package app.ads;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class AdDatabaseHelper extends SQLiteOpenHelper {


    /**
     * Assigned only inside onCreate, so it stays null until the database file is first created.
     */
    public AdsStore schema;
    public AdDatabaseHelper(Context context){
        super(context, "pixoplayads.db", null, 1);


    }

    @Override
    public void onCreate(final SQLiteDatabase sqLiteDatabase) {
        try {
            schema = new AdsStore();
            sqLiteDatabase.execSQL(schema.createFullscreenTableSql);
            sqLiteDatabase.execSQL(schema.createNativeTableSql);
            sqLiteDatabase.execSQL(schema.createBannerTableSql);
        } catch (Exception e){
            Log.e("test", "the table is not created" + e);
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(final SQLiteDatabase sqLiteDatabase, final int i, final int i1) {
        try {
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS null");
            onCreate(sqLiteDatabase);
            Log.d("Errorr table", "nno");
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("Errorr table", "yes " + e);
        }
    }
}
