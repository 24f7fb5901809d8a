/*
 * Click handler that sets the activity's name to "26", then calls navigateToActivity when itemsD
 * has entries and navigateToActivityExtended when it is empty.
 */
package app.ads;

import android.view.View;

public class AdFlowClickListener2 implements View.OnClickListener {
    public final OnBackAdsActivity activity;

    public AdFlowClickListener2(final OnBackAdsActivity activity) {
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
