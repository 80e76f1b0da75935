package com.fennoro.onesignalsender;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;

import com.fennoro.onesignalsender.data.SenderDbHelper;

/**
 * Lists the stored apps in editable form; tapping one opens DetailsActivity to change it.
 */
public class DBActivity extends AppCompatActivity {

    ItemCursorAdapter adapter;
    SenderDbHelper dbHelper;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_db);

        dbHelper = new SenderDbHelper(DBActivity.this);

        ListView listView = (ListView) findViewById(R.id.list_view);
        adapter = new ItemCursorAdapter(this, null);
        listView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rows are read again on every resume so items changed in DetailsActivity show up.
        adapter.changeCursor(dbHelper.readItems());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        adapter.changeCursor(null);
    }

    public void clickOnViewItem(long id) {
        Intent intent = new Intent(DBActivity.this, DetailsActivity.class);
        intent.putExtra("itemId", id);
        startActivity(intent);
    }
}
