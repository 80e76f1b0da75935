/*
 * Lets the user compose a push notification for one saved app and posts it as JSON to the
 * OneSignal notifications endpoint. onCreate shows the app name, id and REST key received in the
 * intent. The send button reads the form, validates the title, the message and the optional URL,
 * and if all pass starts a toPost task with fifteen positional strings. toPost disables the button
 * and shows a progress dialog, then builds and sends the request on a background thread. It then
 * re-enables the button and shows the server's response, or a connection message when none was
 * read, in a dialog whose OK button closes the screen.
 */
package com.fennoro.onesignalsender;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

public class SendActivity extends AppCompatActivity {

    private AdView mAdView;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send);

        setTitle( "Send Message" );

        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // Data received from the intent extras
        String nameApp = getIntent().getStringExtra("appName"); // App alias
        String idApp = getIntent().getStringExtra("appId"); // App ID
        String keyApp = getIntent().getStringExtra("appKey"); // App REST Api KEY

        // Find all views in the layout
        TextView title = (TextView) findViewById( R.id.name_title);
        TextView id = (TextView) findViewById( R.id.app_id);
        TextView key = (TextView) findViewById( R.id.app_key);

        Button sendButton = (Button) findViewById(R.id.send);

        title.setText( nameApp );
        id.setText(idApp);
        key.setText( keyApp );

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Fields are read on each click, so edits made after a failed validation are
                // picked up by the next press.
                EditText titulo = (EditText) findViewById(R.id.titulo);
                final String string_titulo = titulo.getText().toString();

                EditText mensaje = (EditText) findViewById(R.id.mensaje);
                final String string_mensaje = mensaje.getText().toString();

                EditText segmento = (EditText) findViewById(R.id.segmento);
                final String string_segmento = segmento.getText().toString();

                EditText collapse = (EditText) findViewById(R.id.collapse);
                final String string_collapse = collapse.getText().toString();

                EditText url = (EditText) findViewById(R.id.url_open);
                final String url_open = url.getText().toString();

                EditText largeIcon = (EditText) findViewById(R.id.large_icon_url);
                final String largeIconUrl = largeIcon.getText().toString();

                EditText key1Text = (EditText) findViewById(R.id.key1);
                final String key1 = key1Text.getText().toString();

                EditText value1text = (EditText) findViewById(R.id.value1);
                final String value1 = value1text.getText().toString();

                EditText key2Text = (EditText) findViewById(R.id.key2);
                final String key2 = key2Text.getText().toString();

                EditText value2text = (EditText) findViewById(R.id.value2);
                final String value2 = value2text.getText().toString();

                CheckBox chkAndroid = (CheckBox) findViewById(R.id.isAndroid);
                boolean sendAndroid = chkAndroid.isChecked();
                // Each platform flag travels as the string "1" or "0" because the task accepts
                // only strings. doInBackground turns it back into a boolean by comparing with "1".
                String mAndroid = "0";
                String mIos = "0";
                String mWeb = "0";
                if (sendAndroid) { mAndroid = "1"; }

                CheckBox chkIos = (CheckBox) findViewById(R.id.isIos);
                boolean sendIos = chkIos.isChecked();
                if (sendIos) { mIos = "1"; }

                CheckBox chkWeb = (CheckBox) findViewById(R.id.isWeb);
                boolean sendWeb = chkWeb.isChecked();
                if (sendWeb) { mWeb = "1"; }

                // All three checks run even after one fails, so every invalid field gets its error
                // mark from a single press.
                boolean isAllOk = true;
                if (!checkIfValueSet( titulo, getString(R.string.title_validation) )) {
                    isAllOk = false;
                }

                if (!checkIfValueSet( mensaje, getString( R.string.message_validation))) { isAllOk = false; }

                if (url_open.matches( "^(https?|ftp)://.*$" ) || url_open.isEmpty()) {
                    Log.i("URL Validation: ", " OK Start with http");
                } else {
                    Log.i("URL: ", "Not valid!");
                    url.setError( getString( R.string.url_validation ) );
                    isAllOk = false;
                }

                if (isAllOk) {

                    // Order matters: doInBackground reads these entries by index 0 to 14, so
                    // moving one changes which JSON field it fills.
                    new toPost().execute(new String[]{
                            string_titulo, // Title
                            string_mensaje, // Body: contains Message
                            string_segmento, // Target: Segment
                            idApp, // App id
                            keyApp, // App REST api key, without 'Basic '
                            url_open, // Url to open click on notification
                            mAndroid, // Can send to android
                            mIos,  // Can send to iOs
                            mWeb, // Can send to Desktop PC
                            string_collapse, // colapse message on device if not readed
                            largeIconUrl, // Big icon url
                            key1, // Optional key data
                            value1,
                            key2, // Optional key data
                            value2
                    });
                }
            }
        });
    }

    /**
     * Returns false when the field is empty and marks it with the you_must_fill text followed by
     * str; otherwise it clears any earlier error and returns true. Whitespace-only input counts as
     * filled, because TextUtils.isEmpty checks only for null or zero length.
     */
    static boolean checkIfValueSet(EditText et, String str) {
        boolean retorno = true;
        if (TextUtils.isEmpty(et.getText())) {
            et.setError( et.getContext().getString( R.string.you_must_fill) + " " + str);
            retorno = false;
        } else {
            et.setError( null);
        }
        return retorno;
    }

    // Escapes a value for use inside a JSON string literal
    private static String escapeJson(String value) {
        // A null value yields the text null, which lands inside the quotes the caller writes, so
        // the JSON gets the string "null" and not a JSON null.
        if (value == null) {
            return "null";
        }
        // JSONObject.quote wraps the escaped text in double quotes, and the substring drops those
        // two characters because the body template adds its own. For example, a"b becomes "a\"b"
        // and then a\"b.
        String quoted = JSONObject.quote(value);
        return quoted.substring(1, quoted.length() - 1);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private class toPost extends AsyncTask<String, String, String> {

        /**
         * Built when new toPost() runs in the click handler on the UI thread. Each press creates a
         * new task, since an AsyncTask can execute only once.
         */
        private ProgressDialog dialog = new ProgressDialog( SendActivity.this);

        protected void onPreExecute() {

            // Disabling the button stops a second press from starting a parallel send while this
            // one runs; onPostExecute turns it back on.
            Button sendButton = (Button) findViewById(R.id.send);
            sendButton.setEnabled( false);

            this.dialog.setMessage("Please wait");
            this.dialog.show();
        }

        @Override
        protected String doInBackground(String... params) {

            // HTTP Post
            String respStr = null;
            HttpURLConnection con = null;

            try {

                // Create Connection
                URL url = new URL( System.getProperty("onesignal.url", "https://onesignal.com/api/v1/notifications"));
                con = (HttpURLConnection) url.openConnection();
                con.setUseCaches( false);
                con.setDoOutput( true);
                con.setDoInput( true);

                // params[4] holds the bare REST API key, and the header sends it after "Basic ".
                String autorization = "Basic " + params[4];
                con.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                con.setRequestProperty("Authorization", autorization);
                con.setRequestMethod("POST");

                boolean isA = false; // is for Android
                boolean isI = false; // is for IOS
                boolean isW = false; // is for Desktop
                // The flags always arrive as "0" or "1" from the click handler, so equals never
                // sees null here.
                if (params[6].equals("1")) { isA = true; }
                if (params[7].equals("1")) { isI = true; }
                if (params[8].equals("1")) { isW = true; }

                // Request parameters
                String ONESIGNAL_APP_ID = escapeJson(params[3]);
                String COLLAPSE_ID = escapeJson(params[9]); // collapse or replace notification with same id
                String TARGET_SEGMENT = escapeJson(params[2]); // Target Segment
                String TITLE = escapeJson(params[0]); // Title
                String BODY = escapeJson(params[1]); // Body
                String LARGE_ICON = escapeJson(params[10].trim()); // Large icon url
                String URL_ON_TOUCH = escapeJson(params[5].trim()); // Url on user touch message
                String KEY1 = escapeJson(params[11]); // Aditional data
                String VALUE1 = escapeJson(params[12]); // Aditional data
                String KEY2 = escapeJson(params[13]); // Aditional data
                String VALUE2 = escapeJson(params[14]); // Aditional data
                // Optional fields are always present and are sent as empty strings when left
                // blank. ttl is fixed at 86400 seconds, one day, and both headings and contents
                // use the en language key.
                String strJsonBody = "{\"app_id\": \"" + ONESIGNAL_APP_ID + "\"," +
                        "\"collapse_id\": \"" + COLLAPSE_ID + "\"," +
                        "\"isIos\":" + isI + "," +
                        "\"isAnyWeb\":" + isW + "," +
                        "\"isAndroid\":" + isA + "," +
                        "\"ttl\":86400," +
                        "\"included_segments\": [\"" + TARGET_SEGMENT + "\"]," +
                        "\"url\": \"" + URL_ON_TOUCH + "\"," +
                        "\"large_icon\": \"" + LARGE_ICON + "\"," +
                        "\"data\": {\"" + KEY1 + "\": \"" + VALUE1 + "\", \"" + KEY2 + "\": \"" + VALUE2 + "\"}," +
                        "\"headings\": {\"en\": \"" + TITLE + "\"}," +
                        "\"contents\": {\"en\": \"" + BODY + "\"}" +
                        "}";

                // Json Format to Send
                byte[] sendBytes;
                System.out.println("strJsonBody:\n" + strJsonBody);

                // Send Data
                sendBytes = strJsonBody.getBytes("UTF-8");
                // Fixed-length mode sets Content-Length to the exact UTF-8 byte count, which can
                // differ from the string length for non-ASCII text, and streams the body without
                // buffering it.
                con.setFixedLengthStreamingMode(sendBytes.length);

                OutputStream outputStream = con.getOutputStream();
                outputStream.write(sendBytes);
                outputStream.close();

                // Process Response
                int httpResponse = con.getResponseCode();
                System.out.println("httpResponse: " + httpResponse);

                String jsonResponse;

                // Statuses 200 to 399 are read from the input stream; 400 and above come from the
                // error stream, so the dialog also shows the server's error body. If there is no
                // error body, getErrorStream returns null and the Scanner constructor throws.
                if (httpResponse >= HttpURLConnection.HTTP_OK
                        && httpResponse < HttpURLConnection.HTTP_BAD_REQUEST) {
                    Scanner scanner = new Scanner(con.getInputStream(), "UTF-8");
                    // The \A delimiter matches only at the start of input, so next() returns the
                    // whole body as one token, and an empty body gives "".
                    jsonResponse = scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "";
                    scanner.close();
                } else {
                    Scanner scanner = new Scanner(con.getErrorStream(), "UTF-8");
                    jsonResponse = scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "";
                    scanner.close();
                }

                System.out.println("jsonResponse:\n" + jsonResponse);

                respStr = jsonResponse;

            } catch (Throwable t) {
                // Any failure, network errors included, is only printed, which leaves respStr null
                // for onPostExecute.
                t.printStackTrace();
            } finally {
                // Releases the socket, and with it the response streams, after success or failure.
                if (con != null) {
                    con.disconnect();
                }
            }

            // Null means no response body was read; otherwise this is the raw text the server
            // sent.
            return respStr;
        }
        @Override
        protected void onPostExecute(String result) {

            // Runs on the UI thread after doInBackground, so views can be changed here.
            Button sendButton = (Button) findViewById(R.id.send);
            sendButton.setEnabled( true);

            // The check avoids dismissing a dialog that is no longer showing.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            // Any exception in doInBackground arrives here as null and is shown with this
            // connection message.
            if ( result == null) {
                result = "Check your Internet Connection";
            }

            // build alert dialog
            AlertDialog.Builder dialogBuilder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                dialogBuilder = new AlertDialog.Builder( SendActivity.this);
            } else {
                dialogBuilder = new AlertDialog.Builder( SendActivity.this);
            }

            dialogBuilder.setTitle("Result:")
                    .setMessage( result)
                    .setPositiveButton(android.R.string.yes,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Confirming the result closes SendActivity and returns to the
                                    // previous screen.
                                    finish();
                                }
                            })
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show();
        }
    }
}
