/*
 * Click handler that runs one of two static ad actions on the given interstitial screen, choosing
 * the first whenever the shared list itemsD holds at least one entry.
 */
package app.ads;

import android.view.View;

import com.daltevex.titktokvideodownloader.NagAds.IntersitialAds;

public class AdClickListener implements View.OnClickListener {
    public final IntersitialAds ads;

    public AdClickListener(final IntersitialAds ads) {
        this.ads = ads;
    }

    @Override
    public void onClick(final View v) {
        if(AppListHolder.itemsD.size() != 0) {
            IntersitialAds.runFirstAdAction(ads);
        } else {
            IntersitialAds.runSecondAdAction(ads);
        }
    }
}
