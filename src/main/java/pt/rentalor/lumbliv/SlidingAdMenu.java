/*
 * SlidingMenu subclass that also listens for ad callbacks. showApps reveals frame_ads in the
 * activity and fills it through AdsLoader. toggle pauses the banner AdView, if there is one,
 * before toggling. The static logger is what AdsLoader logs through. showApps and addViewToTopo
 * look up views through the activity field, so it must be non-null.
 */
package pt.rentalor.lumbliv;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;

public class SlidingAdMenu extends SlidingMenu implements AdsCallbacks.Listener {

    private AdView adView;



    public static AdsCallbacks.Listener logger;
    Activity activity;

    protected SlidingAdMenu() {
        super((Activity) null, 0);
    }

    @Override
    public void toggle(){
        if (adView != null) {
            adView.pause();
        }
        super.toggle();
    }

    @Override
    public void showApps(ArrayList<AppItem> apps, com.androidquery.AQuery imageLoader){
        FrameLayout frame_ads =  (FrameLayout)activity.findViewById(R.id.frame_ads);
        // AdsLoader also makes the frame visible, so this line and that one do the same thing.
        frame_ads.setVisibility(View.VISIBLE);

        AdsLoader adsTask = new AdsLoader();
        adsTask.showAds(activity,frame_ads,apps,imageLoader);

    }

    public void addViewToTopo(View v){


        LinearLayout lin_banner = (LinearLayout)activity.findViewById(R.id.lin_banner);
        // Views are appended, so repeated calls stack banners in lin_banner.
        lin_banner.addView(v);

    }

    @Override
    public void log(String msg){
        // The body is empty, so logged messages are dropped whether or not activity is set.
        if(activity!=null){

        }
    }


}
