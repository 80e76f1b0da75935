/*
 * Fills the shared list_item layout for MainActivity's list of saved apps. Each row shows name,
 * app id and key, hides the title labels, and draws a round badge holding the name's first letter
 * in the accent colour. newView inflates a row and bindView fills it from the cursor's current
 * position. A tap hands the row's _id and its three text values to MainActivity, so it can open
 * the send screen without querying again.
 */
package com.fennoro.onesignalsender;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;

public class ItemCursorAdapter2 extends CursorAdapter {

    private final MainActivity activity;
    ColorGenerator generator = ColorGenerator.DEFAULT;

    public ItemCursorAdapter2(MainActivity context, Cursor c) {
        super(context, c, 0);
        activity = context;

    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
        return LayoutInflater.from(context).inflate(R.layout.list_item, viewGroup, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        TextView nameTextView = (TextView) view.findViewById(R.id.app_name);
        TextView idTextView = (TextView) view.findViewById(R.id.app_id);
        TextView keyTextView = (TextView) view.findViewById(R.id.app_key);

        // Hides the title labels that ItemCursorAdapter shows, because this list displays values
        // only.
        ViewGroup group = (ViewGroup) view.findViewById(R.id.titulos_layout);
        group.setVisibility(View.GONE);

        // Extract properties from cursor
        final String name = cursor.getString(cursor.getColumnIndex("name"));
        final String appId = cursor.getString(cursor.getColumnIndex("app"));
        final String appKey = cursor.getString(cursor.getColumnIndex("key"));

        // The name must be non-empty: charAt(0) throws on an empty string, and a null name fails
        // before that. For example, "Shop" gives the badge letter "S".
        String firstLetter = String.valueOf(cursor.getString(cursor.getColumnIndex("name")).charAt(0));

        TextDrawable drawable = TextDrawable.builder()
                .buildRound(firstLetter, ContextCompat.getColor(context, R.color.colorAccent));

        ImageView image = (ImageView) view.findViewById(R.id.image_view);
        image.setImageDrawable(drawable);

        // Populate fields with extracted properties
        nameTextView.setText(name);
        idTextView.setText(String.valueOf(appId));
        keyTextView.setText( appKey );

        final long id = cursor.getLong(cursor.getColumnIndex("_id"));

        // Name, app id and key are final locals, so the click sends this row's values and not
        // those of whatever row the cursor points at later.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.clickOnViewItem(id, name, appId, appKey);
            }
        });

    }



}
