/*
 * Home screen that lists saved apps from SenderDbHelper and lets the user open the send screen for
 * one of them. onCreate loads an ad, builds an ItemCursorAdapter2 over readItems and attaches an
 * empty view. onResume reads a fresh cursor each time the screen comes back, so entries added
 * elsewhere appear. hasMenu is set from the row count and decides whether the db menu entry, which
 * opens DBActivity, is shown. Row taps arrive through clickOnViewItem, which forwards the row's
 * values to SendActivity as intent extras.
 */
package com.fennoro.onesignalsender;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.fennoro.onesignalsender.data.SenderDbHelper;

public class MainActivity extends AppCompatActivity {

    ItemCursorAdapter2 adapter;
    SenderDbHelper dbHelper;
    int lastVisibleItem = 0;
    public boolean hasMenu = false;
    private AdView mAdView;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        MobileAds.initialize(this, getString( R.string.ad_id));

        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        dbHelper = new SenderDbHelper(MainActivity.this);

        // Find the ListView which will be populated with the Apps data
        final ListView listView = (ListView) findViewById(R.id.list_view);

        View emptyView = findViewById( R.id.empty_view);
        // With no rows the list is hidden and empty_view is shown in its place.
        listView.setEmptyView( emptyView);

        Cursor cursor = dbHelper.readItems();
        // Setup cursor adapter using cursor from last step
        adapter = new ItemCursorAdapter2( this, cursor );

        // hasMenu follows the row count; onResume recomputes it and rebuilds the menu, so the
        // first item added later shows the DB entry.
        if (cursor != null && cursor.getCount() > 0) {
            hasMenu = true;
        }

        // Attach cursor adapter to the ListView
        listView.setAdapter(adapter);
        cursor.close();

    }

    @Override
    protected void onResume() {
        super.onResume();
        Cursor cursor = dbHelper.readItems();
        // Zero rows gives false, so the db entry disappears again once every app has been removed.
        hasMenu = cursor.getCount() > 0;
        invalidateOptionsMenu();
        // changeCursor closes the cursor it replaces.
        adapter.changeCursor( cursor );
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Swapping in null closes the adapter's current cursor when the screen is destroyed.
        adapter.changeCursor( null );
    }

    /**
     * The extra keys must match the names SendActivity reads with getStringExtra: appName, appId
     * and appKey.
     */
    public void clickOnViewItem(long id, String name, String appId, String appKey) {
        Intent intent = new Intent( MainActivity.this, SendActivity.class);
        intent.putExtra("itemId", id);
        intent.putExtra("appName", name);
        intent.putExtra("appId", appId);
        intent.putExtra("appKey", appKey);
        startActivity( intent );
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate( R.menu.menu_main, menu );
        MenuItem db = menu.findItem(R.id.db);
        // This only ever switches the item on; when hasMenu is false the item keeps the visibility
        // defined in menu_main.
        if ( hasMenu ) {
            db.setVisible( true );
        }
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {

        // Unknown items go to the superclass, so the default handling still runs for them.
        boolean handled = false;
        switch (item.getItemId()) {
            case R.id.db:
                Intent intent = new Intent(MainActivity.this, DBActivity.class);
                startActivity(intent);
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    public void onClick(View v) {
        Intent intent = new Intent(this, DetailsActivity.class);
        intent.putExtra("itemId", android.R.attr.id);
        startActivity(intent);
    }


}
