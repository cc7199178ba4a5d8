/*
 * Loads the app list in onCreate, using the language from R.string.linguagem, and acts as its own
 * listener. showApps fills the ListView through an AppCardAdapter and wires taps to
 * openResultActivity. Both a success and a failure end in onResult. onResult and
 * openResultActivity have empty bodies here, so results and taps do nothing unless a subclass
 * overrides them.
 */
package pt.rentalor.lumbliv;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.androidquery.AQuery;

import java.util.ArrayList;

/**
 * Lists the maker's apps as cards; a tap on a card goes to openResultActivity.
 */
public class MinhasApps extends Activity implements AdsCallbacks.Listener {

    ListView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.minhas_apps);
        list = (ListView) findViewById(R.id.lv_minhas_apps);
        findViewById(R.id.bt_voltar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClick(v);
            }
        });
        AdsCallbacks.loadApps(new AQuery(this), getString(R.string.linguagem), this);
    }

    @Override
    public void showApps(final ArrayList<AppItem> apps, AQuery imageLoader) {
        final AppCardAdapter adapter = new AppCardAdapter(this, R.layout.minhas_apps_card, apps, imageLoader);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openResultActivity(adapter.getApp(position).packageName);
            }
        });
        // A successful load always reports "ok"; a failed one reports the log text through log
        // instead.
        onResult("ok");
    }

    @Override
    public void log(String msg) {
        onResult(msg);
    }

    public void onResult(String rawResult) {
    }

    protected void openResultActivity(String pkgName) {
    }

    /**
     * The banner is inserted at index 0, ahead of any views already in lin_banner.
     */
    public void addBanner(View banner) {
        ((LinearLayout) findViewById(R.id.lin_banner)).addView(banner, 0);
    }

    protected void onViewClick(View v) {
        if (v.getId() == R.id.bt_voltar)
            finish();
    }
}
