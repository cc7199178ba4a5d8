/*
 * Shows AppItem entries as cards with a rounded icon, an HTML-rendered title and a truncated HTML
 * description. getView inflates a new card for every position and fills it through the shared
 * AQuery loader. getItem goes through getApp, so callers receive a typed AppItem from the same
 * list the constructor gave to the superclass.
 */
package pt.rentalor.lumbliv;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class AppCardAdapter extends ArrayAdapter {
    final Context context;
    final ArrayList<AppItem> apps;
    /**
     * One options object is shared by every row. The constructor sets round 15 and targetWidth 95,
     * so every icon is rounded and scaled to a 95-pixel width.
     */
    com.androidquery.callback.ImageOptions imageOptions = new com.androidquery.callback.ImageOptions();


    com.androidquery.AQuery imageLoader;




    @Override
    public Object getItem(int i){return getApp(i);}

    public AppCardAdapter(Context c, int resourceId, ArrayList<AppItem> list, com.androidquery.AQuery imageLoader){
        super(c, resourceId, list);
        apps = list;
        context = c;
        this.imageLoader = imageLoader;
        imageOptions.round = 15;
        imageOptions.targetWidth = 95;

    }

    public AppItem getApp(int position) {
        return (AppItem) super.getItem(position);
    }

    /**
     * convertView is ignored, so scrolling inflates a fresh card each time instead of reusing old
     * rows.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // 1. Create inflater
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // 2. Get rowView from inflater
        View rowView = inflater.inflate(R.layout.minhas_apps_card, parent, false);

        // This reads the apps field, which is the same list passed to super, so it matches
        // getApp(position).
        AppItem o = apps.get(position);

        // A null entry leaves the card with the layout's default contents.
        if (o != null) {
            TextView titulo = (TextView)rowView.findViewById(R.id.tv_titulo_card);
            TextView desc = (TextView)rowView.findViewById(R.id.tv_desc_card);
            ImageView imagem = (ImageView)rowView.findViewById(R.id.iv_card);


            imageLoader.id(imagem).image(apps.get(position).iconUrl,imageOptions);
            imageLoader.id(titulo).text(Html.fromHtml(apps.get(position).title), true);
            // The description is cut through AppUtils.truncate with a limit of 140 before it is
            // parsed as HTML.
            imageLoader.id(desc).text(Html.fromHtml(AppUtils.truncate(apps.get(position).description, 140)), true);

        }

        return rowView;

    }


}
