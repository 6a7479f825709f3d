/*
 * Sends each HTTP request from its own background thread and hands the outcome back through a
 * CallBackListener. The public methods differ only in the HTTP method, whether the token is
 * attached, and whether the body is form or JSON text. Each builds its body on the caller's thread
 * and passes it to send. send shows the optional dialog, writes the body, reads the reply and
 * posts exactly one listener call, which first dismisses the dialog.
 */
package obvovia.com.ECT.Utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every request to the backend. Each one runs on its own thread and its listener is called on the
 * main thread. With progress true a dialog shows until the answer arrives; with false the request
 * goes out without one. All calls but post send the stored token as a Bearer header.
 */
public class ServiceConnection {

    public interface CallBackListener {
        /**
         * The body of a 2xx answer.
         */
        void callback(String response);

        /**
         * For a 401 a text that contains "401"; for another error status the body as the server
         * sent it; when no answer came, the exception's message.
         */
        void fail(String message);
    }

    private static final String FORM = "application/x-www-form-urlencoded; charset=UTF-8";
    private static final String JSON = "application/json; charset=UTF-8";

    Context context;
    /**
     * Bound to the main looper, so listener calls land on the UI thread whichever thread started
     * the request.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public ServiceConnection(Context context) {
        this.context = context;
    }

    public void get(boolean progress, String url, CallBackListener listener) {
        send(progress, "GET", url, true, null, null, listener);
    }

    public void post(boolean progress, String url, Map<String, Object> params, CallBackListener listener) {
        send(progress, "POST", url, false, FORM, form(params), listener);
    }

    public void postAuthen(boolean progress, String url, Map<String, Object> params, CallBackListener listener) {
        send(progress, "POST", url, true, FORM, form(params), listener);
    }

    public void postAuthenJson(boolean progress, String url, JSONObject json, CallBackListener listener) {
        send(progress, "POST", url, true, JSON, json.toString(), listener);
    }

    public void postAuthenJsonArray(boolean progress, String url, JSONArray json, CallBackListener listener) {
        send(progress, "POST", url, true, JSON, json.toString(), listener);
    }

    /**
     * Joins the entries as URL-encoded key=value pairs separated by &, in the map's iteration
     * order; for example {a=1, b=x y} gives a=1&b=x+y. A null value becomes the text null, and an
     * empty map gives an empty body, for which send still opens an output stream.
     */
    private static String form(Map<String, Object> params) {
        StringBuilder body = new StringBuilder();
        try {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
        } catch (IOException e) {
            // UnsupportedEncodingException is an IOException, and UTF-8 is always available, so it
            // is rethrown unchecked rather than declared.
            throw new IllegalStateException(e);
        }
        return body.toString();
    }

    private void send(boolean progress, final String method, final String url, boolean authen,
                      final String type, final String body, final CallBackListener listener) {
        // The dialog and the token are taken on the calling thread before the worker starts, so
        // with progress true the call is expected from the main thread.
        final ProgressDialog dialog = progress ? ProgressDialog.show(context, null, "กรุณารอสักครู่...") : null;
        final String token = authen ? UtilApps.getToken(context) : null;
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok = false;
                String text;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod(method);
                    if (token != null) {
                        connection.setRequestProperty("Authorization", "Bearer " + token);
                    }
                    // Only calls with a body switch to output and send a Content-Type; get passes
                    // null for both.
                    if (body != null) {
                        connection.setDoOutput(true);
                        connection.setRequestProperty("Content-Type", type);
                        OutputStream out = connection.getOutputStream();
                        out.write(body.getBytes("UTF-8"));
                        out.close();
                    }
                    int status = connection.getResponseCode();
                    // A 2xx answer is read from the input stream and any other from the error
                    // stream, which can be null when no body came; read turns that into an empty
                    // text. For example, 204/100 = 2 is a success, while 302 or 404 is a failure.
                    text = read(status / 100 == 2 ? connection.getInputStream() : connection.getErrorStream());
                    ok = status / 100 == 2;
                    if (status == HttpURLConnection.HTTP_UNAUTHORIZED) {
                        // The prefix lets a listener spot an ended token from fail's text alone:
                        // an empty 401 body becomes 401 followed by a space.
                        text = "401 " + text;
                    }
                } catch (IOException e) {
                    // No answer at all, such as a refused connection, also goes to fail;
                    // String.valueOf turns a missing message into the text null.
                    text = String.valueOf(e.getMessage());
                }
                final boolean success = ok;
                final String result = text;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        if (success) {
                            listener.callback(result);
                        } else {
                            listener.fail(result);
                        }
                    }
                });
            }
        }).start();
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        // Decoding waits until all bytes are in, so a UTF-8 character split across two 4096-byte
        // reads still decodes correctly.
        return bytes.toString("UTF-8");
    }
}
