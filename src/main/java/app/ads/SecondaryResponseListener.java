/*
 * Turns the config response for AdsActivity into ad lists. It sets AppListHolder.adCode, compares
 * the received config id with the one saved in the configvalue preferences, and either calls
 * AdsActivity.loadStoredAds or clears the tables and fills the activity's three lists from the
 * data array. After filling it saves the id, calls AdsActivity.filterInstalledAds and starts the
 * three image download services. Since filterInstalledAds works on the same list objects, the
 * services receive lists without ads for installed apps.
 */
package app.ads;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.android.volley.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SecondaryResponseListener implements Response.Listener<String> {

    public final AdsActivity activity;
    public SecondaryResponseListener (AdsActivity activity) { this.activity = activity; }

    /**
     * Handles one config response for AdsActivity. A matching saved id reuses stored ads; a new id,
     * or a matching one with nothing stored, clears the tables, rebuilds the lists and starts the
     * downloads. Hide only sets the flag.
     */
    @Override
    public void onResponse(String response) {
        // A null body is ignored entirely; adCode is not even set.
        if(response != null) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                // getString throws JSONException when a key is missing, jumping to the catch at
                // the end with adCode unchanged.
                String fConfigId = jsonObject.getString("configid");
                String fAdsStatus = jsonObject.getString("ads");

                // Only the exact string show enables ads; any other value takes the hide branch.
                if (fAdsStatus.equals("show")) {
                    AppListHolder.adCode = "show";
                    SharedPreferences sharedPreferences = activity.getSharedPreferences("configvalue", Context.MODE_PRIVATE);
                    // The first run reads null here, which forces the rebuild branch.
                    activity.savedConfigId = sharedPreferences.getString("configvalue", null);
                    // Read before the branch, so a response without data fails even when the
                    // stored ads would have been reused.
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    // Same config as last time: use the ads already stored in the database
                    if (activity.savedConfigId != null && activity.savedConfigId.equals(fConfigId) && activity.adsStore.countFullscreen(activity) != 0) {
                        // Fills the stored lists and AppListHolder.itemsD to itemsF; the three
                        // download lists stay empty.
                        AdsActivity.loadStoredAds(activity);
                        Log.d("Errorrdata", "database");
                    }
                    else {
                        // Clears all three tables, so no rows of an earlier config stay.
                        activity.adsStore.dbHelper = new AdDatabaseHelper(activity);
                        activity.adsStore.database = activity.adsStore.dbHelper.getWritableDatabase();
                        activity.adsStore.database.delete(activity.adsStore.fullscreenTable, null, null);
                        activity.adsStore.database.delete(activity.adsStore.nativeTable, null, null);
                        activity.adsStore.database.delete(activity.adsStore.bannerTable, null, null);
                        activity.adsStore.database.close();
                        Log.d("Errorr", "1");
                        Log.d("ErrorrData", "" + jsonArray);
                        Log.d("ErrorrDataL", "" + jsonArray.length());
                        // With an empty data array, get(0) throws JSONException, so the catch runs
                        // after the tables are already cleared and no id is saved.
                        Log.d("ErrorrData0", "" + jsonArray.get(0));
                        if(activity.adsStore.countFullscreen(activity) == 0) {
                            // Each entry appends one model to each list at the same index, with
                            // appurl stored as cPackageName; a missing key stops the loop mid-way
                            // with the id unsaved.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject singleAd = jsonArray.getJSONObject(i);
                                String fAppName = singleAd.getString("appname");
                                String fAppPackage = singleAd.getString("apppackage");
                                String fAppUrl = singleAd.getString("appurl");
                                String fAppImageFullscreen = singleAd.getString("appimage_fullscreen");
                                String fAppImageNative = singleAd.getString("appimage_native");
                                String fAppImageBanner = singleAd.getString("appimage_banner");
                                String fAppIcon = singleAd.getString("appicon");
                                String fAdtype = singleAd.getString("adtype");

                                FullscreenAd fullscreenAd = new FullscreenAd(fAppName, fAppPackage, fAppUrl, fAppImageFullscreen, fAppImageNative, fAppImageBanner, fAppIcon, fAdtype);
                                activity.fullscreenList.add(fullscreenAd);

                                NativeAd nativeAd = new NativeAd(fAppName, fAppPackage, fAppUrl, fAppImageFullscreen, fAppImageNative, fAppImageBanner, fAppIcon, fAdtype);
                                activity.nativeList.add(nativeAd);

                                BannerAd bannerAd = new BannerAd(fAppName, fAppPackage, fAppUrl, fAppImageFullscreen, fAppImageNative, fAppImageBanner, fAppIcon, fAdtype);
                                activity.bannerList.add(bannerAd);
                                Log.d("Errorr", "2");

                            }
                            SharedPreferences.Editor editConfig = sharedPreferences.edit();
                            // Saved before the images are stored; a repeat of this id takes this
                            // branch again while the fullscreen table is still empty.
                            editConfig.putString("configvalue", fConfigId);
                            // apply makes the value visible to later reads at once and writes it
                            // to disk in the background.
                            editConfig.apply();

                            // The filtered fields alias these three lists, so this call removes
                            // installed apps from the very lists sent to the services below and
                            // publishes them as itemsA to itemsC.
                            AdsActivity.filterInstalledAds(activity);

                            // Checked after filtering: if every fullscreen ad's app is installed,
                            // no fullscreen service starts, while the native and banner services
                            // always start.
                            if (activity.fullscreenList.size() != 0) {
                                Log.d("Errorr", "11");
                                Intent intent2 = new Intent(activity, ImageDownloadService.class);
                                intent2.putExtra("image_urls", activity.fullscreenList);
                                activity.startService(intent2);
                            }

                            Log.d("Errorr", "22");
                            Intent intent3 = new Intent(activity, ImageDownloadService2.class);
                            intent3.putExtra("image_urls2", activity.nativeList);
                            activity.startService(intent3);

                            Log.d("Errorr", "33");
                            Intent intent4 = new Intent(activity, ImageDownloadService3.class);
                            intent4.putExtra("image_urls3", activity.bannerList);
                            activity.startService(intent4);
                        }
                    }
                } else {
                    // Hide loads nothing from the database, unlike the hide branch of
                    // MainResponseListener, so the lists stay empty.
                    AppListHolder.adCode = "hide";
                }
            } catch (JSONException e) {
                // Every JSON failure ends here with only log output; cleared tables or a changed
                // adCode stay as they are.
                e.printStackTrace();
                Log.d("Errorr", "error6");
            }
        }
    }
}
