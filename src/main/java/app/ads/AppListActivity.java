/*
 * Activity that fetches the ad configuration with Volley, plus static helpers that drop ads for
 * apps already installed on the device and publish what remains into the static AppListHolder
 * lists. onCreate creates the store and three empty queues, then queues a GET to the configured
 * URL, passing this activity to both response listeners. filterAppLists handles the three network
 * queues, and loadServiceLists handles the three lists read from the local store.
 */
package app.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import app.AdSettings;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

public class AppListActivity extends AppCompatActivity {

    /**
     * Lists A, B and C hold network-config ads, and D, E and F hold ads loaded from the local
     * store. After filtering, each filtered list is the same object as its queue, not a copy.
     */
    public ArrayList<FullscreenAd> queueA;
    public ArrayList<FullscreenAd> filteredA;
    public ArrayList<NativeAd> queueB;
    public ArrayList<NativeAd> filteredB;
    public ArrayList<BannerAd> queueC;
    public ArrayList<BannerAd> filteredC;
    public ArrayList<FullscreenAd> serviceItemsD;
    public ArrayList<NativeAd> serviceItemsE;
    public ArrayList<BannerAd> serviceItemsF;

    public AdsStore dataSource;
    public FirebaseAnalytics analytics;
    public AdSettings settings;
    public RequestQueue requestQueue;


    public String savedConfigId = null;

    /**
     * A missing key yields the literal string "null", not a Java null; Java null comes back only
     * if reading the preferences throws.
     */
    public String getUtmValue(Context context, String key) {
        String value = null;

        try {
            SharedPreferences prefs = context.getSharedPreferences("utm_campaign", Context.MODE_PRIVATE);
            value = prefs.getString(key,"null");
        } catch(Exception e) {
            e.printStackTrace();
        }

        return value;
    }

    /**
     * For each of the three queues, removes every ad whose packageName matches an installed app,
     * then stores the list in AppListHolder. Because filteredA is the same object as queueA, the
     * queue itself is trimmed and shared with AppListHolder.itemsA. Needs onCreate to have run,
     * since size() is called on the queues. Installed apps are queried only for non-empty lists,
     * and the work per list is installed apps times list size.
     */
    public static void filterAppLists(AppListActivity context) {

        context.filteredA = context.queueA;
        if(context.filteredA.size() != 0){
            final List<ApplicationInfo> installedApps = context.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
            //Check for the master list
            for (int i = 0; i < installedApps.size(); i++) {
                 //Check for the same elements in the local list
                for (int j = 0; j < context.filteredA.size(); j++) {
                    if (installedApps.get(i).packageName.equals(context.filteredA.get(j).packageName)) {
                        // Removal shifts later items left, so j is stepped back to check the item
                        // now at j: removing index 1 of [x, y, z] moves z to index 1, which is
                        // tested next.
                        context.filteredA.remove(j);
                        j--;
                    }
                }
            }
        }
        AppListHolder.itemsA = context.filteredA;

        context.filteredB = context.queueB;
        if(context.filteredB.size() != 0){
            final List<ApplicationInfo> installedApps = context.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
            //Check for the master list
            for (int i = 0; i < installedApps.size(); i++) {
                //Check for the same elements in the local list
                for (int j = 0; j < context.filteredB.size(); j++) {
                    if (installedApps.get(i).packageName.equals(context.filteredB.get(j).packageName)) {
                        context.filteredB.remove(j);
                        j--;
                    }
                }
            }
        }
        AppListHolder.itemsB = context.filteredB;

        context.filteredC = context.queueC;
        if(context.filteredC.size() != 0){
            final List<ApplicationInfo> installedApps = context.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
            //Check for the master list
            for (int i = 0; i < installedApps.size(); i++) {
                //Check for the same elements in the local list
                for (int j = 0; j < context.filteredC.size(); j++) {
                    if (installedApps.get(i).packageName.equals(context.filteredC.get(j).packageName)) {
                        context.filteredC.remove(j);
                        j--;
                    }
                }
            }
        }
        AppListHolder.itemsC = context.filteredC;
    }

    /**
     * Applies the same installed-app filtering to the fullscreen, native and banner lists that
     * dataSource loads from the database, filtering each returned list in place. The results go to
     * itemsD, itemsE and itemsF, which the click listeners check for emptiness. Needs dataSource,
     * which is set in onCreate.
     */
    public static void loadServiceLists(final AppListActivity context) {

        context.serviceItemsD = context.dataSource.loadFullscreen(context);
        if(context.serviceItemsD.size() != 0){
            final List<ApplicationInfo> installedApps = context.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
            //Check for the master list
            for (int i = 0; i < installedApps.size(); i++) {
                //Check for the same elements in the local list
                for (int j = 0; j < context.serviceItemsD.size(); j++) {
                    if (installedApps.get(i).packageName.equals(context.serviceItemsD.get(j).packageName)) {
                        context.serviceItemsD.remove(j);
                        j--;
                    }
                }
            }
        }
        AppListHolder.itemsD = context.serviceItemsD;

        context.serviceItemsE = context.dataSource.loadNative(context);
        if(context.serviceItemsE.size() != 0){
            final List<ApplicationInfo> installedApps = context.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
            //Check for the master list
            for (int i = 0; i < installedApps.size(); i++) {
                //Check for the same elements in the local list
                for (int j = 0; j < context.serviceItemsE.size(); j++) {
                    if (installedApps.get(i).packageName.equals(context.serviceItemsE.get(j).packageName)) {
                        context.serviceItemsE.remove(j);
                        j--;
                    }
                }
            }
        }
        AppListHolder.itemsE = context.serviceItemsE;

        context.serviceItemsF = context.dataSource.loadBanner(context);
        if(context.serviceItemsF.size() != 0){
            final List<ApplicationInfo> installedApps = context.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
            //Check for the master list
            for (int i = 0; i < installedApps.size(); i++) {
                //Check for the same elements in the local list
                for (int j = 0; j < context.serviceItemsF.size(); j++) {
                    if (installedApps.get(i).packageName.equals(context.serviceItemsF.get(j).packageName)) {
                        context.serviceItemsF.remove(j);
                        j--;
                    }
                }
            }
        }
        AppListHolder.itemsF = context.serviceItemsF;

        Log.d("darlingdat", ""+AppListHolder.itemsD.size());
        Log.d("darlingdat1", ""+AppListHolder.itemsE.size());
        Log.d("darlingdat2", ""+AppListHolder.itemsF.size());


    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The queues start empty, not null, so the filtering helpers can run even before a
        // response fills them.
        dataSource = new AdsStore();

        queueA = new ArrayList<>();
        queueB= new ArrayList<>();
        queueC = new ArrayList<>();

        settings = new AdSettings(this);
        requestQueue = Volley.newRequestQueue(this);
        // This only queues the request. The response and the error are handled later by the two
        // listener classes, each holding this activity.
        requestQueue.add(new StringRequest(Request.Method.GET, settings.configUrl, new MainResponseListener(this), new MainErrorListener(this)));
    }


}
