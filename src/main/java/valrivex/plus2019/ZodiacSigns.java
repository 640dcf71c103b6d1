/*
 * Shows a zodiac-sign screen with a banner ad and a preloaded interstitial ad, and opens a daily
 * horoscope for the tapped sign. Each clickable view's tag is passed as the "key" extra to
 * DailyHoroscope, but only when a Wi-Fi or mobile network reports being connected. Every return
 * from that screen triggers the interstitial and a reload, so ads appear between horoscope views.
 * A separate handler opens the privacy policy page in an external viewer.
 */
package valrivex.plus2019;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;

public class ZodiacSigns extends AppCompatActivity {
    AdView mAdView;
    AdRequest adRequest;
    private InterstitialAd mInterstitialAd;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Opened by policy through an ACTION_VIEW intent.
     */
    String url = "https://privacy-policy.example/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.horoscope_astrology);

        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(this.getResources().getString(R.string.addmob_interstitial));
        // Loaded here so an ad can be ready by the time the first horoscope returns.
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mAdView = findViewById(R.id.anunt);
        adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        AppRater.app_launched(this, 1);

    }

    public void onClick(View view) {
        // Each view wired to this handler needs a tag, because its text becomes the horoscope key
        // and a missing tag fails at toString.
        onImageClick(view.getTag().toString());
    }

    public void policy(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] netInfo = conMgr.getAllNetworkInfo();
        boolean wifiAvailable = false;
        boolean mobileAvailable = false;
        // Only entries typed WIFI or MOBILE are checked, so a connection of any other type counts
        // as offline here.
        for (NetworkInfo netInf : netInfo) {
            if (netInf.getTypeName().equalsIgnoreCase("WIFI"))
                if (netInf.isConnected())
                    wifiAvailable = true;
            if (netInf.getTypeName().equalsIgnoreCase("MOBILE"))

                if (netInf.isConnected())
                    mobileAvailable = true;
        }
        return wifiAvailable || mobileAvailable;
    }


    public void onImageClick(String tag) {
        if (isNetworkAvailable()) {
            Intent i = new Intent(this, DailyHoroscope.class);
            i.putExtra("key", tag);
            // The request code is not checked on return, so finishing DailyHoroscope in any way
            // leads to the interstitial.
            startActivityForResult(i, 0);
        } else {
            Toast.makeText(getApplicationContext(), "No Internet Connection...", 2000).show();
        }
    }

    // Returning from a horoscope shows the interstitial and preloads the next one.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        AppRater.app_launched(this, 0);
        mInterstitialAd.show();
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }


}
