package av.photocollage.grid;

import android.app.Application;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * The app's Application: holds the interstitial shown before the home screen's cards open and the
 * timer that gates it. An empty timer allows an ad; "false" blocks it until it is "true" again.
 */
public class MyApplication extends Application {
    private static MyApplication instance;
    public InterstitialAd mInterstitialAd;
    private String timer = "";

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public String getTimer() {
        return timer;
    }

    public void setTimer(String timer) {
        this.timer = timer;
    }
}
