/*
 * Runs the whole ad start against whatever server the default ad settings name, without the
 * AdServer rule, and prints what was published. The first launch waits for an adCode, replays the
 * started image services and waits until the store's row counts match itemsA to C. The second
 * launch waits for stored ads in itemsD. Its awaits are not asserted, so a timeout still prints
 * whatever counts were reached.
 */
package app.ads;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in its host (Robolectric) with the default ad settings, which point at the
 * stand-in server of stubs/adserver; see the README. Not part of the test run: run it by name.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        AdsStore store = new AdsStore();

        Robolectric.buildActivity(AppListActivity.class, launch).setup();
        // Any non-empty adCode marks that the config response was handled.
        AdServer.await(() -> !AppListHolder.adCode.isEmpty());
        AdServer.deliverStartedServices(app);
        AdServer.await(() -> store.loadFullscreen(app).size() == AppListHolder.itemsA.size()
                && store.loadNative(app).size() == AppListHolder.itemsB.size()
                && store.loadBanner(app).size() == AppListHolder.itemsC.size());

        Robolectric.buildActivity(AppListActivity.class, launch).setup();
        AdServer.await(() -> AppListHolder.itemsD.size() != 0);

        System.out.println("adCode " + AppListHolder.adCode);
        System.out.println("itemsA..F " + AppListHolder.itemsA.size() + " " + AppListHolder.itemsB.size() + " " + AppListHolder.itemsC.size()
                + " " + AppListHolder.itemsD.size() + " " + AppListHolder.itemsE.size() + " " + AppListHolder.itemsF.size());
        System.out.println("rows fullscreen " + store.loadFullscreen(app).size() + ", native " + store.loadNative(app).size()
                + ", banner " + store.loadBanner(app).size());
    }
}
