/*
 * Handles a failed AppListActivity config request by writing one fixed debug log line; neither the
 * error nor the held activity is read.
 */
package app.ads;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class MainErrorListener implements Response.ErrorListener {

    public final AppListActivity activity;
    public MainErrorListener (AppListActivity activity) { this.activity = activity; }

    @Override
    public void onErrorResponse(VolleyError error) {
        Log.d("Errorr", "error 5");
    }
}
