/*
 * Shows a full-screen house ad when the user leaves a screen, then routes them onward. onCreate
 * picks one ad from a shared list using a rotating index stored under "name" in the "contacts"
 * preferences. It loads the ad image with Glide, logs a view event to Firebase Analytics and
 * attaches click listeners to the ad area and the close button. It reads from itemsD and falls
 * back to itemsA only when itemsD is empty. A back press goes to one of two navigation methods,
 * chosen by the "string" extra; each advances the stored index and then acts on activityName.
 */
package app.ads;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.daltevex.titktokvideodownloader.FirstscreenActivity;
import com.daltevex.titktokvideodownloader.Howtouse;
import com.daltevex.titktokvideodownloader.MainActivity;
import com.daltevex.titktokvideodownloader.R;
import com.daltevex.titktokvideodownloader.VideoPlayerActivity;

public class OnBackAdsActivity extends Activity{
     public ImageView adImage;
    public CardView  closeCard;
    public RelativeLayout clickLayout;
    /**
     * File name from the "videofilename" extra; case "3" forwards it to the player together with
     * the "play" flag.
     */
    public String videoFileName;
    /**
     * Read from the same extra as videoFileName; case "5" forwards it together with the "switch"
     * flag.
     */
    public String switchVideoFileName;
    // Rotating index into the ad list, persisted in the "contacts" preferences
    public String currentIndex;
    /**
     * Ad package name with dots replaced by underscores; it is the prefix of the analytics label.
     */
    public String adKey;
    /**
     * Selects the back-press path: "1" goes to navigateToActivity and any other value to
     * navigateToActivityExtended. onCreate and onBackPressed overwrite this default with the
     * extra.
     */
    public String stringExtra = "0";
    /**
     * Routing code matched by the switch in both navigation methods; it starts as the "activity"
     * extra.
     */
    public String activityName;
/**
 * Ad shown by this screen; stays null when itemsA is empty in the fallback path.
 */
public FullscreenAd currentAd;
public FirebaseAnalytics analytics;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onbackadds);

        analytics = FirebaseAnalytics.getInstance(this);
        // The fullscreen window flag lets the ad image take the whole display.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        videoFileName = getIntent().getStringExtra("videofilename");
        switchVideoFileName = getIntent().getStringExtra("videofilename");

        adImage = findViewById(R.id.addshow);

        closeCard = findViewById(R.id.closeapp);

        clickLayout = findViewById(R.id.clickone);

        stringExtra = getIntent().getStringExtra("string");
        activityName= getIntent().getStringExtra("activity");

        // Two paths: when itemsD is empty the ad comes from itemsA and its fullscreenImageUrl;
        // otherwise it comes from itemsD and its image field.
        if(AppListHolder.itemsD.size() == 0){

            Log.d("darling", "22");
            Log.d("darling", "1");

            // A stored index past the end of itemsA is written back as "0" so the rotation
            // restarts at the first ad. For example, "3" with three entries becomes "0".
            SharedPreferences contacts = getSharedPreferences("contacts", MODE_PRIVATE);
            currentIndex = contacts.getString("name", "0");
            if (Integer.parseInt(currentIndex) >= AppListHolder.itemsA.size()) {
                SharedPreferences.Editor editor = getSharedPreferences("contacts", MODE_PRIVATE).edit();
                editor.putString("name", "0");
                editor.apply();
                currentIndex = "0";
            }


            // After the reset this check fails only when itemsA is empty (0 + 1 <= 0 is false). In
            // that case currentAd stays null and no image is loaded.
            if(Integer.parseInt(currentIndex) +1 <= AppListHolder.itemsA.size() ){


                currentAd = AppListHolder.itemsA.get(Integer.parseInt(currentIndex));

                adKey = currentAd.packageName.replace(".", "_");

                Log.d("darling", "dengey22 "+adKey);
                NativeAd nativeAd = AppListHolder.itemsB.get(0);
                BannerAd bannerAd= AppListHolder.itemsC.get(0);

                // Builds a referrer suffix from this app's own package, appends it to the ad's
                // cPackageName and writes the result to the log. For example, com.example.app
                // gives "&referrer=com_example_app".
                final String referrer = getApplicationContext().getPackageName().replace(".", "_");
                String ccpackage  =currentAd.cPackageName;
                String ref = "&referrer="+referrer;
                String referrerurl = ccpackage+ref;
                Log.d("referrerurl", referrerurl);
                Bundle bundle = new Bundle();
                // Label example: packageName com.example.app gives com_example_app_FV under the
                // APP_INTERSITIAL key of the ADS_QBE_FORMATS event.
                bundle.putString("APP_INTERSITIAL", adKey + "_FV");
                analytics.logEvent("ADS_QBE_FORMATS", bundle);

                Log.d("pkpkpkval0", currentAd+"");
                Log.d("pkpkpkval1", currentAd.appName);
                Log.d("pkpkpkval2", currentAd.packageName);
                Log.d("pkpkpkval3", currentAd.adTypeUrl);
                Log.d("pkpkpkval4", currentAd.cPackageName);
                Log.d("darling", currentAd.fullscreenImageUrl);

                Log.d("pkpkpkval6", currentAd.fullscreenImageUrl);

                // Load the fullscreen image into the ad view
                Glide.with(OnBackAdsActivity.this).load(currentAd.fullscreenImageUrl).into(adImage);

            }

            // The listeners are set whether or not an ad was found, and each one receives this
            // activity.
            clickLayout.setOnClickListener(new RestartAndOpenClickListener(OnBackAdsActivity.this));

            closeCard.setOnClickListener(new AdFlowClickListener(OnBackAdsActivity.this));

        }



        else  {
            Log.d("darling", "11");

            SharedPreferences contacts = getSharedPreferences("contacts", MODE_PRIVATE);
            currentIndex = contacts.getString("name", "0");
            Log.d("darling", "0");

            // Same wrap rule as the fallback path, applied against itemsD. With two ads, a stored
            // "2" becomes "0".
            if (Integer.parseInt(currentIndex) >= AppListHolder.itemsD.size()) {
                SharedPreferences.Editor editor = getSharedPreferences("contacts", MODE_PRIVATE).edit();
                editor.putString("name", "0");
                editor.apply();
                currentIndex = "0";
            }
            // itemsD is non-empty in this branch and the index was just brought below its size, so
            // the lookup finds an entry.
            if(Integer.parseInt(currentIndex) +1 <= AppListHolder.itemsD.size()) {
                currentAd = AppListHolder.itemsD.get(Integer.parseInt(currentIndex));

                adKey = currentAd.packageName.replace(".", "_");


                Log.d("darling", "dengey " + adKey);

                Log.d("pkpkpkval00", currentAd + "");
                Log.d("pkpkpkval11", currentAd.appName);
                Log.d("pkpkpkval22", currentAd.packageName);
                Log.d("pkpkpkval33", currentAd.adTypeUrl);
                Log.d("darling", "" + currentAd.image);


                // This path loads the item's image field rather than fullscreenImageUrl.
                Glide.with(OnBackAdsActivity.this)
                        .load(currentAd.image).into(adImage);

            }
            if (Integer.parseInt(currentIndex) == AppListHolder.itemsD.size()) {
                SharedPreferences.Editor editor = getSharedPreferences("contacts", MODE_PRIVATE).edit();
                editor.putString("name", "0");
                editor.apply();
            }

            // The label is built the same way as in the itemsA path, so both paths log the same
            // event shape.
            final String ccpackage  =currentAd.packageName.replace(".", "_");


            Bundle bundle = new Bundle();
            bundle.putString("APP_INTERSITIAL", ccpackage+"_FV");
            analytics.logEvent("ADS_QBE_FORMATS", bundle);

            Log.d("daling", "00");

            // This branch installs a different pair of listeners from the itemsA branch.
            clickLayout.setOnClickListener(new RestartLinkClickListener(OnBackAdsActivity.this));

            closeCard.setOnClickListener(new AdFlowClickListener2(OnBackAdsActivity.this));

        }


    }

    /**
     * Asks for confirmation. Yes brings up the home screen and finishes this activity. No cancels
     * the dialog, reopens FirstscreenActivity and finishes without a transition animation.
     */
    public final void showExitDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setMessage("Are you sure, want to exit?");
        DialogInterface.OnClickListener yesListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // ACTION_MAIN with CATEGORY_HOME brings the device home screen to the front
                // instead of returning to a previous screen.
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }

        };
        builder.setPositiveButton("Yes", yesListener);


        DialogInterface.OnClickListener noListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                Intent intent = new Intent(OnBackAdsActivity.this, FirstscreenActivity.class);
                startActivity(intent);
                OnBackAdsActivity.this.finish();
                // Zero resource ids turn off both the enter and exit animations for this switch.
                OnBackAdsActivity.this.overridePendingTransition(0, 0);

            }

        };
        builder.setNegativeButton("No", noListener);
        builder.show();

    }

    /**
     * activityName is set to "26" before dispatch. From here, either navigation method therefore
     * advances the ad index and then reaches case "26", which only finishes this activity. The
     * default back behavior is not called.
     */
    @Override
    public void onBackPressed() {
        activityName= "26";
        stringExtra = getIntent().getStringExtra("string");
        // Re-reads the extra so the choice matches the one made at launch.
        if (stringExtra.equals("1")){
            navigateToActivity();
        }else {
            navigateToActivityExtended();
        }
    }

    /**
     * Advances the rotation used with itemsD, then leaves according to activityName. With three
     * itemsD entries, a stored "1" becomes "2". A stored "3" is first written as "4" and then
     * overwritten with "0", because 3 equals the size. Both edits use apply, and the later write
     * wins.
     */
    public final void navigateToActivity(){
        SharedPreferences contacts = getSharedPreferences("contacts", MODE_PRIVATE);

        String numberName;
        numberName= contacts.getString("name", "0");

        SharedPreferences.Editor editorNumber = getSharedPreferences("contacts",MODE_PRIVATE).edit();
        editorNumber.putString("name", ""+(Integer.parseInt(numberName)+1));
        editorNumber.apply();

        if (Integer.parseInt(numberName)==(AppListHolder.itemsD).size()){
            SharedPreferences.Editor editor = getSharedPreferences("contacts",MODE_PRIVATE).edit();
            editor.putString("name", "0");
            editor.apply();
        }


        // Routing codes: "0" opens the first screen with the "opendailo" extra, "1" opens an
        // external app or its store page, "2" opens the how-to screen, "3" and "5" open the
        // player, and "25" shows the exit dialog. "4", "6", "7" and "26" only finish, "8" and "9"
        // do nothing, and any other code goes home.
        switch (activityName) {
            case "0":
                Intent intent = new Intent(OnBackAdsActivity.this, FirstscreenActivity.class);
                intent.putExtra("opendailo", "opendailo");
                startActivity(intent);
                OnBackAdsActivity.this.overridePendingTransition(0, 0);
                finish();
                break;
            case "1":
                // getPackageInfo throws NameNotFoundException when the package is not installed,
                // which selects the store path below.
                PackageManager pm = getPackageManager();
                boolean app_installed;
                try {
                    pm.getPackageInfo("com.instagram.android", PackageManager.GET_ACTIVITIES);
                    app_installed = true;
                } catch (PackageManager.NameNotFoundException e) {
                    app_installed = false;
                }

                if (app_installed) {
                    // getLaunchIntentForPackage returns null for a package with no launcher entry,
                    // and then only the transition is overridden. This case does not call finish,
                    // so the ad screen stays on the back stack.
                    Intent intent1 = getPackageManager().getLaunchIntentForPackage("com.instagram.android");
                    if (intent1 != null) {
                        startActivity(intent1);
                        OnBackAdsActivity.this.overridePendingTransition(0, 0);
                    } else {
                        OnBackAdsActivity.this.overridePendingTransition(0, 0);

                    }
                } else {
                    String appPackageName = "com.instagram.android";
                    Intent appStoreIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
                    startActivity(appStoreIntent);
                    OnBackAdsActivity.this.overridePendingTransition(0, 0);
                }
                break;

            case "2":
                Intent intent2 = new Intent(OnBackAdsActivity.this, Howtouse.class);
                startActivity(intent2);
                finish();
                OnBackAdsActivity.this.overridePendingTransition(0, 0);

                break;
            case "3":
                Intent intent4 = new Intent(OnBackAdsActivity.this, VideoPlayerActivity.class);
                // The player receives the file name passed in at launch plus the "play" flag.
                intent4.putExtra("videofilename", videoFileName);
                intent4.putExtra("play", "play");
                startActivity(intent4);
                finish();
                OnBackAdsActivity.this.overridePendingTransition(0, 0);

                break;
            case "4":

                finish();

                break;

            case "5":

                Intent intent5 = new Intent(OnBackAdsActivity.this, VideoPlayerActivity.class);
                intent5.putExtra("switch", "switch");
                intent5.putExtra("videofilename", switchVideoFileName);
                startActivity(intent5);
                finish();
                OnBackAdsActivity.this.overridePendingTransition(0, 0);

                break;
            case "25":
                showExitDialog();
                break;
            case "26":
                finish();
                break;

            case "6":

                finish();

                break;
            case "7":

                finish();

                break;

            // Codes "8" and "9" leave the ad screen visible and start nothing.
            case "8":

                break;
            case "9":

                break;
            // Any unlisted code sends the user to the home screen and closes this activity.
            default:
                Intent intent3 = new Intent(Intent.ACTION_MAIN);
                intent3.addCategory(Intent.CATEGORY_HOME);
                intent3.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent3);
                finish();
                break;
        }

    }

    /**
     * Works like navigateToActivity with two differences. The wrap check compares against itemsA,
     * the list used when itemsD is empty. Codes "4", "6" and "7" open MainActivity with the
     * "switchhhh" extra instead of only finishing.
     */
    public final void navigateToActivityExtended(){
        SharedPreferences contacts = getSharedPreferences("contacts", MODE_PRIVATE);

        String numberName;
        numberName= contacts.getString("name", "0");

        SharedPreferences.Editor editorNumber = getSharedPreferences("contacts",MODE_PRIVATE).edit();
        editorNumber.putString("name", ""+(Integer.parseInt(numberName)+1));
        editorNumber.apply();

        // With two itemsA entries, a stored "2" is written as "3" and then reset to "0".
        if (Integer.parseInt(numberName)==(AppListHolder.itemsA).size()){
            SharedPreferences.Editor editor = getSharedPreferences("contacts",MODE_PRIVATE).edit();
            editor.putString("name", "0");
            editor.apply();
        }

        switch (activityName) {
            case "0":
                Intent intent = new Intent(OnBackAdsActivity.this, FirstscreenActivity.class);
                intent.putExtra("opendailo", "opendailo");
                startActivity(intent);
                OnBackAdsActivity.this.overridePendingTransition(0, 0);
                finish();
                break;
            case "1":
                PackageManager pm = getPackageManager();
                boolean app_installed;
                try {
                    pm.getPackageInfo("com.instagram.android", PackageManager.GET_ACTIVITIES);
                    app_installed = true;
                } catch (PackageManager.NameNotFoundException e) {
                    app_installed = false;
                }

                if (app_installed) {
                    Intent intent1 = getPackageManager().getLaunchIntentForPackage("com.instagram.android");
                    if (intent1 != null) {
                        startActivity(intent1);
                        OnBackAdsActivity.this.overridePendingTransition(0, 0);
                    } else {
                        OnBackAdsActivity.this.overridePendingTransition(0, 0);

                    }
                } else {
                    String appPackageName = "com.instagram.android";
                    Intent appStoreIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
                    startActivity(appStoreIntent);
                    OnBackAdsActivity.this.overridePendingTransition(0, 0);
                }
                break;

            case "2":
                Intent intent2 = new Intent(OnBackAdsActivity.this, Howtouse.class);
                startActivity(intent2);
                finish();
                OnBackAdsActivity.this.overridePendingTransition(0, 0);

                break;
            case "3":
                Intent intent4 = new Intent(OnBackAdsActivity.this, VideoPlayerActivity.class);
                intent4.putExtra("videofilename", videoFileName);
                intent4.putExtra("play", "play");
                startActivity(intent4);
                finish();
                OnBackAdsActivity.this.overridePendingTransition(0, 0);

                break;
            case "4":

                // Codes "4", "6" and "7" all start MainActivity the same way and then finish
                // without an animation.
                Intent intent5 = new Intent(OnBackAdsActivity.this, MainActivity.class);
                intent5.putExtra("switchhhh", "switchhhh");
                startActivity(intent5);
                finish();
                OnBackAdsActivity.this.overridePendingTransition(0, 0);

                break;
            case "5":

                Intent switchIntent = new Intent(OnBackAdsActivity.this, VideoPlayerActivity.class);
                switchIntent.putExtra("switch", "switch");
                switchIntent.putExtra("videofilename", switchVideoFileName);
                startActivity(switchIntent);
                finish();
                OnBackAdsActivity.this.overridePendingTransition(0, 0);

                break;
            case "6":

                Intent intent6 = new Intent(OnBackAdsActivity.this, MainActivity.class);
                intent6.putExtra("switchhhh", "switchhhh");
                startActivity(intent6);
                finish();
                OnBackAdsActivity.this.overridePendingTransition(0, 0);

                break;
            case "7":

                Intent intent7 = new Intent(OnBackAdsActivity.this, MainActivity.class);
                intent7.putExtra("switchhhh", "switchhhh");
                startActivity(intent7);
                finish();
                OnBackAdsActivity.this.overridePendingTransition(0, 0);
                break;

            case "8":

                break;
            case "9":

                break;
            // "25" asks before leaving the app, while "26" closes only this screen.
            case "25":
                showExitDialog();
                break;
            case "26":
                finish();
                break;

            default:
                Intent intent3 = new Intent(Intent.ACTION_MAIN);
                intent3.addCategory(Intent.CATEGORY_HOME);
                intent3.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent3);
                finish();
                break;
        }

    }
}
