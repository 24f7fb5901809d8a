/*
 * Resolves the ad-config server URL once, when constructed: a value saved under "configurl" in the
 * private "adsettings" preferences wins over the bundled ads_config_url string.
 */
package app;

import android.content.Context;

import com.daltevex.titktokvideodownloader.R;

/**
 * The ad settings: the URL of the ad-config server. It is the string resource ads_config_url
 * unless the "adsettings" preferences hold another under "configurl".
 */
public class AdSettings {

    public String configUrl;

    public AdSettings(Context context) {
        configUrl = context.getSharedPreferences("adsettings", Context.MODE_PRIVATE)
                .getString("configurl", context.getString(R.string.ads_config_url));
    }
}
