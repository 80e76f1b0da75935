/*
 * Binds database rows into the shared list_item layout for DBActivity. Each row shows an entry's
 * name, app id and key with their titles and an edit marker, and the icon is hidden. CursorAdapter
 * calls newView to inflate a row and bindView to fill it from the cursor's current position. A tap
 * on a row passes that row's _id back to the owning activity.
 */
package com.fennoro.onesignalsender;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

public class ItemCursorAdapter extends CursorAdapter {
    private final DBActivity activity;

    public ItemCursorAdapter(DBActivity context, Cursor c) {
        // Flags 0 register no content observer and turn off auto-requery, so the list changes only
        // when a new cursor is supplied.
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


        // Rows can be recycled views, so visibility is set on every bind rather than once in
        // newView. ItemCursorAdapter2 configures the same layout the other way round.
        TextView title = (TextView) view.findViewById( R.id.id_title );
        title.setVisibility( View.VISIBLE );

        title = (TextView) view.findViewById( R.id.key_title );
        title.setVisibility( View.VISIBLE );

        TextView keyTextView = (TextView) view.findViewById( R.id.app_key );
        keyTextView.setVisibility( View.VISIBLE );

        ViewGroup image_edit = (ViewGroup) view.findViewById( R.id.edit_image );
        image_edit.setVisibility( View.VISIBLE );

        ViewGroup image = (ViewGroup) view.findViewById( R.id.icon );
        image.setVisibility( View.GONE );

        // Extract properties from cursor
        String name = cursor.getString(cursor.getColumnIndex("name"));
        String appId = cursor.getString(cursor.getColumnIndex("app"));
        String appkey = cursor.getString(cursor.getColumnIndex("key"));

        // Populate fields with extracted properties

        nameTextView.setText(name);
        idTextView.setText(String.valueOf( appId ));
        keyTextView.setText( appkey );

        // CursorAdapter requires an _id column. The value is captured as final so the click
        // listener keeps this row's id after the cursor moves on.
        final long id = cursor.getLong(cursor.getColumnIndex("_id"));

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.clickOnViewItem(id);
            }
        });

    }
}
