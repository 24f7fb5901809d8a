/*
 * Serves ad-config JSON and PNG images over a loopback HttpServer, and as a JUnit rule starts it
 * before each test and stops it after. before also gives every AppListHolder list a fresh empty
 * list and clears adCode, so state published by one test cannot reach the next. A test calls
 * pointAt to redirect the app, fills files through config or direct puts, then uses await to drive
 * the main looper until background work lands. The static helpers build ads and images, replay
 * started services, read the rotating index and press dialog buttons.
 */
package app.ads;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.sun.net.httpserver.HttpServer;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * A loopback ad-config server for the tests, run around each test as a rule that also clears the
 * published ads, and the waits that play the host's looper.
 */
public class AdServer extends ExternalResource {
    /**
     * Response bodies by request path, e.g. "/config.json"; any other path gets an empty body.
     */
    public final Map<String, byte[]> files = new HashMap<>();
    /**
     * Status sent with every response, found or not; tests set 500 to make the config request
     * fail.
     */
    public int status = 200;
    public HttpServer server;

    @Override
    protected void before() throws IOException {
        // Port 0 lets the system pick a free port, which url reads back from getAddress.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = files.getOrDefault(exchange.getRequestURI().getPath(), new byte[0]);
            // In HttpServer a length of 0 means chunked transfer, so an unknown path still gets a
            // valid empty response.
            exchange.sendResponseHeaders(status, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // New lists rather than clear(), so lists an earlier test's activity still holds are left
        // alone.
        AppListHolder.itemsA = new ArrayList<>();
        AppListHolder.itemsB = new ArrayList<>();
        AppListHolder.itemsC = new ArrayList<>();
        AppListHolder.itemsD = new ArrayList<>();
        AppListHolder.itemsE = new ArrayList<>();
        AppListHolder.itemsF = new ArrayList<>();
        AppListHolder.adCode = "";
    }

    @Override
    protected void after() {
        server.stop(0);
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** Points the app's ad settings at this server. */
    public void pointAt(Context context) {
        // commit writes synchronously, so the URL is saved before the test builds its activity.
        context.getSharedPreferences("adsettings", Context.MODE_PRIVATE).edit().putString("configurl", url("/config.json")).commit();
    }

    /** Serves a config with one ad per package, each kind's image a solid PNG of the given colour. */
    public void config(String configId, String ads, int color, String... packages) {
        StringBuilder data = new StringBuilder();
        for (String pkg : packages) {
            files.put("/" + pkg + ".png", png(color));
            String image = url("/" + pkg + ".png");
            // One JSON ad per package, with all four image fields naming the same PNG; e.g.
            // packages "a","b" give {…a…},{…b…}, with a comma before every ad but the first.
            // Packages go in unescaped, so they must hold no quotes.
            data.append(data.length() == 0 ? "" : ",").append("{\"appname\":\"").append(pkg).append("\",\"apppackage\":\"").append(pkg)
                    .append("\",\"appurl\":\"market://details?id=").append(pkg).append("&referrer=\",\"appimage_fullscreen\":\"").append(image)
                    .append("\",\"appimage_native\":\"").append(image).append("\",\"appimage_banner\":\"").append(image)
                    .append("\",\"appicon\":\"").append(image).append("\",\"adtype\":\"app\"}");
        }
        files.put("/config.json", ("{\"configid\":\"" + configId + "\",\"ads\":\"" + ads + "\",\"data\":[" + data + "]}").getBytes());
    }

    /** Stores one ad of each kind, as the image services do. */
    public static void storeAd(Context context, String pkg, int color) {
        AdsStore store = new AdsStore();
        // The fullscreen ad goes through ad with no image URL, so it carries only its bitmap.
        store.insertFullscreen(context, ad(pkg, bitmap(color), null));
        store.insertNative(context, new NativeAd(pkg, pkg, "market://details?id=" + pkg + "&referrer=", bitmap(color), "app"));
        store.insertBanner(context, new BannerAd(pkg, pkg, "market://details?id=" + pkg + "&referrer=", bitmap(color), "app"));
    }

    /** A fullscreen ad as the start publishes it: with its stored bitmap, or with its image URL. */
    public static FullscreenAd ad(String pkg, Bitmap image, String imageUrl) {
        FullscreenAd ad = new FullscreenAd(pkg, pkg, "market://details?id=" + pkg + "&referrer=", image, "app");
        ad.fullscreenImageUrl = imageUrl;
        return ad;
    }

    /**
     * The height of the image a view shows in widths, or 0 when it shows nothing: the host's
     * graphics keep no pixels through Glide's scaling, so the test images differ in shape.
     */
    public static int shown(ImageView view) {
        if (!(view.getDrawable() instanceof BitmapDrawable)) {
            return 0;
        }
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // The ratio is rounded to whole widths: 8x8 gives 1, 8x16 gives 2 and 8x24 gives 3,
        // whatever size the view scaled them to.
        return Math.round(bitmap.getHeight() / (float) bitmap.getWidth());
    }

    public static Bitmap bitmap(int color) {
        return bitmap(color, 8);
    }

    public static Bitmap bitmap(int color, int height) {
        Bitmap bitmap = Bitmap.createBitmap(8, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    public static byte[] png(int color) {
        return png(color, 8);
    }

    public static byte[] png(int color, int height) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap(color, height).compress(Bitmap.CompressFormat.PNG, 0, out);
        return out.toByteArray();
    }

    /** Plays the host's part for the services the app started: each handles its intent. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void deliverStartedServices(Application app) throws ClassNotFoundException {
        Intent started;
        // Polls until the queue is empty, so services started while earlier ones run are replayed
        // too.
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            Class service = Class.forName(started.getComponent().getClassName());
            // Runs handleIntent on the test thread rather than on the service's worker thread.
            Robolectric.buildIntentService(service, started).create().handleIntent();
        }
    }

    /** The ad screens' rotating index, kept under "contacts"/"name". */
    public static String index(Context context) {
        return context.getSharedPreferences("contacts", 0).getString("name", null);
    }

    public static void setIndex(Context context, String value) {
        context.getSharedPreferences("contacts", 0).edit().putString("name", value).commit();
    }

    /** Presses a button of the dialog on screen. */
    public static void answerDialog(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Idling runs what the click posted to the main looper before the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until done holds, for up to ten seconds. */
    public static boolean await(BooleanSupplier done) throws InterruptedException {
        // 200 rounds of a 50 ms sleep make the ten seconds, and each round idles the looper first
        // so callbacks posted from background threads run. The final check is returned, so a
        // timeout shows as false.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return done.getAsBoolean();
    }
}
