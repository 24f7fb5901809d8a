/*
 * Keeps no fields, so every instance built from a Context behaves the same.
 */
package app.common.core.tracking;

import android.content.Context;

/**
 * The app's tracking helper; the download receiver creates one for each finished download.
 */
public class TrackingHelper {

    public TrackingHelper(Context context) {
    }
}
