/*
 * IntentService that reads a serialized list of native ads from the "image_urls2" extra. For each
 * ad it starts its own thread that downloads the nativeImageUrl image, decodes it to a Bitmap and
 * saves a new NativeAd with that bitmap through AdsStore.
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

public class ImageDownloadService2 extends IntentService {

    public class ImageDownloadThread2 extends Thread {

        public NativeAd item;

        public AdsStore store;

        public ImageDownloadThread2(NativeAd item){

            this.item = item;

            store = new AdsStore();

            // Logs the image URL when the thread is built, before any download starts.
            Log.d("errornativeee", item.nativeImageUrl);
        }

        @Override
        public void run() {
            super.run();
            try{
                InputStream stream = new URL(item.nativeImageUrl).openStream();
                Bitmap bi = BitmapFactory.decodeStream(stream);
                stream.close();

                NativeAd updatedItemTwo = new NativeAd(item.appName, item.packageName, item.cPackageName, bi, item.adTypeUrl);
                store.insertNative(getApplicationContext(), updatedItemTwo );

                Log.d("Errorr", "Sucess2 " + bi.getHeight() + bi.getWidth());
            } catch (Exception e){
                Log.d("Errorr 2", "" + e.getMessage());
            }
        }
    }

    public ImageDownloadService2() {
        super("DownloadService2");
    }

    @Override
    public void onHandleIntent(Intent intent) {
        // The "image_urls2" extra is required, because a missing extra leaves myList2 null and
        // size() throws.
        List<NativeAd> myList2 = (List<NativeAd>) intent.getSerializableExtra("image_urls2");
        Log.d("Errorrlistsize", ""+myList2.size());

        for (NativeAd item : myList2) {
            // Each thread is started and left running, so this method returns before any image is
            // saved.
            ImageDownloadThread2 thread2 = new ImageDownloadThread2(item);
            thread2.start();
            Log.d("Errorrlist", "2: "+item.nativeImageUrl);
        }
    }
}
