/*
 * Click handler on the back-ad screen. It advances the shared rotation counter, wrapping against
 * the size of itemsD, then schedules a no-animation restart of the activity after 100 ms. It also
 * logs an analytics event for the activity's currentAd and opens that ad's link after 150 ms. Both
 * delayed tasks are posted during the click, so the restart task runs first.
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

public class RestartAndOpenClickListener implements View.OnClickListener {
    public final OnBackAdsActivity activity;

    public RestartAndOpenClickListener(final OnBackAdsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        SharedPreferences pref = activity.getSharedPreferences("contacts", Context.MODE_PRIVATE);
        // The index read before the increment is kept on the activity in currentIndex.
        activity.currentIndex = pref.getString("name", "0");
        SharedPreferences.Editor editor = activity.getSharedPreferences("contacts", Context.MODE_PRIVATE).edit();
        editor.putString("name", "" + (Integer.parseInt(activity.currentIndex) + 1));
        editor.apply();
        // With 4 entries in itemsD, a stored "4" is written as "5" and then replaced by "0"; any
        // smaller value only moves up by one.
        if(Integer.parseInt(activity.currentIndex) == AppListHolder.itemsD.size()){
            SharedPreferences.Editor editorB = activity.getSharedPreferences("contacts", Context.MODE_PRIVATE).edit();
            editorB.putString("name", "0");
            editorB.apply();
        }

        // Relaunches the activity's own intent. finish precedes startActivity, and
        // overridePendingTransition(0, 0) plus FLAG_ACTIVITY_NO_ANIMATION suppress the transition
        // animations.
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

        // These read currentAd synchronously, before either delayed task runs, so currentAd must
        // be non-null at click time.
        final String appPackage = activity.getApplicationContext().getPackageName().replace(".", "_");
        final String adPackage = activity.currentAd.packageName.replace(".", "_");
        final String referrerUrl = activity.currentAd.cPackageName+appPackage;
        Log.d("referrerurl", referrerUrl);

        Bundle bundle = new Bundle();
        bundle.putString("APP_INTERSITIAL", adPackage + "_FC");
        activity.analytics.logEvent("ADS_QBE_FORMATS", bundle);

        // Scheduled 50 ms after the restart task, from the activity that was just finished.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(referrerUrl)));
            }
        }, 150L);
    }
}
