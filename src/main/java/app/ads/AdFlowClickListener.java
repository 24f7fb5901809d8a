/*
 * Click handler that sets the activity's name to "26", then navigates by the plain route when
 * itemsD is non-empty and by the extended route otherwise.
 */
package app.ads;

import android.view.View;

public class AdFlowClickListener implements View.OnClickListener {
    public final OnBackAdsActivity activity;

    public AdFlowClickListener(final OnBackAdsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        activity.activityName = "26";
        if(AppListHolder.itemsD.size() != 0) {
            activity.navigateToActivity();
        } else {
            activity.navigateToActivityExtended();
        }
    }
}
