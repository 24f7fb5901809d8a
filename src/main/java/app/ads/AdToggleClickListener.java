/*
 * Click handler that runs the screen's first ad action when its stringExtra equals "1" and the
 * second otherwise; stringExtra must be non-null, because equals is called on it.
 */
package app.ads;

import android.view.View;

import com.daltevex.titktokvideodownloader.NagAds.IntersitialAds;

public class AdToggleClickListener implements View.OnClickListener {
    public final IntersitialAds ads;

    public AdToggleClickListener(final IntersitialAds ads) {
        this.ads = ads;
    }

    @Override
    public void onClick(final View v) {
        if(ads.stringExtra.equals("1")){
            ads.handleFirstAdAction();
        } else {
            ads.handleSecondAdAction();
        }


    }
}
