/*
 * Static, process-wide holder for the six ad lists that the activity publishes and the click
 * listeners read for rotation and navigation, plus an adCode string.
 */
package app.ads;

import java.util.ArrayList;

public class AppListHolder {

    public static ArrayList<FullscreenAd> itemsA = new ArrayList<>();
    public static ArrayList<NativeAd> itemsB = new ArrayList<>();
    public static ArrayList<BannerAd> itemsC = new ArrayList<>();
    public static ArrayList<FullscreenAd> itemsD = new ArrayList<>();
    public static ArrayList<NativeAd> itemsE = new ArrayList<>();
    public static ArrayList<BannerAd> itemsF = new ArrayList<>();

    public static String adCode = "";
}
