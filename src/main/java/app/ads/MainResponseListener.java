/*
 * Turns the config response for AppListActivity into ad state. It sets AppListHolder.adCode,
 * compares the received config id with the one saved in the configvalue preferences, and either
 * reuses stored ads through AppListActivity.loadServiceLists or rebuilds queueA, queueB and queueC
 * from the data array. After a rebuild it saves the new id, calls AppListActivity.filterAppLists
 * and starts the three image download services with the queues. The activity's dataSource serves
 * both the count checks and the table clearing.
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

public class MainResponseListener implements Response.Listener<String> {

    public final AppListActivity activity;
    public MainResponseListener (AppListActivity activity) { this.activity = activity; }

    /**
     * Handles one config response. Unless "ads" is "show", only stored ads are used. With "show",
     * a config id equal to the saved one reuses the stored ads; any other id, or the same id with
     * nothing stored, clears the tables, rebuilds the three queues from "data" and starts the image
     * downloads.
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

                // Only the exact string show enables ads; any other value, a different case
                // included, takes the hide branch.
                if (fAdsStatus.equals("show")) {
                    AppListHolder.adCode = "show";
                    Log.d("showads", "show");
                    // The preference file and the key inside it are both named configvalue; the
                    // first run reads null, which forces the rebuild branch.
                    SharedPreferences sharedPreferences = activity.getSharedPreferences("configvalue", Context.MODE_PRIVATE);
                    activity.savedConfigId = sharedPreferences.getString("configvalue", null);
                    // Read before the branch, so a response without data fails even when the
                    // stored ads would have been reused.
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    // Same config as last time: use the ads already stored in the database
                    if (activity.savedConfigId != null && activity.savedConfigId.equals(fConfigId) && activity.dataSource.countFullscreen(activity) != 0) {
                        AppListActivity.loadServiceLists(activity);
                        Log.d("Errorrdata1", "database");
                    }
                    else {
                        // Clears all three tables, so no rows of an earlier config stay.
                        activity.dataSource.dbHelper = new AdDatabaseHelper(activity);
                        activity.dataSource.database = activity.dataSource.dbHelper.getWritableDatabase();
                        activity.dataSource.database.delete(activity.dataSource.fullscreenTable, null, null);
                        activity.dataSource.database.delete(activity.dataSource.nativeTable, null, null);
                        activity.dataSource.database.delete(activity.dataSource.bannerTable, null, null);
                        activity.dataSource.database.close();
                        Log.d("Errorr", "1");
                        Log.d("ErrorrData", "" + jsonArray);
                        Log.d("ErrorrDataL", "" + jsonArray.length());
                        // With an empty data array, get(0) throws JSONException, so the catch runs
                        // after the tables are already cleared and no id is saved.
                        Log.d("ErrorrData0", "" + jsonArray.get(0));
                        if(activity.dataSource.countFullscreen(activity) == 0) {
                            // Each entry adds one model to each queue at the same index, with
                            // appurl stored as cPackageName. A missing key stops the loop mid-way,
                            // leaving earlier entries queued and the id unsaved.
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

                                FullscreenAd appModelFullscreen = new FullscreenAd(fAppName, fAppPackage, fAppUrl, fAppImageFullscreen, fAppImageNative, fAppImageBanner, fAppIcon, fAdtype);
                                activity.queueA.add(appModelFullscreen);

                                NativeAd appModelNative = new NativeAd(fAppName, fAppPackage, fAppUrl, fAppImageFullscreen, fAppImageNative, fAppImageBanner, fAppIcon, fAdtype);
                                activity.queueB.add(appModelNative);

                                BannerAd appModelBanner = new BannerAd(fAppName, fAppPackage, fAppUrl, fAppImageFullscreen, fAppImageNative, fAppImageBanner, fAppIcon, fAdtype);
                                activity.queueC.add(appModelBanner);
                                Log.d("Errorr", "2");

                            }
                            SharedPreferences.Editor editConfig = sharedPreferences.edit();
                            // Saved before any image is downloaded. A later response with the same
                            // id takes this branch again while nothing is stored.
                            editConfig.putString("configvalue", fConfigId);
                            // apply makes the value visible to later reads at once and writes it
                            // to disk in the background.
                            editConfig.apply();


                            // Runs after the id is saved and before the services start; the
                            // services receive whatever the queues hold after this call.
                            AppListActivity.filterAppLists(activity);

                            // Only the fullscreen service is skipped for an empty queue; the
                            // native and banner services start even with nothing queued.
                            if (activity.queueA.size() != 0) {
                                Log.d("Errorr", "11");
                                Intent intent2 = new Intent(activity, ImageDownloadService.class);
                                // Each service gets its queue under its own key: image_urls here,
                                // image_urls2 and image_urls3 below.
                                intent2.putExtra("image_urls", activity.queueA);
                                activity.startService(intent2);
                            }

                            Log.d("Errorr", "22");
                            Intent intent3 = new Intent(activity, ImageDownloadService2.class);
                            intent3.putExtra("image_urls2", activity.queueB);
                            activity.startService(intent3);

                            Log.d("Errorr", "33");
                            Intent intent4 = new Intent(activity, ImageDownloadService3.class);
                            intent4.putExtra("image_urls3", activity.queueC);
                            activity.startService(intent4);
                        }
                    }
                } else {
                    AppListHolder.adCode = "hide";
                    Log.d("showads", "hide");
                    // Hide mode still loads stored ads when any exist; only the fullscreen table's
                    // count decides, and zero ends handling with nothing loaded.
                    if(activity.dataSource.countFullscreen(activity) == 0)
                    {
                        return;
                    }
                    AppListActivity.loadServiceLists(activity);
                    Log.d("Errorrdata1", "database");
                }
            } catch (JSONException e) {
                // Every JSON failure ends here with only log output; state already changed, such
                // as cleared tables or adCode, stays changed.
                e.printStackTrace();
                Log.d("Errorr", "error6");
            }
        }
    }
}
