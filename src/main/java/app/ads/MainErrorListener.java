package app.ads;

import android.util.Log;

public class MainErrorListener implements b.a.b.p.a_2 {

    public final AppListActivity activity;
    public MainErrorListener (AppListActivity activity) { this.activity = activity; }

    @Override
    public void a(b.a.b.t error) {
        // Only logs. The error is not read, and nothing is loaded or retried.
        Log.d("Errorr", "error 5");
    }
}
