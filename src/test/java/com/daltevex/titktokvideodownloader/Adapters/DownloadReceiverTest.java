/*
 * Exercises the download receiver through real broadcasts on Robolectric's DownloadManager. Each
 * test enqueues a request to clip.mp4 in the files dir, sets its status and a 4096-byte size on
 * the shadow request, and lists its URL in DownloadList as a started download. A successful
 * completion must add one row with title, path, size and thumbnail to DownloadDatabase, show a
 * toast and drop the URL. A failed one only drops the URL, and a notification click changes
 * nothing.
 */
package com.daltevex.titktokvideodownloader.Adapters;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import app.common.core.DownloadDatabase;
import app.common.core.download.DownloadList;

@RunWith(RobolectricTestRunner.class)
public class DownloadReceiverTest {
    Application app = RuntimeEnvironment.getApplication();
    DownloadManager downloadManager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
    File video;

    @Before
    public void setUp() throws Exception {
        // The static list outlives each test, so it is cleared before every one.
        DownloadList.downloadingUrls.clear();
        video = new File(app.getFilesDir(), "clip.mp4");
        video.createNewFile();
        // Width, height, a 2000 ms duration and a frame at one second (1000000 microseconds) give
        // the empty file metadata from which a thumbnail can be taken.
        ShadowMediaMetadataRetriever.addMetadata(video.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "64");
        ShadowMediaMetadataRetriever.addMetadata(video.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "48");
        ShadowMediaMetadataRetriever.addMetadata(video.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        ShadowMediaMetadataRetriever.addFrame(video.getAbsolutePath(), 1000000, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
    }

    long download(String url, int status) {
        long id = downloadManager.enqueue(new DownloadManager.Request(Uri.parse(url)).setTitle("clip").setDestinationUri(Uri.fromFile(video)));
        // The shadow request carries the status and total size that DownloadManager reports for
        // this id.
        ShadowDownloadManager.ShadowRequest request = Shadow.extract(shadowOf(downloadManager).getRequest(id));
        request.setStatus(status);
        request.setTotalSize(4096);
        DownloadList.downloadingUrls.add(url);
        return id;
    }

    void broadcast(String action, long id) {
        app.sendBroadcast(new Intent(action).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        // Idling delivers the broadcast and runs the receiver's main-thread work before the test
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Opens its own helper on the same downloads.db, so it sees the rows the receiver wrote.
     */
    Cursor rows() {
        return new DownloadDatabase(app).getReadableDatabase().rawQuery("SELECT title, path, size, thumbnail FROM " + DownloadDatabase.TABLE, null);
    }

    @Test
    public void aFinishedDownloadIsStoredWithItsThumbnail() {
        long id = download("http://127.0.0.1/clip.mp4", DownloadManager.STATUS_SUCCESSFUL);
        broadcast(DownloadManager.ACTION_DOWNLOAD_COMPLETE, id);
        Cursor row = rows();
        assertTrue(row.moveToFirst());
        assertEquals("clip", row.getString(0));
        assertEquals(video.getAbsolutePath(), row.getString(1));
        assertEquals(4096, row.getLong(2));
        assertTrue(row.getBlob(3).length > 0);
        assertEquals(1, row.getCount());
        assertEquals("Download Completed", ShadowToast.getTextOfLatestToast());
        assertTrue(DownloadList.downloadingUrls.isEmpty());
    }

    @Test
    public void aFailedDownloadOnlyLeavesTheListAndAClickChangesNothing() {
        long id = download("http://127.0.0.1/clip.mp4", DownloadManager.STATUS_FAILED);
        // A click on a failed download leaves the URL listed; only the completion removes it.
        broadcast(DownloadManager.ACTION_NOTIFICATION_CLICKED, id);
        assertEquals(1, DownloadList.downloadingUrls.size());
        broadcast(DownloadManager.ACTION_DOWNLOAD_COMPLETE, id);
        assertTrue(DownloadList.downloadingUrls.isEmpty());
        assertEquals(0, rows().getCount());
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
