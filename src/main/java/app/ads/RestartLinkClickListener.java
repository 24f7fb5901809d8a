/*
 * Click handler on the back-ad screen that advances the rotation counter in the "contacts"
 * preferences, wrapping against the size of itemsA. It then schedules a silent restart of the
 * activity at 100 ms, logs an analytics event for the current ad and schedules the ad's link to
 * open at 150 ms.
 */
package app.ads;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;

public class RestartLinkClickListener implements View.OnClickListener {
    public final OnBackAdsActivity activity;

    public RestartLinkClickListener(final OnBackAdsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        SharedPreferences pref = activity.getSharedPreferences("contacts", Context.MODE_PRIVATE);
        // The index read before incrementing is stored on the activity in currentIndex.
        activity.currentIndex = pref.getString("name", "0");
        SharedPreferences.Editor editor = activity.getSharedPreferences("contacts", Context.MODE_PRIVATE).edit();
        editor.putString("name", "" + (Integer.parseInt(activity.currentIndex) + 1));
        editor.apply();
        // Example with 5 entries in itemsA: a stored "5" is first written as "6", then this branch
        // resets it to "0", and the last apply decides the value.
        if(Integer.parseInt(activity.currentIndex) == AppListHolder.itemsA.size()){
            SharedPreferences.Editor editorB = activity.getSharedPreferences("contacts", Context.MODE_PRIVATE).edit();
            editorB.putString("name", "0");
            editorB.apply();
        }

        // Restarts the same activity by reusing its intent, finishing it first;
        // overridePendingTransition(0, 0) and the no-animation flag keep the restart invisible.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                final Intent intent = activity.getIntent();
                activity.overridePendingTransition(0, 0);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                activity.finish();
                activity.overridePendingTransition(0, 0);
                activity.startActivity(intent);
            }
        }, 100L);

        // currentAd is read now, during the click, so it must be non-null; the delayed tasks use
        // only the strings built here.
        final String appPackage = activity.getApplicationContext().getPackageName().replace(".", "_");
        final String adPackage = activity.currentAd.packageName.replace(".", "_");

        Bundle bundle = new Bundle();
        bundle.putString("APP_INTERSITIAL", adPackage + "_FC");
        activity.analytics.logEvent("ADS_QBE_FORMATS", bundle);

        final String referrerUrl = activity.currentAd.cPackageName+appPackage;
        Log.d("referrerurl", referrerUrl);

        // Runs 50 ms after the restart task was due, using the activity instance that was
        // finished.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(referrerUrl)));
            }
        }, 150L);
    }
}
