/*
 * Click handler for a fullscreen ad. It advances a rotation counter kept in the "contacts"
 * preferences, logs an analytics event naming the ad, opens the ad's link after a short delay and
 * runs the screen's first ad action. The counter wraps against the size of itemsA.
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

public class AltReferralClickListener implements View.OnClickListener {
    public final IntersitialAds ads;
    public final FullscreenAd item;

    public AltReferralClickListener(final IntersitialAds ads, final FullscreenAd item) {
        this.ads = ads;
        this.item = item;
    }

    @Override
    public void onClick(final View v) {
        SharedPreferences pref = ads.getSharedPreferences("contacts", Context.MODE_PRIVATE);
        String currentIndex = pref.getString("name", "0");
        SharedPreferences.Editor editor = ads.getSharedPreferences("contacts", Context.MODE_PRIVATE).edit();
        // The counter is stored as a string, and Integer.parseInt throws on a non-numeric value.
        // With 3 entries in itemsA, a stored "3" is first written as "4", then overwritten with
        // "0" by the check below, because apply updates the in-memory values in call order.
        editor.putString("name", "" + (Integer.parseInt(currentIndex) + 1));
        editor.apply();
        if(Integer.parseInt(currentIndex) == AppListHolder.itemsA.size()){
            SharedPreferences.Editor editorB = ads.getSharedPreferences("contacts", Context.MODE_PRIVATE).edit();
            editorB.putString("name", "0");
            editorB.apply();
        }

        // Dots become underscores, so a package a.b.c gives a_b_c; that text is appended to the
        // ad's cPackageName to form the link.
        final String appPackage = ads.getApplicationContext().getPackageName().replace(".", "_");
        final String adPackage = item.packageName.replace(".", "_");

        Bundle bundle = new Bundle();
        bundle.putString("APP_INTERSITIAL", adPackage + "_FC");
        ads.analytics.logEvent("ADS_QBE_FORMATS", bundle);

        final String referrerUrl = item.cPackageName+appPackage;
        Log.d("referrerurl", referrerUrl);

        // The link opens 150 ms later on the looper of the clicking thread, while
        // handleFirstAdAction below runs at once.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                ads.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(referrerUrl)));
            }
        }, 150L);

        ads.handleFirstAdAction();
    }
}
