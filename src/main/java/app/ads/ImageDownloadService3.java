/*
 * IntentService that reads a serialized list of banner ads from the "image_urls3" extra. For each
 * ad it starts a separate thread that fetches the bannerImageUrl image, decodes it into a Bitmap
 * and inserts a new BannerAd holding that bitmap through AdsStore.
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

public class ImageDownloadService3 extends IntentService {

    public class ImageDownloadThread3 extends Thread {

        public BannerAd item;

        public AdsStore store;

        public ImageDownloadThread3(BannerAd item){

            this.item = item;

            store = new AdsStore();

            // Logs the URL at construction, then again when run begins, so the two log lines show
            // when each thread actually starts.
            Log.d("Errorrlist", "4: "+item.bannerImageUrl);

        }

        @Override
        public void run() {
            super.run();
            try{
                Log.d("Errorrlist", "5: "+item.bannerImageUrl);
                InputStream stream = new URL(item.bannerImageUrl).openStream();
                Bitmap bi = BitmapFactory.decodeStream(stream);
                stream.close();
                BannerAd updatedItemTwo = new BannerAd(item.appName, item.packageName, item.cPackageName, bi, item.adTypeUrl);
                store.insertBanner(getApplicationContext(), updatedItemTwo );
                Log.d("Errorr", "Sucess3 " + bi.getHeight() + bi.getWidth());
            } catch (Exception e){
                Log.d("Errorr 3", "" + e.getMessage());
            }
        }
    }

    public ImageDownloadService3() {
        super("DownloadService3");
    }

    @Override
    public void onHandleIntent(Intent intent) {
        // The extra must be set, because if it is absent myList3 is null and size() throws.
        List<BannerAd> myList3 = (List<BannerAd>) intent.getSerializableExtra("image_urls3");
        Log.d("Errorrlistsize", ""+myList3.size());
        for (BannerAd item : myList3) {
            ImageDownloadThread3 thread3 = new ImageDownloadThread3(item);
            // Threads are not joined, so all downloads run in parallel and onHandleIntent returns
            // immediately.
            thread3.start();
            Log.d("Errorrlist", "3: "+item.bannerImageUrl);
        }

    }
}
