/*
 * Fetches an ad configuration over HTTP when created and turns it into three ad lists, fullscreen,
 * native and banner, that are cut down to apps not installed on the device and published through
 * static fields of AppListHolder. onCreate sends one Volley GET whose success callback,
 * SecondaryResponseListener, either fills the three download lists and calls filterInstalledAds,
 * or calls loadStoredAds to read the lists back from AdsStore. Both static methods take the
 * activity as an argument and work on its public fields, so the lists or the database rows must be
 * in place before they run.
 */
package app.ads;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import app.AdSettings;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

public class AdsActivity extends Activity {

    public AdsStore adsStore;
    /**
     * Filled by SecondaryResponseListener from the config's data array, one entry per ad in the
     * same order in all three lists, and then handed to the image download services.
     */
    public ArrayList<FullscreenAd> fullscreenList;
    public ArrayList<NativeAd> nativeList;
    public ArrayList<BannerAd> bannerList;
    /**
     * filterInstalledAds sets these to the very same list objects as the three lists above, not
     * copies, so a removal here also removes the ad from the download list.
     */
    public ArrayList<FullscreenAd> filteredFullscreen;
    public ArrayList<NativeAd> filteredNative;
    public ArrayList<BannerAd> filteredBanner;
    /**
     * Hold what loadStoredAds read back from AdsStore, after ads for installed apps are removed.
     */
    public ArrayList<FullscreenAd> storedFullscreen;
    public ArrayList<NativeAd> storedNative;
    public ArrayList<BannerAd> storedBanner;
    /**
     * Config id read from the configvalue preferences by SecondaryResponseListener before it
     * compares it with the received id; null until then, or when none was saved.
     */
    public String savedConfigId = null;
    public RequestQueue requestQueue;
    public AdSettings adSettings;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The store and the three empty lists must exist before the request is queued, because the
        // response listener reads and clears the database through the store and appends to the
        // lists.
        adsStore = new AdsStore();
        fullscreenList = new ArrayList<>();
        nativeList = new ArrayList<>();
        bannerList = new ArrayList<>();

        adSettings = new AdSettings(this);
        requestQueue = Volley.newRequestQueue(this);
        // The response arrives later on the main thread; until then the lists are empty and the
        // filtered and stored fields are null.
        requestQueue.add(new StringRequest(Request.Method.GET, adSettings.configUrl, new SecondaryResponseListener(this), new AdsErrorListener(this)));

    }

    // Drops the downloaded ads whose app is already installed and publishes the rest
    public static void filterInstalledAds(AdsActivity activity)
    {
        // Assigns the reference, not a copy: the removals below also shrink fullscreenList, which
        // the caller passes to the download service afterwards.
        activity.filteredFullscreen = activity.fullscreenList;
        // An empty list skips the package query, but AppListHolder.itemsA is still set to it.
        if (activity.filteredFullscreen.size() != 0) {
            PackageManager packageManager = activity.getPackageManager();
            List<ApplicationInfo> ApplicationInfoList = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
            // Outer loop over installed packages, inner loop over ads, so the cost grows with
            // installed count times ad count.
            for (int i = 0; i < ApplicationInfoList.size(); i++) {
                String app_name = ApplicationInfoList.get(i).packageName;
                for (int j = 0; j < activity.filteredFullscreen.size(); j++) {
                    String array_app = activity.filteredFullscreen.get(j).packageName;
                    if (app_name.equals(array_app)) {
                        // remove(j) shifts later ads left, and j-- makes the next pass check the
                        // same index again. With ads [x, y, y] and y installed, j=1 removes y,
                        // drops to 0, steps back to 1 and removes the second y, which would be
                        // skipped without the decrement.
                        activity.filteredFullscreen.remove(j);
                        j--;
                    }
                }
            }
        }
        AppListHolder.itemsA = activity.filteredFullscreen;

        // Same filter for native ads, aliasing nativeList and running its own package query.
        activity.filteredNative = activity.nativeList;
        if (activity.filteredNative.size() != 0) {
            PackageManager packageManager = activity.getPackageManager();
            List<ApplicationInfo> ApplicationInfoList = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
            for (int i = 0; i < ApplicationInfoList.size(); i++) {
                String app_name = ApplicationInfoList.get(i).packageName;
                for (int j = 0; j < activity.filteredNative.size(); j++) {
                    String array_app = activity.filteredNative.get(j).packageName;
                    if (app_name.equals(array_app)) {
                        activity.filteredNative.remove(j);
                        j--;
                    }
                }
            }
        }

        AppListHolder.itemsB = activity.filteredNative;

        // Same again for banners; the three passes are independent, so an installed app is removed
        // from every list it appears in.
        activity.filteredBanner = activity.bannerList;
        if (activity.filteredBanner.size() != 0) {
            PackageManager packageManager = activity.getPackageManager();
            List<ApplicationInfo> ApplicationInfoList = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
            for (int i = 0; i < ApplicationInfoList.size(); i++) {
                String app_name = ApplicationInfoList.get(i).packageName;
                for (int j = 0; j < activity.filteredBanner.size(); j++) {
                    String array_app = activity.filteredBanner.get(j).packageName;
                    if (app_name.equals(array_app)) {
                        activity.filteredBanner.remove(j);
                        j--;
                    }
                }
            }
        }
        AppListHolder.itemsC = activity.filteredBanner;
    }

    // Loads the stored ads, drops those whose app is already installed and publishes the rest
    public static void loadStoredAds(AdsActivity activity)
    {

        // Each load opens and closes the database through AdsStore and returns a new list, so this
        // filtering never touches the download lists.
        activity.storedFullscreen = activity.adsStore.loadFullscreen(activity);
        if (activity.storedFullscreen.size() != 0) {
            PackageManager packageManager = activity.getPackageManager();
            List<ApplicationInfo> ApplicationInfoList = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
            for (int i = 0; i < ApplicationInfoList.size(); i++) {
                String app_name = ApplicationInfoList.get(i).packageName;
                for (int j = 0; j < activity.storedFullscreen.size(); j++) {
                    String array_app = activity.storedFullscreen.get(j).packageName;
                    if (app_name.equals(array_app)) {
                        activity.storedFullscreen.remove(j);
                        j--;
                    }
                }
            }
        }
        // Stored lists go to itemsD, itemsE and itemsF, apart from itemsA to itemsC that
        // filterInstalledAds sets.
        AppListHolder.itemsD = activity.storedFullscreen;

        activity.storedNative = activity.adsStore.loadNative(activity);
        if (activity.storedNative.size() != 0) {
            PackageManager packageManager = activity.getPackageManager();
            List<ApplicationInfo> ApplicationInfoList = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
            for (int i = 0; i < ApplicationInfoList.size(); i++) {
                String app_name = ApplicationInfoList.get(i).packageName;
                for (int j = 0; j < activity.storedNative.size(); j++) {
                    String array_app = activity.storedNative.get(j).packageName;
                    if (app_name.equals(array_app)) {
                        activity.storedNative.remove(j);
                        j--;
                    }
                }
            }
        }

        AppListHolder.itemsE = activity.storedNative;

        activity.storedBanner = activity.adsStore.loadBanner(activity);
        if (activity.storedBanner.size() != 0) {
            PackageManager packageManager = activity.getPackageManager();
            List<ApplicationInfo> ApplicationInfoList = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
            for (int i = 0; i < ApplicationInfoList.size(); i++) {
                String app_name = ApplicationInfoList.get(i).packageName;
                for (int j = 0; j < activity.storedBanner.size(); j++) {
                    String array_app = activity.storedBanner.get(j).packageName;
                    if (app_name.equals(array_app)) {
                        activity.storedBanner.remove(j);
                        j--;
                    }
                }
            }
        }
        AppListHolder.itemsF = activity.storedBanner;
    }

}
