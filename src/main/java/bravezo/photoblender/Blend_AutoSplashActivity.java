package bravezo.photoblender;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import dummyapps.AppState;

/**
 * Splash screen: shows the app name in the header font, starts loading an interstitial ad, then
 * hands over to Blender_Main_Activity after a fixed delay.
 */
public class Blend_AutoSplashActivity extends Activity {
    TextView headerText;
    private InterstitialAd interstitialAd;
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blender_autosplash);

        overridePendingTransition(R.anim.slideinleft, R.anim.slideoutleft);
        headerText = findViewById(R.id.textheader);
        Typeface myTypeface = Typeface
                .createFromAsset(this.getAssets(), "header.ttf");
        headerText.setTypeface(myTypeface);
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.full));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
        headerText.setText(AppState.appName);


        // After 6000 ms (6 seconds) the next screen is started and this one finished, unless the
        // splash is destroyed first. The ad is shown only if it finished loading in that window;
        // otherwise it is skipped.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(getApplicationContext(),Blender_Main_Activity.class));
                Blend_AutoSplashActivity.this.finish();
                // Checked after startActivity, so a loaded ad appears on top of the start screen.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
            }
        }, 6000);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
