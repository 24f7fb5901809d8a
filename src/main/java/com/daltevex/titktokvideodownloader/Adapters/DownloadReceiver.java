/*
 * Handles DownloadManager broadcasts. On a completed download it queries the finished entry by id
 * and removes its source URI from the shared DownloadList.downloadingUrls list, whether or not it
 * succeeded. For a successful download it also shows a toast and stores the title, local path,
 * size and a micro video thumbnail in DownloadDatabase. Notification clicks and any other actions
 * are only logged.
 */
package com.daltevex.titktokvideodownloader.Adapters;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import app.common.core.download.DownloadList;
import app.common.core.DownloadDatabase;
import app.common.core.tracking.TrackingHelper;

import java.io.File;
import java.util.ArrayList;

public class DownloadReceiver extends BroadcastReceiver {

    public static final String TAG = DownloadReceiver.class.getSimpleName();
    public DownloadDatabase dbHelper;
    public String localPath;

    public DownloadManager downloadManager;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

            // A new database helper is created on every broadcast, including actions that never
            // use it.
            this.dbHelper = new DownloadDatabase(context);

        if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {

            Bundle extras = intent.getExtras();
            downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

            DownloadManager.Query q = new DownloadManager.Query();

            // Limits the query to the single download id carried in the broadcast extras, so the
            // cursor holds at most one row.
            q.setFilterById(extras.getLong(DownloadManager.EXTRA_DOWNLOAD_ID));

            Cursor c = downloadManager.query(q);
            // ArrayList.remove(Object) matches by equals and removes the first equal entry; if the
            // URI is not in the list, the list is left unchanged.
            ArrayList<String> downloadList=DownloadList.downloadingUrls;

            if (c.moveToFirst()) {
                int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                if (status == DownloadManager.STATUS_SUCCESSFUL) {
                    downloadList.remove(c.getString(c.getColumnIndex(DownloadManager.COLUMN_URI)));
                    TrackingHelper mTracker = new TrackingHelper(context);
                    Toast.makeText(context, "Download Completed", Toast.LENGTH_LONG).show();

                    String title = c.getString(c.getColumnIndex(DownloadManager.COLUMN_TITLE));
                    String localUri = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));

                    if(localUri!=null){
                          localPath = new File(Uri.parse(localUri).getPath()).getAbsolutePath();
                    }

                    long fileSize = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                    try {
                        // A NullPointerException from the thumbnail or insert step is caught and
                        // printed, so no row is added for that download.
                        Bitmap thumb = ThumbnailUtils
                                .createVideoThumbnail(localPath, MediaStore.Images.Thumbnails.MICRO_KIND);
                        this.dbHelper.addVideo(title, localPath, fileSize, thumb);
                        this.dbHelper.close();

                    }catch (NullPointerException ex){

                        System.out.print("NullPointerException caught");

                    }

                } else {
                    // Downloads that did not succeed are also dropped from the in-progress list,
                    // but no database row is written.
                    downloadList.remove(c.getString(c.getColumnIndex(DownloadManager.COLUMN_URI)));

                }
            }
            c.close();

        } else if (DownloadManager.ACTION_NOTIFICATION_CLICKED.equals(action)) {
            Log.d(TAG, "Notification clicked");
        }else {
            // Logs any other action by its name.
            Log.d(TAG, action);
        }
    }

}
