/*
 * Home screen activity that prepares the photo database, loads a native ad banner and routes taps
 * on its three main cards (frame, template, album) through an interstitial-ad gate before opening
 * the next screen. The gate shares a timer string held by the application singleton:
 * resetTimerAfterDelay turns it back to "true" 25 seconds after an ad-eligible tap. Every card
 * action first runs checkAndRequestPermissions and proceeds only when both storage permissions are
 * already granted. Rating state is read from shared preferences into the static strings in
 * onCreate, written by rateUs, and read again by onBackPressed to choose between showing the
 * rating dialog and closing the app.
 */
package av.photocollage.grid.ui.fragment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import av.photocollage.grid.MyApplication;
import av.photocollage.grid.R;
import av.photocollage.grid.config.ALog;
import av.photocollage.grid.ui.PrivacyPolicyActivity;
import av.photocollage.grid.ui.TemplateActivity;

import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import dauroi.photoeditor.database.DatabaseManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainPhotoFragment extends AppCompatActivity {
    /**
     * Set by the first back press and cleared by a handler 2 seconds later, so only a second press
     * inside that window reaches the rating or exit logic.
     */
    public boolean doubleBackToExitPressedOnce = false;
    /**
     * The three static strings are loaded in onCreate from the "no", "true" and "rate" preference
     * keys; when a key is absent the field keeps whatever value it already held in this process,
     * which starts as null.
     */
    public static String noThisApp;
    public static String latterThisApp;
    public static String rateThisApp;
    CardView cvFrame;
    CardView cvTemplate;
    AdRequest adRequest1;
    CardView cvAlbum;
    LinearLayout linear_native;
    ImageView btnRateAsApp;
    ImageView btnShareApp;
    ImageView btnMore;
    ImageView btnPrivacy;
    /**
     * Application singleton that owns the interstitial ad and the timer string shared by the three
     * card listeners.
     */
    private MyApplication application;
    /**
     * Assigned in onCreate; rateUs writes through it, so it is only usable once onCreate has run.
     */
    SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this call has to stay above
        // it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.fragment_main_photo);
        // Creates the database on first run and otherwise opens the existing file; the result of
        // openDb is only logged, never checked.
        if (!DatabaseManager.getInstance(this).isDbFileExisted()) {
            DatabaseManager.getInstance(this).createDb();
        } else {
            ALog.d("MainActivity", "onCreate, database isOpen=" + DatabaseManager.getInstance(this).openDb());
        }
        application = MyApplication.getInstance();

        cvFrame = findViewById(R.id.cvframe);
        cvTemplate = findViewById(R.id.cvtemplate);
        cvAlbum = findViewById(R.id.cvalbum);
        btnRateAsApp = findViewById(R.id.btnRateAsApp);
        btnShareApp = findViewById(R.id.btnShareApp);
        btnMore = findViewById(R.id.btnMore);
        btnPrivacy = findViewById(R.id.btnPrivacy);
        linear_native = findViewById(R.id.linear_native);

        // Must stay after the findViewById calls, because the ad callbacks change the visibility
        // of linear_native.
        loadNativeAd();

        sharedPreferences = getSharedPreferences("PohtoCollagePref", Context.MODE_PRIVATE);

        // Storing null for a key removes it, so once rateUs has written null under "true", that
        // key no longer passes this check on later launches.
        if (sharedPreferences.contains("rate")) {
            rateThisApp = sharedPreferences.getString("rate", null);
            Log.d("check sharedPref1", String.valueOf(rateThisApp));
        }
        if (sharedPreferences.contains("true")) {
            latterThisApp = sharedPreferences.getString("true", null);
            Log.d("check sharedPref2", String.valueOf(latterThisApp));
        }
        if (sharedPreferences.contains("no")) {
            noThisApp = sharedPreferences.getString("no", null);
            Log.d("check sharedPref2", String.valueOf(noThisApp));
        }
        if ("rateThisApp".equals(rateThisApp) || "latterThisApp".equals(latterThisApp) || "noThisApp".equals(noThisApp)) {


        }

        // Timer gate: any value other than "true" or empty (for example "false" during the
        // cooldown) opens the screen directly; "true" or empty sets "false", starts the 25 second
        // reset and shows the interstitial if one is loaded. Example: a first tap with "true"
        // shows an ad, while a second tap 10 seconds later finds "false" and opens the screen
        // straight away.
        cvFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (!application.getTimer().equals("true") && !application.getTimer().isEmpty()){
                        createFromFrame();
                    }else {

                        // Setting "false" blocks further ads until resetTimerAfterDelay sets
                        // "true" again after 25 seconds.
                        application.setTimer("false");
                        resetTimerAfterDelay();
                        if (application.mInterstitialAd.isLoaded()) {
                            application.mInterstitialAd.show();
                        }else {
                            createFromFrame();
                        }
                    }
                    // The listener is replaced on every card tap, so closing the ad runs the
                    // action of the card tapped last, and the next interstitial is requested at
                    // that moment; if getTimer throws, the catch only logs and nothing opens.
                    application.mInterstitialAd.setAdListener(new AdListener() {
                        public void onAdClosed() {
                            AdRequest adRequest = new AdRequest.Builder().build();
                            application.mInterstitialAd.loadAd(adRequest);
                            createFromFrame();
                        }
                    });
                }catch (Exception e){
                    Log.e("Error",String.valueOf(e));

                }
            }
        });

        // Same ad gate and listener swap as the frame card; only the action that runs differs.
        cvTemplate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (!application.getTimer().equals("true") && !application.getTimer().isEmpty()) {
                        createFromTemplate();
                    } else {
                        application.setTimer("false");

                        resetTimerAfterDelay();
                        if (application.mInterstitialAd.isLoaded()) {
                            application.mInterstitialAd.show();
                        }else {
                            createFromTemplate();
                        }
                    }
                    application.mInterstitialAd.setAdListener(new AdListener() {
                        public void onAdClosed() {
                            AdRequest adRequest = new AdRequest.Builder().build();
                            application.mInterstitialAd.loadAd(adRequest);
                            createFromTemplate();
                        }
                    });
                }catch (Exception e){
                    Log.e("Error",String.valueOf(e));

                }
            }
        });


        // Same ad gate as the other two cards, ending in showAlbum.
        cvAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    if (!application.getTimer().equals("true") && !application.getTimer().isEmpty()) {
                        showAlbum();
                    } else {
                        application.setTimer("false");
                        resetTimerAfterDelay();
                        if (application.mInterstitialAd.isLoaded()) {
                            application.mInterstitialAd.show();
                        }else {
                            showAlbum();
                        }
                    }

                    application.mInterstitialAd.setAdListener(new AdListener() {
                        public void onAdClosed() {
                            AdRequest adRequest = new AdRequest.Builder().build();
                            application.mInterstitialAd.loadAd(adRequest);
                            showAlbum();
                        }
                    });
                }catch (Exception e){
                    Log.e("Error",String.valueOf(e));

                }

            }
        });

        btnRateAsApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rateApp();
            }
        });

        btnShareApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareApp();
            }
        });
        btnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moreApp();
            }
        });

        btnPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                privacy();
            }
        });

    } //onCreate ends

    /**
     * Initializes the Mobile Ads SDK with the app id resource, then requests one native ad for the
     * native_banner unit; on success the ad is bound to the template view and its container is
     * shown, and on failure the container is hidden.
     */
    public void loadNativeAd(){
        TemplateView template = findViewById(R.id.my_template);
        MobileAds.initialize(this, getResources().getString(R.string.admob_app_id));
        AdLoader adLoader = new AdLoader.Builder(this, getResources().getString(R.string.native_banner))
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener(){
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        // The container is made visible both here and in onAdLoaded, so either
                        // callback is enough to reveal it.
                        linear_native.setVisibility(View.VISIBLE);
                        template.setNativeAd(unifiedNativeAd);
                    }
                })
                .withAdListener(new AdListener(){
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        linear_native.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAdLoaded() {
                        linear_native.setVisibility(View.VISIBLE);
                        super.onAdLoaded();
                    }
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                    }
                })
                .withNativeAdOptions(new NativeAdOptions.Builder()
                        .build())
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());

    }


    /**
     * If permissions are missing, the request is sent and nothing opens;
     * onRequestPermissionsResult does not retry, so the user has to tap the card again after
     * granting.
     */
    public void createFromFrame() {


        if (checkAndRequestPermissions()) {
            Intent intent = new Intent(MainPhotoFragment.this, TemplateActivity.class);
            intent.putExtra("frameImage", true);
            startActivity(intent);

        }


    }

    public void createFromTemplate() {


        if (checkAndRequestPermissions()) {
            Intent intent = new Intent(this, TemplateActivity.class);
            // TemplateActivity gets the integer extra "methodType" of 2, while the frame path
            // sends the boolean "frameImage" instead.
            intent.putExtra("methodType", 2);
            startActivity(intent);
        }


    }

    /**
     * Opens CreatedCollageFragment as an activity, under the same permission rule as the other
     * card actions.
     */
    public void showAlbum() {

        if (checkAndRequestPermissions()) {
            Intent i = new Intent(MainPhotoFragment.this, CreatedCollageFragment.class);
            startActivity(i);
        }

    }

    public void rateApp() {
        // Posted with a 100 ms delay; opens the store app through the market scheme and falls back
        // to the web details page when no activity can handle that scheme.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                android.net.Uri uri = android.net.Uri.parse("market://details?id=" + getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                // To count with Play market backstack, After pressing back button,
                // to taken back to our application, we need to add following flags to intent.
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            android.net.Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                }
            }
        }, 100);
    }

    public void shareApp() {
        // After 100 ms, sends a plain-text ACTION_SEND whose body is the app title plus a store
        // link built from the package name.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                Intent sharingIntent = new Intent();
                sharingIntent.setAction(Intent.ACTION_SEND);
                sharingIntent.putExtra(Intent.EXTRA_TEXT,
                        "Photo Collage : Photo Editor" +
                                "\n" + "\n " + " https://play.google.com/store/apps/details?id=" + getPackageName());
                sharingIntent.setType("text/plain");
                startActivity(sharingIntent);
            }
        }, 100);
    }

    public void moreApp() {
        // The web developer page is tried first; the market-scheme intent with its flags is used
        // only when that web intent has no handler.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                android.net.Uri uri = android.net.Uri.parse("market://search?q=pub:Example+Studio");
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            android.net.Uri.parse("https://play.google.com/store/apps/developer?id=Example+Studio")));
                } catch (ActivityNotFoundException e) {
                    startActivity(goToMarket);
                }
            }
        }, 100);
    }

    public void privacy() {
        // Opens the privacy policy screen after the same 100 ms delay as the other footer buttons.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                Intent intent = new Intent(getApplicationContext(), PrivacyPolicyActivity.class);
                startActivity(intent);
            }
        }, 100);

    }

    /**
     * Both buttons share one listener, so the caller tells them apart with the which argument;
     * only BUTTON_POSITIVE does anything in the one caller.
     */
    private void showDialogOK(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(this, R.style.CustomDialogTheme)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", okListener)
                .create()
                .show();
    }

    /**
     * Each ad-eligible card tap schedules one of these and nothing cancels them, so every pending
     * runnable sets the timer back to "true" 25000 ms after its own tap.
     */
    protected void resetTimerAfterDelay() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                application.setTimer("true");
            }
        }, 25000);
    }


    // check permission
    private static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 2000;

    /**
     * Returns true only when both storage permissions are granted. Otherwise it requests just the
     * missing ones with code 2000 and returns false; for example, write granted and read denied
     * requests only READ_EXTERNAL_STORAGE.
     */
    public boolean checkAndRequestPermissions() {
        int wExtstorePermission = ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int rExtstorePermission = ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE);

        List<String> listPermissionsNeeded = new ArrayList<>();
        if (wExtstorePermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (rExtstorePermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        }

        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }
        return true;
    }

    /**
     * Reacts only to code 2000 and only when it receives at least one result; an empty result
     * array, as after an interrupted request, does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case REQUEST_ID_MULTIPLE_PERMISSIONS: {
                // Both entries start at PERMISSION_GRANTED, so a permission absent from this
                // result counts as granted.
                HashMap<String, Integer> permissionResults = new HashMap<>();
                permissionResults.put(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                permissionResults.put(android.Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                if (grantResults.length > 0) {
                    // Relies on permissions and grantResults having matching length and order.
                    // Example: permissions [READ], results [DENIED] leaves WRITE at its default of
                    // granted and READ denied, so the denial branch runs.
                    for (int i = 0; i < permissions.length; i++)
                        permissionResults.put(permissions[i], grantResults[i]);
                    if (permissionResults.get(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || permissionResults.get(android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        // The rationale check returns false once the user has chosen not to be
                        // asked again, which leads to the settings toast instead of a new request.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) || ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            showDialogOK("Permission required for this app",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            switch (which) {
                                                case DialogInterface.BUTTON_POSITIVE:
                                                    // Re-requests the missing permissions from the
                                                    // dialog; a later grant still does not start the
                                                    // card action the user first tapped.
                                                    checkAndRequestPermissions();
                                                    break;
                                            }
                                        }
                                    });
                        } else {
                            Toast.makeText(this, "Go to settings and enable permissions", Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
                }
            }
        }
    }

    /**
     * Rating dialog from a custom layout. Exit removes the "true" key and closes every activity in
     * the task; Rate it stores "rateThisApp" and "noThisApp", removes "true", opens the store and
     * then closes the task.
     */
    public void rateUs() {
        View view = LayoutInflater.from(this).inflate(R.layout.ratedialog, null);
        android.app.AlertDialog.Builder alertdialog = new android.app.AlertDialog.Builder(this);
        alertdialog.setView(view);
        final android.app.AlertDialog mDialog = alertdialog.create();
        TextView tvExit = view.findViewById(R.id.tvExit);
        TextView tvRateit = view.findViewById(R.id.tvRateit);
        tvExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("true", null);
                // commit writes synchronously, so the key is removed before finishAffinity closes
                // the task.
                editor.commit();
                finishAffinity();
            }
        });
        tvRateit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // These values are read back in onCreate on the next launch, and onBackPressed
                // then exits directly without showing this dialog.
                editor.putString("rate", "rateThisApp");
                editor.putString("no", "noThisApp");
                editor.putString("true", null);
                editor.commit();

                android.net.Uri uri = android.net.Uri.parse("market://details?id=" + getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            android.net.Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                }
                finishAffinity();
            }
        });


        // A transparent window background lets the inflated layout's own background define what is
        // visible around the dialog.
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.show();
    }

    /**
     * First press arms the flag and shows a hint. A second press within 2 seconds finishes the
     * task when a rate or no value is stored, or shows rateUs when all three strings are null or
     * hold other values.
     */
    @Override
    public void onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            if ("rateThisApp".equals(rateThisApp) || "laterThisApp".equals(latterThisApp) || "noThisApp".equals(noThisApp)) {
                if ("laterThisApp".equals(latterThisApp)) {
                    rateUs();
                } else if ("noThisApp".equals(noThisApp) || "rateThisApp".equals(rateThisApp)) {
                    finishAffinity();
                }
            } else {
                rateUs();
            }
        } else {
            this.doubleBackToExitPressedOnce = true;
            Toast.makeText(getApplicationContext(), "Please click Again", Toast.LENGTH_SHORT).show();
            // Clears the flag after 2000 ms, so a press after that counts as a new first press.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);
        }
    }
}
