/*
 * IntentService that reads a serialized list of fullscreen ads from the "image_urls" extra. For
 * each ad it starts a separate thread that downloads the image from fullscreenImageUrl, decodes it
 * into a Bitmap and stores a new FullscreenAd carrying that bitmap through AdsStore.
 */
package app.ads;

import android.app.IntentService;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

public class ImageDownloadService extends IntentService {

    public class ImageDownloadThread extends Thread {

        public FullscreenAd item;

        public AdsStore store;

        public ImageDownloadThread(FullscreenAd item){

            this.item = item;

            store = new AdsStore();

        }

        @Override
        public void run() {
            super.run();
            try{
                InputStream stream = new URL(item.fullscreenImageUrl).openStream();
                Bitmap bi = BitmapFactory.decodeStream(stream);
                stream.close();
                FullscreenAd updatedItemTwo = new FullscreenAd(item.appName, item.packageName, item.cPackageName, bi, item.adTypeUrl);
                store.insertFullscreen(getApplicationContext(), updatedItemTwo );
                Log.d("Errorr", "Sucess0 " + bi.getHeight() + bi.getWidth());
            } catch (Exception e){
                Log.d("Errorr 0", "" + e.getMessage());
            }
        }
    }

    public ImageDownloadService() {
        super("DownloadService");
    }

    @Override
    public void onHandleIntent(Intent intent) {

        // The extra must be present, because with no extra myList is null and size() throws.
        List<FullscreenAd> myList = (List<FullscreenAd>) intent.getSerializableExtra("image_urls");
        Log.d("Errorrlistsize", ""+myList.size());

        for (FullscreenAd item : myList) {
            // Threads are started but never joined, so onHandleIntent returns at once and the
            // downloads run in parallel, possibly after the service has stopped itself.
            ImageDownloadThread thread = new ImageDownloadThread(item);
            thread.start();
            Log.d("Errorrlist", "1: "+item);
        }
    }
}
