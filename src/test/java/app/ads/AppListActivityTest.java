/*
 * Drives AppListActivity, the launcher, through the ad fetch. The first launch asks the server,
 * saves the config id, publishes itemsA to C and starts the image services. Delivering those
 * services fills the AdsStore tables, and a second launch then publishes the stored ads as itemsD
 * to F. Other tests cover a refetch under an unchanged id, "hide" publishing only stored ads, a
 * failing request, dropping packages already installed, and clearing the tables on a new id.
 */
package app.ads;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.os.Parcel;


import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppListActivityTest {
    Application app = RuntimeEnvironment.getApplication();
    @Rule
    public AdServer server = new AdServer();

    @Before
    public void setUp() throws Exception {
        server.pointAt(app);
    }

    @Test
    public void launcherAsksTheServerStoresAndPublishesTheAds() throws Exception {
        server.config("c1", "show", Color.RED, "com.ad.one", "com.ad.two");
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Confirms the manifest makes AppListActivity the launch target, so this is the intent the
        // system would use.
        assertEquals(AppListActivity.class.getName(), launch.getComponent().getClassName());
        Robolectric.buildActivity(AppListActivity.class, launch).setup();
        assertTrue(AdServer.await(() -> AppListHolder.itemsA.size() == 2));
        assertEquals("show", AppListHolder.adCode);
        assertEquals(2, AppListHolder.itemsB.size());
        assertEquals(2, AppListHolder.itemsC.size());
        assertEquals("c1", app.getSharedPreferences("configvalue", 0).getString("configvalue", null));

        // Runs the started image services, after which the store must reach two rows of each kind.
        AdServer.deliverStartedServices(app);
        AdsStore store = new AdsStore();
        assertTrue(AdServer.await(() -> store.loadFullscreen(app).size() == 2 && store.loadNative(app).size() == 2 && store.loadBanner(app).size() == 2));
        // Every read, including countFullscreen, must leave the store's database closed
        // afterwards.
        for (Runnable read : new Runnable[] {() -> store.loadFullscreen(app), () -> store.loadNative(app), () -> store.loadBanner(app), () -> store.countFullscreen(app)}) {
            read.run();
            assertFalse(store.database.isOpen());
        }

        // A second launch, with rows now stored, publishes them as itemsD to F.
        Robolectric.buildActivity(AppListActivity.class, launch).setup();
        assertTrue(AdServer.await(() -> AppListHolder.itemsD.size() == 2));
        assertEquals(2, AppListHolder.itemsE.size());
        assertEquals(2, AppListHolder.itemsF.size());
        // The stored bitmap keeps the served red colour, so the images came from the server's
        // PNGs.
        assertEquals(Color.RED, AppListHolder.itemsD.get(0).image.getPixel(0, 0));
        assertEquals("market://details?id=" + AppListHolder.itemsD.get(0).packageName + "&referrer=", AppListHolder.itemsD.get(0).cPackageName);
        // Writing the three lists into a parcel fails if any item cannot be serialized, which the
        // image services' intents require.
        new Intent().putExtra("image_urls", AppListHolder.itemsD).putExtra("image_urls2", AppListHolder.itemsE)
                .putExtra("image_urls3", AppListHolder.itemsF).writeToParcel(Parcel.obtain(), 0);
    }

    @Test
    public void theSameConfigIdWithNothingStoredFetchesTheAdsAgain() throws Exception {
        // Prefilling the id the server will return, with empty tables, shows that a matching id
        // alone does not skip the fetch.
        app.getSharedPreferences("configvalue", 0).edit().putString("configvalue", "c1").commit();
        server.config("c1", "show", Color.RED, "com.ad.one");
        Robolectric.buildActivity(AppListActivity.class).setup();
        assertTrue(AdServer.await(() -> AppListHolder.itemsA.size() == 1));
        assertEquals(ImageDownloadService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void hidePublishesTheStoredAds() throws Exception {
        // The stored blue ad, not the served red one, is what "hide" must publish.
        AdServer.storeAd(app, "com.ad.stored", Color.BLUE);
        server.config("c1", "hide", Color.RED, "com.ad.one");
        Robolectric.buildActivity(AppListActivity.class).setup();
        assertTrue(AdServer.await(() -> AppListHolder.adCode.equals("hide")));
        assertEquals(1, AppListHolder.itemsD.size());
        assertEquals("com.ad.stored", AppListHolder.itemsF.get(0).packageName);
        assertEquals(0, AppListHolder.itemsA.size());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void failedRequestChangesNothing() throws Exception {
        // Every response fails with 500; the logged line is the only sign the request finished, so
        // the test waits for it.
        server.status = 500;
        server.config("c1", "show", Color.RED, "com.ad.one");
        Robolectric.buildActivity(AppListActivity.class).setup();
        assertTrue(AdServer.await(() -> ShadowLog.getLogsForTag("Errorr").stream().anyMatch(log -> log.msg.equals("error 5"))));
        assertEquals("", AppListHolder.adCode);
        assertEquals(0, AppListHolder.itemsA.size());
        assertNull(app.getSharedPreferences("configvalue", 0).getString("configvalue", null));
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void installedAppsAreDroppedBeforeTheServicesStart() throws Exception {
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.ad.one";
        installed.applicationInfo = new ApplicationInfo();
        installed.applicationInfo.packageName = "com.ad.one";
        // Registers com.ad.one as installed on the shadow package manager, so the activity sees it
        // through PackageManager.
        shadowOf(app.getPackageManager()).installPackage(installed);
        server.config("c1", "show", Color.RED, "com.ad.one", "com.ad.two");
        Robolectric.buildActivity(AppListActivity.class).setup();
        assertTrue(AdServer.await(() -> AppListHolder.adCode.equals("show")));
        // Each service gets one ad: the installed package is removed from all three kinds before
        // the services start.
        for (String extra : new String[] {"image_urls", "image_urls2", "image_urls3"}) {
            List<?> ads = (List<?>) shadowOf(app).getNextStartedService().getSerializableExtra(extra);
            assertEquals(1, ads.size());
        }
        assertEquals("com.ad.two", AppListHolder.itemsA.get(0).packageName);
        assertEquals("com.ad.two", AppListHolder.itemsC.get(0).packageName);
    }

    @Test
    public void newConfigIdClearsTheTablesAndEmptyDataSavesNoId() throws Exception {
        AdServer.storeAd(app, "com.ad.stored", Color.BLUE);
        app.getSharedPreferences("configvalue", 0).edit().putString("configvalue", "old").commit();
        // No packages gives an empty data array. The new id still clears the stored ad from the
        // tables, yet with nothing to store the old id stays saved and "error6" is logged.
        server.config("new", "show", Color.RED);
        Robolectric.buildActivity(AppListActivity.class).setup();
        assertTrue(AdServer.await(() -> ShadowLog.getLogsForTag("Errorr").stream().anyMatch(log -> log.msg.equals("error6"))));
        AdsStore store = new AdsStore();
        assertEquals(0, store.loadFullscreen(app).size());
        assertEquals(0, store.loadNative(app).size());
        assertEquals(0, store.loadBanner(app).size());
        assertEquals("old", app.getSharedPreferences("configvalue", 0).getString("configvalue", null));
        assertNull(shadowOf(app).getNextStartedService());
    }
}
