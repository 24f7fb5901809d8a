package app.ads;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * Holds one native ad's strings, its config image URL and, once stored, its bitmap. It is
 * Serializable, which lets lists of it go into Intent extras; the bitmap is transient and is not
 * serialized.
 */
public class NativeAd implements Serializable {

    public String appName;
    public String packageName;
    public String cPackageName;
    public String nativeImageUrl;
    public transient Bitmap image;
    public String adTypeUrl;

    public NativeAd() {
    }

    public NativeAd(String appName, String packageName, String cPackageName, Bitmap image, String adTypeUrl) {
        this.appName = appName;
        this.packageName = packageName;
        this.cPackageName = cPackageName;
        this.image = image;
        this.adTypeUrl = adTypeUrl;
    }

    /**
     * Of the image arguments only nativeImageUrl is kept; the others are dropped and image stays
     * null.
     */
    public NativeAd(String appName, String packageName, String cPackageName, String fullscreenImageUrl, String nativeImageUrl, String bannerImageUrl, String appIcon, String adTypeUrl) {
        this.appName = appName;
        this.packageName = packageName;
        this.cPackageName = cPackageName;
        this.nativeImageUrl = nativeImageUrl;
        this.adTypeUrl = adTypeUrl;
    }
}
