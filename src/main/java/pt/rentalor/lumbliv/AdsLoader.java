/*
 * Builds a horizontally scrolling strip of promoted apps inside a given frame and makes each entry
 * open its app. showAds inflates the scroll container and attaches it to the frame. It then
 * inflates one row per AppItem, loading the icon through the passed AQuery loader and filling in
 * the title and rating. A tap starts the intent from AppUtils.buildAppIntent and records the click
 * with AppBrain's click tracker. The final child count is logged through the static
 * SlidingAdMenu.logger, which must be non-null when this runs.
 */
package pt.rentalor.lumbliv;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.appbrain.AppBrain;

import java.util.ArrayList;

public class AdsLoader{

    private Context context;

    public void showAds(final Activity activity, FrameLayout frame_ads, final ArrayList<AppItem> apps, com.androidquery.AQuery imageLoader){

        // The context comes from the image loader rather than the activity, and here it is used
        // only to get the inflater.
        context = imageLoader.getContext();

        LayoutInflater mLayoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        HorizontalScrollView ads_layout = (HorizontalScrollView)mLayoutInflater.inflate(R.layout.ads_layout, null);
        frame_ads.setVisibility(View.VISIBLE);
        final LinearLayout lin = (LinearLayout) ads_layout.findViewById(R.id.ads_layout_lin);
        frame_ads.addView(ads_layout);
        for (final AppItem app : apps) {
            LinearLayout ads_layout_item = (LinearLayout)mLayoutInflater.inflate(R.layout.ads_layout_item, null);
            ImageView ads_lay_iv = (ImageView)ads_layout_item.findViewById(R.id.ads_lay_iv);
            TextView ads_lay_tv = (TextView)ads_layout_item.findViewById(R.id.ads_lay_tv);
            RatingBar ads_lay_rb = (RatingBar)ads_layout_item.findViewById(R.id.ads_lay_rb);

            // AQuery's image(url, memCache, fileCache) skips the memory cache and keeps the file
            // cache.
            imageLoader.id(ads_lay_iv).image(app.iconUrl, false, true);
            ads_lay_tv.setText(app.title);
            ads_lay_rb.setRating(app.rating);
            ads_layout_item.setClickable(true);
            ads_layout_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Because app is a final loop variable, each listener captures its own item,
                    // so row 3 opens the third app's package.
                    activity.startActivity(AppUtils.buildAppIntent(activity, app.packageName));
                    AppBrain.getClickTracker().recordClick(app.packageName, 1);
                }
            });
            lin.addView(ads_layout_item);

        }
        // The count equals apps.size(), so an empty list still attaches an empty strip and logs 0.
        SlidingAdMenu.logger.log("Scrloa ads size: " + lin.getChildCount());
    }

}
