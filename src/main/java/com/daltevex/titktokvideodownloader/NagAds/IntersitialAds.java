/*
 * Shows a full-screen house ad between screens, then sends the user on to the next screen. When
 * AppListHolder.adCode equals "show", onCreate takes the ad from AppListHolder.itemsD if that list
 * is non-empty, and otherwise from itemsA. It picks the ad with a rotation index stored as a
 * decimal string under key "name" in the "contacts" preferences, loads the image with Glide, logs
 * an analytics event and sets the click and close listeners. Leaving the screen through back, or
 * through the static run helpers, moves the index forward. It then switches on the "activity"
 * extra to open a screen, finish, or show an exit dialog.
 */
package com.daltevex.titktokvideodownloader.NagAds;

import androidx.appcompat.app.AlertDialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
import app.ads.FullscreenAd;
import app.ads.AppListHolder;
import app.ads.ReferralClickListener;
import app.ads.AdClickListener;
import app.ads.AltReferralClickListener;
import app.ads.AdToggleClickListener;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.daltevex.titktokvideodownloader.DashBoardActivity;
import com.daltevex.titktokvideodownloader.FirstscreenActivity;
import com.daltevex.titktokvideodownloader.Howtouse;
import com.daltevex.titktokvideodownloader.R;
import com.daltevex.titktokvideodownloader.SavedFiles;
import com.daltevex.titktokvideodownloader.VideoPlayerActivity;

public class IntersitialAds extends Activity {


    /**
     * Rotation index read from preferences as a decimal string; parseInt needs it to hold an
     * integer.
     */
    public String currentIndex;

    public ImageView adImage;
    public CardView closeCard;
    /**
     * videoFileName and switchVideoFileName both come from the same "videofilename" extra; one
     * goes to the player with "play", the other with "switch".
     */
    public String videoFileName;
    public String switchVideoFileName;


    public FirebaseAnalytics analytics;
    public RelativeLayout clickLayout;
    /**
     * Set from the "string" extra; "1" selects handleFirstAdAction (the itemsD path), and any
     * other value selects handleSecondAdAction.
     */
    public String stringExtra="0";
    /**
     * Route code from the "activity" extra that both handlers switch on to choose the next screen.
     */
    public String activityExtra;

    /**
     * "Yes" sends the user to the home screen and finishes this activity; "No" opens
     * FirstscreenActivity with no transition animation.
     */
    public final void showExitDialog(){
        AlertDialog.Builder closeapp = new AlertDialog.Builder(IntersitialAds.this);
        closeapp.setMessage("Are you sure, want to exit?");closeapp.setPositiveButton(
                "Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Intent setIntent = new Intent(Intent.ACTION_MAIN);
                        setIntent.addCategory(Intent.CATEGORY_HOME);
                        setIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(setIntent);
                        finish();
                    }
                });
        closeapp.setNegativeButton(
                "No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.cancel();
                        Intent firstScreen = new Intent(IntersitialAds.this, FirstscreenActivity.class);
                        startActivity(firstScreen);
                        finish();
                        overridePendingTransition(0,0);
                    }
                });

        closeapp.show();

    }
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onbackadds);
        analytics = FirebaseAnalytics.getInstance(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        videoFileName = getIntent().getStringExtra("videofilename");
        switchVideoFileName = getIntent().getStringExtra("videofilename");

        adImage = findViewById(R.id.addshow);
        closeCard = findViewById(R.id.closeapp);
        clickLayout = findViewById(R.id.clickone);
        stringExtra = getIntent().getStringExtra("string");
        activityExtra = getIntent().getStringExtra("activity");



        // When adCode is not "show", no ad is loaded and no listeners are set, but the back press
        // still moves the index and routes.
        if (AppListHolder.adCode.equals("show")){
            if (AppListHolder.itemsD.size() != 0) {
                Log.d("darlinginter", "yes");
                currentIndex=getSharedPreferences("contacts", MODE_PRIVATE).getString("name", "0");
                // Wraps an index past the end back to 0, e.g. a stored "5" with five itemsD
                // entries becomes "0", so the get() call below stays in range.
                if(Integer.parseInt(currentIndex)>=AppListHolder.itemsD.size()){
                    SharedPreferences.Editor editor = getSharedPreferences("contacts", MODE_PRIVATE).edit();
                    editor.putString("name", "0");
                    editor.apply();
                    currentIndex=getSharedPreferences("contacts", MODE_PRIVATE).getString("name", "0");
                }

                if (AppListHolder.itemsD.size() >= 1) {
                    // index + 1 <= size means the same as index < size, so get(index) picks a
                    // valid element.
                    if(Integer.parseInt(currentIndex)+1<=AppListHolder.itemsD.size()) {
                        FullscreenAd ad1 = AppListHolder.itemsD.get(Integer.parseInt(currentIndex));
                        // itemsD ads take their picture from the image field, while itemsA ads use
                        // fullscreenImageUrl.
                        Glide.with(IntersitialAds.this).load(ad1.image).into(adImage);
                        // Dots become underscores for logging, e.g. a.b.c becomes a_b_c; the event
                        // parameter is the ad's package in that form plus "_FV".
                        String mPackage1 = getApplicationContext().getPackageName().replace(".", "_");
                        Log.d("referrerurl", ad1.cPackageName + mPackage1);
                        String replace1 = ad1.packageName.replace(".", "_");
                        Bundle bundle = new Bundle();
                        bundle.putString("APP_INTERSITIAL", replace1 + "_FV");
                        analytics.logEvent("ADS_QBE_FORMATS", bundle);
                        clickLayout.setOnClickListener(new ReferralClickListener(this,ad1));
                    }else{
                        // Resets the stored index to 0 without showing an ad.
                        SharedPreferences.Editor editor = getSharedPreferences("contacts", MODE_PRIVATE).edit();
                        editor.putString("name", "0");
                        editor.apply();
                    }
                }
                // The close button of an itemsD ad uses AdClickListener; the itemsA branch uses
                // AdToggleClickListener instead.
                closeCard.setOnClickListener(new AdClickListener(this));
            } else {
                Log.d("darlinginter", "no");
                currentIndex=getSharedPreferences("contacts", MODE_PRIVATE).getString("name", "0");
                // Same wrap-to-0 as above, checked against the size of itemsA.
                if(Integer.parseInt(currentIndex)>=AppListHolder.itemsA.size()){
                    SharedPreferences.Editor editor = getSharedPreferences("contacts", MODE_PRIVATE).edit();
                    editor.putString("name", "0");
                    editor.apply();
                    currentIndex=getSharedPreferences("contacts", MODE_PRIVATE).getString("name", "0");
                }
                if (AppListHolder.itemsA.size() >= 1) {
                    if(Integer.parseInt(currentIndex)+1<=AppListHolder.itemsA.size()){
                        FullscreenAd ad = AppListHolder.itemsA.get(Integer.parseInt(currentIndex));
                        Glide.with(IntersitialAds.this).load(ad.fullscreenImageUrl).into(adImage);
                        String mPackage = getApplicationContext().getPackageName().replace(".", "_");
                        Log.d("referrerurl", ad.cPackageName + mPackage);
                        String replace = ad.packageName.replace(".", "_");
                        Bundle bundle = new Bundle();
                        bundle.putString("APP_INTERSITIAL", replace + "_FV");
                        analytics.logEvent("ADS_QBE_FORMATS", bundle);
                        // Clicks on an itemsA ad go to AltReferralClickListener rather than
                        // ReferralClickListener.
                        clickLayout.setOnClickListener(new AltReferralClickListener(this,ad));
                    }else{
                        SharedPreferences.Editor editor = getSharedPreferences("contacts", MODE_PRIVATE).edit();
                        editor.putString("name", "0");
                        editor.apply();
                    }
                }
                closeCard.setOnClickListener(new AdToggleClickListener(this));
            }
        }
    }

    /**
     * Static entry points that let code outside the activity run either handler on a given
     * instance.
     */
    public static void runFirstAdAction(IntersitialAds ads) {
        ads.handleFirstAdAction();
    }

    public static void runSecondAdAction(IntersitialAds ads) {
        ads.handleSecondAdAction();
    }

    @Override
    public void onBackPressed() {

        // Reads the extra again on each back press to choose which handler advances the rotation.
        stringExtra=getIntent().getStringExtra("string");

        if(stringExtra.equals("1")){
            handleFirstAdAction();
        }else{
            handleSecondAdAction();

        }


    }

    /**
     * Saves the index read at entry plus one, e.g. "1" becomes "2". Values that reach past itemsD
     * are wrapped to 0 by onCreate the next time the ad is shown.
     */
    public final void handleFirstAdAction() {
         String currentIndex=getSharedPreferences("contacts", MODE_PRIVATE).getString("name", "0");
         if(Integer.parseInt(currentIndex)==AppListHolder.itemsD.size()) {
             SharedPreferences.Editor editor = getSharedPreferences("contacts", MODE_PRIVATE).edit();
             editor.putString("name", "0");
             editor.apply();
         }
            SharedPreferences.Editor editor = getSharedPreferences("contacts", MODE_PRIVATE).edit();
        editor.putString("name", Integer.parseInt(currentIndex)+1+"");
         editor.apply();
        // "0" and "9" keep this screen open. "1", "2", "8" and "16" open DashBoardActivity,
        // Howtouse, SavedFiles and FirstscreenActivity with no animation. "3" and "5" open
        // VideoPlayerActivity with the file name and a "play" or "switch" extra.
        switch (activityExtra) {
            case "0":
                break;
            case "1":
                Intent dashBoard= new Intent(IntersitialAds.this, DashBoardActivity.class);
                startActivity(dashBoard);
                finish();
                overridePendingTransition(0,0);
                break;
            case "2":
                Intent intent = new Intent(IntersitialAds.this, Howtouse.class);
                startActivity(intent);
                finish();
                overridePendingTransition(0,0);
                break;
            case "3":
                Intent play = new Intent(IntersitialAds.this, VideoPlayerActivity.class);
                play.putExtra("videofilename", videoFileName);
                play.putExtra("play", "play");
                startActivity(play);
                finish();
                overridePendingTransition(0,0);
                break;
            case "5":
                Intent switc = new Intent(IntersitialAds.this, VideoPlayerActivity.class);
                switc.putExtra("switch", "switch");
                switc.putExtra("videofilename", switchVideoFileName);
                startActivity(switc);
                finish();
                overridePendingTransition(0,0);
                break;
            // Only finishes this activity, which returns the user to the screen beneath it.
            case "4":
            case "6":
            case "7":
                finish();
                break;
            case "8":
                Intent intent10 = new Intent(IntersitialAds.this, SavedFiles.class);
                startActivity(intent10);
                finish();
                overridePendingTransition(0,0);
                break;
            case "9":
                break;
            case "16":
                Intent dd = new Intent(IntersitialAds.this, FirstscreenActivity.class);
                startActivity(dd);
                finish();
                overridePendingTransition(0,0);
                break;
            case "25":
                // Leaves this activity open while the dialog decides where to go.
                showExitDialog();
                break;
            case "26":

                // Unlike "16", no overridePendingTransition follows, so the default transition
                // animation plays.
                Intent okk = new Intent(IntersitialAds.this, FirstscreenActivity.class);
                startActivity(okk);
                finish();
                break;

            // Any code not listed above sends the user to the home screen and finishes this
            // activity.
            default:
                Intent setIntent = new Intent(Intent.ACTION_MAIN);
                setIntent.addCategory(Intent.CATEGORY_HOME);
                setIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(setIntent);
                finish();
                break;
        }


    }

    /**
     * Writes the index plus one first. If the old index equals the size of itemsA, it then
     * overwrites the value with "0"; e.g. a stored "3" with three items ends up as "0".
     */
    public final void handleSecondAdAction() {
        String currentIndex=getSharedPreferences("contacts", MODE_PRIVATE).getString("name", "0");
        SharedPreferences.Editor editor = getSharedPreferences("contacts", MODE_PRIVATE).edit();
        editor.putString("name", Integer.parseInt(currentIndex)+1+"");

        editor.apply();
            if(Integer.parseInt(currentIndex)==AppListHolder.itemsA.size()) {
                SharedPreferences.Editor editor1 = getSharedPreferences("contacts", MODE_PRIVATE).edit();
                editor1.putString("name", "0");
                editor1.apply();
            }
        // Same route table as handleFirstAdAction, except for codes "4", "6" and "7".
        switch (activityExtra) {
            case "0":
                break;
            case "1":
                Intent dashBoard= new Intent(IntersitialAds.this, DashBoardActivity.class);
                startActivity(dashBoard);
                finish();
                overridePendingTransition(0,0);
                break;
            case "2":
                Intent intent = new Intent(IntersitialAds.this, Howtouse.class);
                startActivity(intent);
                finish();
                overridePendingTransition(0,0);
                break;
            case "3":
                Intent play = new Intent(IntersitialAds.this, VideoPlayerActivity.class);
                play.putExtra("videofilename", videoFileName);
                play.putExtra("play", "play");
                startActivity(play);
                finish();
                overridePendingTransition(0,0);
                break;
            case "5":
                Intent switc = new Intent(IntersitialAds.this, VideoPlayerActivity.class);
                switc.putExtra("switch", "switch");
                switc.putExtra("videofilename", switchVideoFileName);
                startActivity(switc);
                finish();
                overridePendingTransition(0,0);
                break;
            // Here these codes do nothing and the ad screen stays open, while the first handler
            // finishes it.
            case "4":
            case "6":
            case "7":
                break;
            case "8":
                Intent intent10 = new Intent(IntersitialAds.this, SavedFiles.class);
                startActivity(intent10);
                finish();
                overridePendingTransition(0,0);
                break;
            case "9":
                break;
            case "16":
                Intent dd = new Intent(IntersitialAds.this, FirstscreenActivity.class);
                startActivity(dd);
                finish();
                overridePendingTransition(0,0);
                break;
            case "25":
                showExitDialog();
                break;
            case "26":
                Intent okk = new Intent(IntersitialAds.this, FirstscreenActivity.class);
                startActivity(okk);
                finish();
                break;
            default:
                Intent setIntent = new Intent(Intent.ACTION_MAIN);
                setIntent.addCategory(Intent.CATEGORY_HOME);
                setIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(setIntent);
                finish();
                break;
        }

    }
}
