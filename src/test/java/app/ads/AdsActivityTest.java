/*
 * Checks AdsActivity against the loopback server. A "show" config fills its fullscreen, native and
 * banner lists, publishes the fullscreen list as AppListHolder.itemsA and saves the config id. It
 * also starts the three image services in order, each given the ads of one kind. A repeated id
 * with nothing stored still refetches, and "hide" publishes neither stored nor fetched ads.
 */
package app.ads;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdsActivityTest {
    Application app = RuntimeEnvironment.getApplication();
    @Rule
    public AdServer server = new AdServer();

    @Before
    public void setUp() throws Exception {
        // The AdServer rule has started the server before @Before runs, so the port in the saved
        // URL is valid.
        server.pointAt(app);
    }

    @Test
    public void asksTheServerFillsItsListsAndStartsTheServices() throws Exception {
        server.config("c1", "show", Color.RED, "com.ad.one", "com.ad.two");
        AdsActivity activity = Robolectric.buildActivity(AdsActivity.class).setup().get();
        // The config arrives asynchronously, so the test waits on the fullscreen list and only
        // then reads the others.
        assertTrue(AdServer.await(() -> activity.fullscreenList.size() == 2));
        assertEquals(2, activity.nativeList.size());
        assertEquals(2, activity.bannerList.size());
        // assertSame, not equals: the activity's own list object is what gets published.
        assertSame(activity.fullscreenList, AppListHolder.itemsA);
        assertEquals("c1", app.getSharedPreferences("configvalue", 0).getString("configvalue", null));
        String[][] services = {{ImageDownloadService.class.getName(), "image_urls"},
                {ImageDownloadService2.class.getName(), "image_urls2"}, {ImageDownloadService3.class.getName(), "image_urls3"}};
        // Services are expected in the fixed order ImageDownloadService, 2, 3, each with a two-ad
        // list under its own extra key.
        for (String[] service : services) {
            Intent started = shadowOf(app).getNextStartedService();
            assertEquals(service[0], started.getComponent().getClassName());
            assertEquals(2, ((List<?>) started.getSerializableExtra(service[1])).size());
        }
    }

    @Test
    public void theSameConfigIdWithNothingStoredFetchesTheAdsAgain() throws Exception {
        app.getSharedPreferences("configvalue", 0).edit().putString("configvalue", "c1").commit();
        server.config("c1", "show", Color.RED, "com.ad.one");
        AdsActivity activity = Robolectric.buildActivity(AdsActivity.class).setup().get();
        assertTrue(AdServer.await(() -> activity.fullscreenList.size() == 1));
        assertEquals(ImageDownloadService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void hidePublishesNothing() throws Exception {
        // The stored blue ad shows that here "hide" also withholds ads already in the database.
        AdServer.storeAd(app, "com.ad.stored", Color.BLUE);
        server.config("c1", "hide", Color.RED, "com.ad.one");
        Robolectric.buildActivity(AdsActivity.class).setup();
        assertTrue(AdServer.await(() -> AppListHolder.adCode.equals("hide")));
        assertEquals(0, AppListHolder.itemsD.size());
        assertEquals(0, AppListHolder.itemsA.size());
    }
}
