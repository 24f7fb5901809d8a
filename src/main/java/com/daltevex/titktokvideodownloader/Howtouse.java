package com.daltevex.titktokvideodownloader;

import android.app.Activity;

/**
 * A screen of the app that the ad screens and the notification open.
 */
public class Howtouse extends Activity {
}
