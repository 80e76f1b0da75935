package com.fennoro.onesignalsender;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.fennoro.onesignalsender.data.Items;
import com.fennoro.onesignalsender.data.SenderDbHelper;
import com.onesignal.api.OneSignalStandIn;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.ServerSocket;
import java.util.Map;

/**
 * The start, from the manifest's launcher entry, and sending a notification. With
 * -Donesignal.url set, the start sends to the stand-in found there (started with demo-app:demo-key).
 */
@RunWith(RobolectricTestRunner.class)
public class SendTest {

    private final String givenUrl = System.getProperty("onesignal.url");
    private OneSignalStandIn server;

    @Before
    public void startStandIn() throws Exception {
        server = new OneSignalStandIn(0, Map.of("demo-app", "demo-key"));
        System.setProperty("onesignal.url", server.url());
    }

    @After
    public void stopStandIn() {
        server.stop();
        if (givenUrl == null) {
            System.clearProperty("onesignal.url");
        } else {
            System.setProperty("onesignal.url", givenUrl);
        }
    }

    private static SendActivity sendScreen(String key) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SendActivity.class)
                .putExtra("appName", "Demo").putExtra("appId", "demo-app").putExtra("appKey", key);
        return Robolectric.buildActivity(SendActivity.class, intent).setup().get();
    }

    private static void type(SendActivity send, String title, String message, String url) {
        ((EditText) send.findViewById(R.id.titulo)).setText(title);
        ((EditText) send.findViewById(R.id.mensaje)).setText(message);
        ((EditText) send.findViewById(R.id.url_open)).setText(url);
        send.findViewById(R.id.send).performClick();
    }

    /** Waits for the "Result:" dialog and gives its message. */
    private static String result() throws InterruptedException {
        for (int i = 0; i < 500 && !(ShadowDialog.getLatestDialog() instanceof AlertDialog); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void launcherStartSendsANotification() throws Exception {
        if (givenUrl != null) {
            System.setProperty("onesignal.url", givenUrl);
        }
        Context context = RuntimeEnvironment.getApplication();
        new SenderDbHelper(context).insertItem(new Items("Demo", "demo-app", "demo-key"));
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        MainActivity main = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(MainActivity.class), launch)
                .setup().get();

        ListAddEditTest.row(main, 0).performClick();
        SendActivity send = ListAddEditTest.<SendActivity>next(main).get();
        assertEquals("Demo", ListAddEditTest.text(send.getWindow().getDecorView(), R.id.name_title));
        assertEquals("demo-key", ListAddEditTest.text(send.getWindow().getDecorView(), R.id.app_key));
        type(send, "Say \"hi\"", "Hello", "https://example.org");

        String answer = result();
        assertTrue(answer, answer.startsWith("{\"id\": "));
        if (givenUrl == null) {
            JSONObject sent = new JSONObject(server.accepted.get(0));
            assertEquals("demo-app", sent.getString("app_id"));
            assertEquals("Say \"hi\"", sent.getJSONObject("headings").getString("en"));
            assertEquals("Hello", sent.getJSONObject("contents").getString("en"));
        }
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(send.isFinishing());
    }

    @Test
    public void invalidFieldsSendNothing() throws Exception {
        SendActivity send = sendScreen("demo-key");
        type(send, "", "", "");
        assertEquals("You must fill the field Title",
                ((EditText) send.findViewById(R.id.titulo)).getError().toString());
        assertEquals("You must fill the field Message",
                ((EditText) send.findViewById(R.id.mensaje)).getError().toString());

        type(send, "Title", "Message", "www.example.org");
        assertEquals(send.getString(R.string.url_validation),
                ((EditText) send.findViewById(R.id.url_open)).getError().toString());
        assertNull(((EditText) send.findViewById(R.id.titulo)).getError());
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(server.accepted.isEmpty());
    }

    @Test
    public void dialogShowsServerErrorOrNoConnection() throws Exception {
        type(sendScreen("wrong-key"), "Title", "Message", "");
        String answer = result();
        assertTrue(answer, answer.startsWith("{\"errors\": [\"Authorization is not Basic"));

        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        System.setProperty("onesignal.url", "http://127.0.0.1:" + closedPort + "/api/v1/notifications");
        ShadowDialog.reset();
        type(sendScreen("demo-key"), "Title", "Message", "");
        assertEquals("Check your Internet Connection", result());
        assertTrue(server.accepted.isEmpty());
    }
}
