/*
 * Click handler for a fullscreen ad that advances the rotation counter in the "contacts"
 * preferences, logs an analytics event for the ad, opens its link after 150 ms and runs the
 * screen's first ad action. Unlike the alternate listener, the counter wraps against the size of
 * itemsD.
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

import com.daltevex.titktokvideodownloader.NagAds.IntersitialAds;

public class ReferralClickListener implements View.OnClickListener {
    public final IntersitialAds ads;
    public final FullscreenAd item;

    public ReferralClickListener(final IntersitialAds ads, final FullscreenAd item) {
        this.ads = ads;
        this.item = item;
    }

    @Override
    public void onClick(final View v) {
        SharedPreferences pref = ads.getSharedPreferences("contacts", Context.MODE_PRIVATE);
        String currentIndex = pref.getString("name", "0");
        SharedPreferences.Editor editor = ads.getSharedPreferences("contacts", Context.MODE_PRIVATE).edit();
        // The stored value must parse as an integer, or parseInt throws. With itemsD holding 2
        // entries, a stored "2" becomes "3" here and is then reset to "0", because the later apply
        // wins.
        editor.putString("name", "" + (Integer.parseInt(currentIndex) + 1));
        editor.apply();
        if(Integer.parseInt(currentIndex) == AppListHolder.itemsD.size()){
            SharedPreferences.Editor editorB = ads.getSharedPreferences("contacts", Context.MODE_PRIVATE).edit();
            editorB.putString("name", "0");
            editorB.apply();
        }

        // Replacing dots with underscores turns x.y into x_y; the app's form is appended to
        // cPackageName to build the link.
        final String appPackage = ads.getApplicationContext().getPackageName().replace(".", "_");
        final String adPackage = item.packageName.replace(".", "_");

        Bundle bundle = new Bundle();
        bundle.putString("APP_INTERSITIAL", adPackage + "_FC");
        ads.analytics.logEvent("ADS_QBE_FORMATS", bundle);

        final String referrerUrl = item.cPackageName+appPackage;
        Log.d("referrerurl", referrerUrl);

        // Delayed by 150 ms on the looper of the clicking thread, so handleFirstAdAction below
        // runs before the link opens.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                ads.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(referrerUrl)));
            }
        }, 150L);

        ads.handleFirstAdAction();
    }
}
