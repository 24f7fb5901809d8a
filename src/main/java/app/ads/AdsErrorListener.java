package app.ads;

import android.util.Log;

public class AdsErrorListener implements b.a.b.p.a_2 {

    public final AdsActivity activity;
    public AdsErrorListener (AdsActivity activity) { this.activity = activity; }

    @Override
    public void a(b.a.b.t error) {
        // Only logs. The error is not read and nothing is retried.
        Log.d("Errorr", "error 5");
    }
}
