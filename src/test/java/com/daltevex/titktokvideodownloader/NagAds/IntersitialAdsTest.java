/*
 * Robolectric tests that drive the interstitial ad screen through its intent extras and the shared
 * AppListHolder state. Each test sets adCode and the itemsD (bitmap) or itemsA (URL) ad lists,
 * then launches the screen with an activity code and a string code. It then taps the ad, taps the
 * close card or presses back, and checks the next started intent, whether the screen is finishing
 * and the saved ad index. setUp turns ads on by default, and routing tests switch to "hide". The
 * AdServer rule serves remote images and gives helpers for building ads, reading and writing the
 * index and answering dialogs.
 */
package com.daltevex.titktokvideodownloader.NagAds;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;

import com.daltevex.titktokvideodownloader.DashBoardActivity;
import com.daltevex.titktokvideodownloader.FirstscreenActivity;
import com.daltevex.titktokvideodownloader.Howtouse;
import com.daltevex.titktokvideodownloader.SavedFiles;
import com.daltevex.titktokvideodownloader.VideoPlayerActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;

import app.ads.AdServer;
import app.ads.AppListHolder;

@RunWith(RobolectricTestRunner.class)
public class IntersitialAdsTest {
    Application app = RuntimeEnvironment.getApplication();
    @Rule
    public AdServer server = new AdServer();

    @Before
    public void setUp() throws Exception {
        AppListHolder.adCode = "show";
    }

    /**
     * Builds the screen's intent with the route code in "activity", the handler code in "string"
     * and a fixed file name. It then runs setup, so onCreate through onResume have run before the
     * test acts.
     */
    IntersitialAds launch(String activity, String string) {
        Intent intent = new Intent(app, IntersitialAds.class).putExtra("activity", activity).putExtra("string", string).putExtra("videofilename", "clip.mp4");
        return Robolectric.buildActivity(IntersitialAds.class, intent).setup().get();
    }

    @Test
    public void showsTheStoredAdAndATapOpensItsLinkAndTakesTheRoute() throws Exception {
        AppListHolder.itemsD.addAll(Arrays.asList(AdServer.ad("com.ad.one", AdServer.bitmap(Color.RED), null), AdServer.ad("com.ad.two", AdServer.bitmap(Color.BLUE, 16), null)));
        // The saved index picks which stored ad is displayed, here the second of the two, as the
        // com.ad.two link below confirms.
        AdServer.setIndex(app, "1");
        IntersitialAds ads = launch("1", "1");
        assertTrue(AdServer.await(() -> AdServer.shown(ads.adImage) == 2));

        // A tap routes first: DashBoard for activity "1" is started, the screen finishes, and the
        // index moves past the ad that was shown.
        ads.clickLayout.performClick();
        assertTrue(Integer.parseInt(AdServer.index(app)) > 1);
        assertEquals(DashBoardActivity.class.getName(), shadowOf(ads).getNextStartedActivity().getComponent().getClassName());
        assertTrue(ads.isFinishing());
        // The store link starts only after the main looper advances 150 ms, so it comes after the
        // route intent. The referrer is the app's package name with its dots turned into
        // underscores.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        Intent link = shadowOf(ads).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("market://details?id=com.ad.two&referrer=" + app.getPackageName().replace(".", "_"), link.getDataString());
    }

    @Test
    public void withNoStoredAdsTheRemoteAdIsLoadedByGlide() throws Exception {
        // Only itemsA is filled, so the image has to come from the rule's URL rather than from a
        // stored bitmap.
        server.files.put("/ad.png", AdServer.png(Color.GREEN, 24));
        AppListHolder.itemsA.add(AdServer.ad("com.ad.one", null, server.url("/ad.png")));
        IntersitialAds ads = launch("1", "1");
        assertTrue(AdServer.await(() -> AdServer.shown(ads.adImage) == 3));
    }

    @Test
    public void closeTakesTheFirstActionWithStoredAdsElseTheOneTheStringNames() {
        AppListHolder.itemsD.add(AdServer.ad("com.ad.one", AdServer.bitmap(Color.RED), null));
        IntersitialAds stored = launch("4", "2");
        // With a stored ad, close finishes even for string "2". After the list is cleared, string
        // "2" leaves the screen open and string "1" finishes it.
        stored.closeCard.performClick();
        assertTrue(stored.isFinishing());

        AppListHolder.itemsD.clear();
        IntersitialAds second = launch("4", "2");
        second.closeCard.performClick();
        assertFalse(second.isFinishing());
        IntersitialAds first = launch("4", "1");
        first.closeCard.performClick();
        assertTrue(first.isFinishing());
    }

    @Test
    public void backRoutesByTheActivityExtra() {
        AppListHolder.adCode = "hide";
        // Each pair maps an activity code to the screen that back should start. Null stands for an
        // unknown code, which sends a home-category intent instead.
        Object[][] routes = {{"1", DashBoardActivity.class}, {"2", Howtouse.class}, {"3", VideoPlayerActivity.class},
                {"8", SavedFiles.class}, {"16", FirstscreenActivity.class}, {"unknown", null}};
        for (Object[] route : routes) {
            IntersitialAds ads = launch((String) route[0], "1");
            ads.onBackPressed();
            Intent next = shadowOf(ads).getNextStartedActivity();
            if (route[1] == null) {
                assertTrue(next.hasCategory(Intent.CATEGORY_HOME));
            } else {
                assertEquals(((Class<?>) route[1]).getName(), next.getComponent().getClassName());
            }
            assertTrue(ads.isFinishing());
        }
        // Code "3" with string "2" must forward the video file name and a "play" extra to the
        // player.
        IntersitialAds play = launch("3", "2");
        play.onBackPressed();
        Intent next = shadowOf(play).getNextStartedActivity();
        assertEquals("clip.mp4", next.getStringExtra("videofilename"));
        assertEquals("play", next.getStringExtra("play"));
    }

    @Test
    public void exitDialogYesGoesHomeAndNoOpensTheFirstScreen() {
        AppListHolder.adCode = "hide";
        IntersitialAds yes = launch("25", "1");
        yes.onBackPressed();
        // Code "25" opens a confirm dialog, and the screen stays open until it is answered.
        // Positive goes home and negative starts the first screen.
        AdServer.answerDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(shadowOf(yes).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertTrue(yes.isFinishing());

        IntersitialAds no = launch("25", "2");
        no.onBackPressed();
        assertFalse(no.isFinishing());
        AdServer.answerDialog(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(FirstscreenActivity.class.getName(), shadowOf(no).getNextStartedActivity().getComponent().getClassName());
        assertTrue(no.isFinishing());
    }

    @Test
    public void back26OpensTheFirstScreenWithNoDialogFromEitherHandler() {
        AppListHolder.adCode = "hide";
        for (String string : new String[] {"1", "2"}) {
            IntersitialAds ads = launch("26", string);
            ads.onBackPressed();
            assertEquals(FirstscreenActivity.class.getName(), shadowOf(ads).getNextStartedActivity().getComponent().getClassName());
            assertTrue(ads.isFinishing());
            // Code "26" goes straight to the first screen and never raises the exit dialog,
            // whichever string is given.
            assertNull(ShadowDialog.getLatestDialog());
        }
    }

    @Test
    public void hideShowsNoAdAndSetsNoListeners() {
        AppListHolder.adCode = "hide";
        AppListHolder.itemsD.add(AdServer.ad("com.ad.one", AdServer.bitmap(Color.RED), null));
        IntersitialAds ads = launch("1", "1");
        // With "hide" a stored ad exists, yet nothing is drawn and neither tap target gets a
        // listener.
        assertNull(ads.adImage.getDrawable());
        assertFalse(ads.clickLayout.hasOnClickListeners());
        assertFalse(ads.closeCard.hasOnClickListeners());
    }

    @Test
    public void staleIndexIsResetAndTheIndexWrapsAtTheListSize() {
        AppListHolder.itemsD.addAll(Arrays.asList(AdServer.ad("com.ad.one", AdServer.bitmap(Color.RED), null), AdServer.ad("com.ad.two", AdServer.bitmap(Color.BLUE, 16), null)));
        // An index of 5 with only two stored ads is out of range, so launching rewrites it to "0".
        AdServer.setIndex(app, "5");
        launch("9", "2");
        assertEquals("0", AdServer.index(app));

        AppListHolder.adCode = "hide";
        AppListHolder.itemsA.addAll(AppListHolder.itemsD);
        IntersitialAds ads = launch("9", "2");
        // The index is set after launch, so only back moves it, and back advances it even with ads
        // hidden. With two ads, 1 becomes 2, and then 2 wraps to 0 rather than 3.
        AdServer.setIndex(app, "1");
        ads.onBackPressed();
        assertEquals("2", AdServer.index(app));
        ads.onBackPressed();
        assertEquals("0", AdServer.index(app));
    }
}
