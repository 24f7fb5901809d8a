/*
 * Tests OnBackAdsActivity, launched with an "activity" route plus "string" and "videofilename"
 * extras. It shows the stored itemsD ad at the rotating "contacts" index, or else loads the
 * fetched itemsA ad's image by URL. A tap restarts the screen and then opens the ad's market link
 * with the app's package as referrer. Close and back finish it, and the two navigate methods pick
 * the next screen by route. navigateToActivity wraps the index at itemsD's size, and
 * navigateToActivityExtended wraps it at itemsA's size.
 */
package app.ads;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;

import com.daltevex.titktokvideodownloader.FirstscreenActivity;
import com.daltevex.titktokvideodownloader.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class OnBackAdsActivityTest {
    Application app = RuntimeEnvironment.getApplication();
    @Rule
    public AdServer server = new AdServer();

    OnBackAdsActivity launch(String activity) {
        // Every launch carries the same "string" and "videofilename" extras; only the route
        // varies.
        Intent intent = new Intent(app, OnBackAdsActivity.class).putExtra("activity", activity).putExtra("string", "1").putExtra("videofilename", "clip.mp4");
        return Robolectric.buildActivity(OnBackAdsActivity.class, intent).setup().get();
    }

    /** A tap restarts the screen at 100 ms and opens the ad's link at 150 ms. */
    void assertTapRestartsAndOpens(OnBackAdsActivity screen, String pkg) {
        screen.clickLayout.performClick();
        // The 100 ms and 150 ms steps pin the two delays: at 100 ms only the restart has started,
        // and the link follows 50 ms later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(screen.isFinishing());
        assertEquals(OnBackAdsActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(screen).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        Intent link = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        // The referrer is the app's package name with dots turned to underscores, e.g. "a.b.c"
        // becomes "a_b_c".
        assertEquals("market://details?id=" + pkg + "&referrer=" + app.getPackageName().replace(".", "_"), link.getDataString());
    }

    @Test
    public void showsTheStoredAdAndATapRestartsAndOpensItsLink() throws Exception {
        // Index "1" selects the second ad, the blue one 16 high on an 8 width, so shown must read
        // 2.
        AppListHolder.itemsD.addAll(Arrays.asList(AdServer.ad("com.ad.one", AdServer.bitmap(Color.RED), null), AdServer.ad("com.ad.two", AdServer.bitmap(Color.BLUE, 16), null)));
        AdServer.setIndex(app, "1");
        OnBackAdsActivity screen = launch("1");
        assertTrue(AdServer.await(() -> AdServer.shown(screen.adImage) == 2));
        assertTapRestartsAndOpens(screen, "com.ad.two");
    }

    @Test
    public void withNoStoredAdsTheRemoteAdIsLoadedByGlideAndATapRestartsAndOpens() throws Exception {
        server.files.put("/ad.png", AdServer.png(Color.GREEN, 24));
        AppListHolder.itemsA.add(AdServer.ad("com.ad.one", null, server.url("/ad.png")));
        // Plain native and banner entries fill itemsB and itemsC beside the remote fullscreen ad.
        AppListHolder.itemsB.add(new NativeAd());
        AppListHolder.itemsC.add(new BannerAd());
        OnBackAdsActivity screen = launch("1");
        // The green PNG served 24 high gives ratio 3, so the image shown came from the server URL.
        assertTrue(AdServer.await(() -> AdServer.shown(screen.adImage) == 3));
        assertTapRestartsAndOpens(screen, "com.ad.one");
    }

    @Test
    public void closeAndBackFinish() {
        OnBackAdsActivity remote = launch("2");
        remote.closeCard.performClick();
        // Closing on route "2" sets activityName to "26" whether itemsD is empty or holds an ad.
        assertEquals("26", remote.activityName);
        assertTrue(remote.isFinishing());

        AppListHolder.itemsD.add(AdServer.ad("com.ad.one", AdServer.bitmap(Color.RED), null));
        OnBackAdsActivity stored = launch("2");
        stored.closeCard.performClick();
        assertEquals("26", stored.activityName);
        assertTrue(stored.isFinishing());

        OnBackAdsActivity back = launch("2");
        back.onBackPressed();
        assertTrue(back.isFinishing());
        assertNull(shadowOf(back).getNextStartedActivity());
    }

    @Test
    public void theTwoRoutesDifferOnFourSixAndSeven() {
        for (String route : new String[] {"4", "6", "7"}) {
            OnBackAdsActivity plain = launch(route);
            // For routes 4, 6 and 7 the plain method only finishes, while the extended one opens
            // MainActivity with the "switchhhh" extra.
            plain.navigateToActivity();
            assertTrue(plain.isFinishing());
            assertNull(shadowOf(plain).getNextStartedActivity());

            OnBackAdsActivity extended = launch(route);
            extended.navigateToActivityExtended();
            Intent main = shadowOf(extended).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
            assertEquals("switchhhh", main.getStringExtra("switchhhh"));
        }
        OnBackAdsActivity first = launch("0");
        first.navigateToActivity();
        Intent next = shadowOf(first).getNextStartedActivity();
        assertEquals(FirstscreenActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("opendailo", next.getStringExtra("opendailo"));
    }

    @Test
    public void exitDialogYesGoesHomeAndNoOpensTheFirstScreen() {
        // Route "25" shows an exit dialog from either method: yes starts the home screen, no opens
        // FirstscreenActivity, and both finish.
        OnBackAdsActivity yes = launch("25");
        yes.navigateToActivityExtended();
        AdServer.answerDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(shadowOf(yes).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertTrue(yes.isFinishing());

        OnBackAdsActivity no = launch("25");
        no.navigateToActivity();
        AdServer.answerDialog(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(FirstscreenActivity.class.getName(), shadowOf(no).getNextStartedActivity().getComponent().getClassName());
        assertTrue(no.isFinishing());
    }

    @Test
    public void staleIndexIsResetAndTheIndexWrapsAtTheListSize() {
        AppListHolder.itemsD.addAll(Arrays.asList(AdServer.ad("com.ad.one", AdServer.bitmap(Color.RED), null), AdServer.ad("com.ad.two", AdServer.bitmap(Color.BLUE), null)));
        AdServer.setIndex(app, "5");
        // Index 5 is past the two stored ads, so the screen resets it to "0" and shows the first
        // one.
        OnBackAdsActivity screen = launch("9");
        assertEquals("0", AdServer.index(app));
        assertSame(AppListHolder.itemsD.get(0), screen.currentAd);

        AdServer.setIndex(app, "1");
        // With two ads in itemsD, the first navigation from "1" stores "2" and the next wraps to
        // "0".
        screen.navigateToActivity();
        assertEquals("2", AdServer.index(app));
        screen.navigateToActivity();
        assertEquals("0", AdServer.index(app));
        screen.navigateToActivityExtended(); // wraps at itemsA, which is empty
        assertEquals("0", AdServer.index(app));
    }
}
