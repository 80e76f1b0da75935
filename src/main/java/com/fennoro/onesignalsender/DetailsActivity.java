package com.fennoro.onesignalsender;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.fennoro.onesignalsender.data.Items;
import com.fennoro.onesignalsender.data.SenderDbHelper;

/**
 * Adds a new app, or changes a stored one when a long "itemId" extra names it.
 */
public class DetailsActivity extends AppCompatActivity {

    SenderDbHelper dbHelper;
    long itemId;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);

        dbHelper = new SenderDbHelper(DetailsActivity.this);

        final EditText name = (EditText) findViewById(R.id.edit_name);
        final EditText appId = (EditText) findViewById(R.id.edit_app_id);
        final EditText appKey = (EditText) findViewById(R.id.edit_app_key);

        // MainActivity's add button puts an int, which getLongExtra does not read: a new app.
        itemId = getIntent().getLongExtra("itemId", -1);
        if (itemId != -1) {
            Cursor cursor = dbHelper.readItem(itemId);
            if (cursor.moveToFirst()) {
                name.setText(cursor.getString(cursor.getColumnIndex("name")));
                appId.setText(cursor.getString(cursor.getColumnIndex("app")));
                appKey.setText(cursor.getString(cursor.getColumnIndex("key")));
            }
            cursor.close();
        }

        Button saveButton = (Button) findViewById(R.id.save);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isAllOk = true;
                // Each check runs even after an earlier one fails, as on the send screen.
                if (!SendActivity.checkIfValueSet(name, getString(R.string.app_name_field))) { isAllOk = false; }
                if (!SendActivity.checkIfValueSet(appId, getString(R.string.app_id_field))) { isAllOk = false; }
                if (!SendActivity.checkIfValueSet(appKey, getString(R.string.app_key_field))) { isAllOk = false; }

                if (isAllOk) {
                    String stringName = name.getText().toString();
                    String stringId = appId.getText().toString();
                    String stringKey = appKey.getText().toString();
                    if (itemId == -1) {
                        dbHelper.insertItem(new Items(stringName, stringId, stringKey));
                    } else {
                        dbHelper.updateItem(itemId, stringName, stringId, stringKey);
                    }
                    finish();
                }
            }
        });
    }
}
