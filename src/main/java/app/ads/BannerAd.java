/*
 * Holds one banner ad's strings, its config image URL and, once stored, its bitmap. It is
 * Serializable, which lets lists of it go into Intent extras; the bitmap is transient and is not
 * serialized.
 */
package app.ads;

import android.graphics.Bitmap;

import java.io.Serializable;

public class BannerAd implements Serializable {

    public String appName;
    public String packageName;
    public String cPackageName;
    public String bannerImageUrl;
    public transient Bitmap image;
    public String adTypeUrl;

    public BannerAd() {
    }

    public BannerAd(String appName, String packageName, String cPackageName, Bitmap image, String adTypeUrl) {
        this.appName = appName;
        this.packageName = packageName;
        this.cPackageName = cPackageName;
        this.image = image;
        this.adTypeUrl = adTypeUrl;
    }

    /**
     * Of the image arguments only bannerImageUrl is kept; the others are dropped and image stays
     * null.
     */
    public BannerAd(String appName, String packageName, String cPackageName, String fullscreenImageUrl, String nativeImageUrl, String bannerImageUrl, String appIcon, String adTypeUrl) {
        this.appName = appName;
        this.packageName = packageName;
        this.cPackageName = cPackageName;
        this.bannerImageUrl = bannerImageUrl;
        this.adTypeUrl = adTypeUrl;
    }

}
