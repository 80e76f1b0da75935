package com.fennoro.onesignalsender;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.fennoro.onesignalsender.data.Items;
import com.fennoro.onesignalsender.data.SenderDbHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

/** List the stored apps, add one, edit them. */
@RunWith(RobolectricTestRunner.class)
public class ListAddEditTest {

    /** Starts the activity that {@code from} asked for last, with the intent it gave. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> ActivityController<T> next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    static View row(Activity activity, int position) {
        ListView list = activity.findViewById(R.id.list_view);
        return list.getAdapter().getView(position, null, list);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void listShowsStoredAppsOrTheEmptyView() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.empty_view).getVisibility());

        SenderDbHelper dbHelper = new SenderDbHelper(main);
        dbHelper.insertItem(new Items("Alpha", "id-a", "key-a"));
        dbHelper.insertItem(new Items("beta", "id-b", "key-b"));
        controller.pause().resume();

        ListView list = main.findViewById(R.id.list_view);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(View.GONE, main.findViewById(R.id.empty_view).getVisibility());
        View second = row(main, 1);
        assertEquals("beta", text(second, R.id.app_name));
        assertEquals("id-b", text(second, R.id.app_id));
        assertEquals(View.GONE, second.findViewById(R.id.app_key).getVisibility());
        assertTrue(((ImageView) second.findViewById(R.id.image_view)).getDrawable() instanceof TextDrawable);
    }

    @Test
    public void addButtonStoresAFilledAppOnly() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        ArrayList<View> buttons = new ArrayList<>();
        main.getWindow().getDecorView().findViewsWithText(buttons, "Add", View.FIND_VIEWS_WITH_TEXT);
        buttons.get(0).performClick();

        DetailsActivity details = ListAddEditTest.<DetailsActivity>next(main).get();
        EditText name = details.findViewById(R.id.edit_name);
        assertEquals("", name.getText().toString());
        ((EditText) details.findViewById(R.id.edit_app_id)).setText("id-1");
        ((EditText) details.findViewById(R.id.edit_app_key)).setText("key-1");
        details.findViewById(R.id.save).performClick();
        assertEquals("You must fill the field App name", name.getError().toString());
        assertFalse(details.isFinishing());
        assertEquals(0, new SenderDbHelper(main).readItems().getCount());

        name.setText("First");
        details.findViewById(R.id.save).performClick();
        assertTrue(details.isFinishing());
        controller.pause().resume();
        assertEquals("First", text(row(main, 0), R.id.app_name));
    }

    @Test
    public void dbEntryAppearsAndEditsAStoredApp() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        Toolbar bar = main.getWindow().getDecorView().findViewById(android.support.v7.appcompat.R.id.action_bar);
        assertFalse(bar.getMenu().findItem(R.id.db).isVisible());

        new SenderDbHelper(main).insertItem(new Items("Old", "id-1", "key-1"));
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(bar.getMenu().findItem(R.id.db).isVisible());

        shadowOf(main).clickMenuItem(R.id.db);
        ActivityController<DBActivity> dbController = next(main);
        View row = row(dbController.get(), 0);
        assertEquals("key-1", text(row, R.id.app_key));
        row.performClick();

        DetailsActivity details = ListAddEditTest.<DetailsActivity>next(dbController.get()).get();
        EditText name = details.findViewById(R.id.edit_name);
        assertEquals("Old", name.getText().toString());
        assertEquals("key-1", ((EditText) details.findViewById(R.id.edit_app_key)).getText().toString());
        name.setText("New");
        details.findViewById(R.id.save).performClick();
        assertTrue(details.isFinishing());

        dbController.pause().resume();
        assertEquals("New", text(row(dbController.get(), 0), R.id.app_name));
        controller.pause().resume();
        assertEquals("New", text(row(main, 0), R.id.app_name));
        assertEquals(1, new SenderDbHelper(main).readItems().getCount());
    }
}
