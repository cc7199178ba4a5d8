/*
 * Keeps a shared image cache and the Facebook ad views for its subclasses. onCreate replaces
 * AppGlobals.cache with an AQuery bound to this activity. loadBanner puts a banner into the
 * layout's linAdsInicial container and then starts loading an interstitial. showInterstitial shows
 * that interstitial only once it has loaded, and otherwise starts a new load.
 */
package pt.rentalor.imagensfrases;

import android.os.Bundle;
import android.os.Handler;
import android.widget.LinearLayout;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;

import pt.rentalor.imagensfrases.outros.AppGlobals;
import pt.rentalor.lumbliv.FacebookLinks;

public class AdsActivity extends BaseActivity {
    public InterstitialAd interstitialAd;
    public AdView bannerAd;

    // Get a handler that can be used to post to the main thread
    final Handler handler = new Handler();
    protected boolean adsEnabled=false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The field is read through the class, so each new instance of this activity replaces the
        // previous cache.
        AppGlobals.cache = new com.androidquery.AQuery(this);
    }

    public void openFacebookPage() {
        startActivity(FacebookLinks.getPageIntent(this, getString(R.string.fb_page_id)));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void loadInterstitial() {
        interstitialAd = new InterstitialAd(this, "YOUR_INTERSTITIAL_PLACEMENT_ID");
        interstitialAd.loadAd();
    }

    public void showInterstitial() {
        // A null ad means neither loadBanner nor loadInterstitial has run yet, and the call does
        // nothing. An ad that is not loaded yet is replaced by a fresh request instead of being
        // shown.
        if (interstitialAd != null) {
            if (interstitialAd.isAdLoaded())
                interstitialAd.show();
            else
                loadInterstitial();
        }

    }

    public void loadBanner() {
        try {
            bannerAd = new AdView(this, "YOUR_BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
            // The current layout must contain linAdsInicial. If it does not, addView fails and the
            // catch below reports it, and loadInterstitial never runs.
            LinearLayout container = (LinearLayout) findViewById(R.id.linAdsInicial);
            container.addView(bannerAd);
            bannerAd.loadAd();
            loadInterstitial();
        } catch (Exception e) {
            e.printStackTrace();
            // onMessage is empty in BaseActivity, so only a subclass that overrides it sees this
            // text.
            onMessage("Erro StartAds: " + e.getMessage());
        }

    }
}
