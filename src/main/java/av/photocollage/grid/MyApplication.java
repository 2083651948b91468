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
    public InterstitialAd mInterstitialAd1;
    private String timer = "";

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        mInterstitialAd1 = new InterstitialAd(this);
        mInterstitialAd1.setAdUnitId(getString(R.string.interstitial));
        mInterstitialAd1.loadAd(new AdRequest.Builder().build());
    }

    public String getTimer() {
        return timer;
    }

    public void setTimer(String timer) {
        this.timer = timer;
    }
}
