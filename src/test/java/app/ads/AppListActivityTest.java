package app.ads;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppListActivityTest {
    Application app = RuntimeEnvironment.getApplication();
    AdServer server;

    @Before
    public void setUp() throws Exception {
        server = new AdServer();
        server.pointAt(app);
    }

    @After
    public void tearDown() {
        server.server.stop(0);
    }

    @Test
    public void launcherAsksTheServerStoresAndPublishesTheAds() throws Exception {
        server.config("c1", "show", Color.RED, "com.ad.one", "com.ad.two");
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(AppListActivity.class.getName(), launch.getComponent().getClassName());
        Robolectric.buildActivity(AppListActivity.class, launch).setup();
        assertTrue(AdServer.await(() -> AppListHolder.itemsA.size() == 2));
        assertEquals("show", AppListHolder.adCode);
        assertEquals(2, AppListHolder.itemsB.size());
        assertEquals(2, AppListHolder.itemsC.size());
        assertEquals("c1", app.getSharedPreferences("configvalue", 0).getString("configvalue", null));

        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            Class<?> service = Class.forName(started.getComponent().getClassName());
            Robolectric.buildIntentService((Class) service, started).create().handleIntent();
        }
        AdsStore store = new AdsStore();
        assertTrue(AdServer.await(() -> store.loadFullscreen(app).size() == 2 && store.loadNative(app).size() == 2 && store.loadBanner(app).size() == 2));

        Robolectric.buildActivity(AppListActivity.class, launch).setup();
        assertTrue(AdServer.await(() -> AppListHolder.itemsD.size() == 2));
        assertEquals(2, AppListHolder.itemsE.size());
        assertEquals(2, AppListHolder.itemsF.size());
        assertEquals(Color.RED, AppListHolder.itemsD.get(0).image.getPixel(0, 0));
        assertEquals("market://details?id=" + AppListHolder.itemsD.get(0).packageName + "&referrer=", AppListHolder.itemsD.get(0).cPackageName);
    }
}
