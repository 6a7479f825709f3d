/*
 * Logs the user in with two requests and opens ActivityEditProfile once a token is confirmed. If
 * UtilApps already holds a token when onCreate runs, the screen goes straight to the profile and
 * closes. Otherwise the login button posts the username, the password and a password grant type to
 * URL_LOGIN. A successful reply carries an access token, an optional message and a login value,
 * and confirm posts the token back to URL_LOGIN_CONFIRM before it is stored. A failed first
 * request shows a wrong-credentials alert.
 */
package obvovia.com.ECT.Activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import obvovia.com.ECT.R;
import obvovia.com.ECT.Utils.Constants;
import obvovia.com.ECT.Utils.JsonParser;
import obvovia.com.ECT.Utils.ServiceConnection;
import obvovia.com.ECT.Utils.UtilApps;

public class ActivityLogin extends AppCompatActivity {

    Context context;
    TextView edt_user, edt_pass;
    LinearLayout btn_login;
    /**
     * Created once in onCreate and shared by the login request and the confirm request.
     */
    ServiceConnection serviceConnection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        context = this;
        serviceConnection = new ServiceConnection(ActivityLogin.this);

        edt_user = findViewById(R.id.edt_user);
        edt_pass = findViewById(R.id.edt_pass);
        TextView btn_policy = findViewById(R.id.btn_policy);
        btn_login = findViewById(R.id.btn_login);

        // The result is used directly, so getToken must not return null. An empty string means no
        // token has been saved.
        String token = UtilApps.getToken(context);
        if (!token.isEmpty()) {
            startActivity(new Intent(context, ActivityEditProfile.class));
            // finish only marks the activity to close. The rest of onCreate still runs and sets up
            // the listeners below.
            finish();
        }

        btn_policy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The policy button opens a fixed web page in whatever app handles ACTION_VIEW.
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("https://www.ect.go.th/ect_th/news_page.php?nid=5201"));
                startActivity(i);
            }
        });

        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The two fields are checked one after the other but give the same alert. The
                // request is sent only when both hold text.
                if (edt_user.getText().toString().isEmpty()) {
                    UtilApps.alerDialog(context, "กรุณากรอกข้อมูลให้ครบถ้วน");
                    return;
                }
                if (edt_pass.getText().toString().isEmpty()) {
                    UtilApps.alerDialog(context, "กรุณากรอกข้อมูลให้ครบถ้วน");
                    return;
                } else {
                    Map<String, Object> postParams = new HashMap<String, Object>();
                    postParams.put("username", edt_user.getText().toString());
                    postParams.put("password", edt_pass.getText().toString());
                    // These form fields follow the OAuth 2.0 resource owner password grant.
                    postParams.put("grant_type", "password");

                    serviceConnection.post(true, Constants.URL_LOGIN, postParams, new ServiceConnection.CallBackListener() {
                        @Override
                        public void callback(String response) {
                            try {
                                // getString throws JSONException if any of the three keys is
                                // missing. The catch only logs it, so nothing is saved, no message
                                // appears and the user stays on this screen.
                                JSONObject jsonObject = new JSONObject(response);
                                String token = jsonObject.getString("access_token");
                                String msg = jsonObject.getString("msg");
                                String login = jsonObject.getString("login");

                                // The full response is saved here; the token only once confirm
                                // succeeds, so a cancelled dialog or a failed confirm leaves none
                                // stored.
                                UtilApps.setTokenModel(context, response);

                                // A non-empty server message must be accepted before confirm runs;
                                // cancelling leaves the user on this screen, not logged in.
                                if (!msg.isEmpty()) {
                                    new AlertDialog.Builder(context)
                                            .setMessage(msg)
                                            .setPositiveButton("ยืนยัน", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    confirm(token, login);
                                                }
                                            })
                                            .setNegativeButton("ยกเลิก", new DialogInterface.OnClickListener() {
                                                // An empty handler means the dialog simply closes
                                                // and confirm is never called.
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {

                                                }
                                            })
                                            .show();
                                } else {
                                    confirm(token, login);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void fail(String response) {
                            // The parsed result is discarded. The alert shows the same text
                            // whatever the server returned.
                            JsonParser.parseResult(response);
                            UtilApps.alerDialog(context, "Username หรือ Password ไม่ถูกต้อง");
                        }
                    });
                }
            }
        });
    }

    /**
     * Second login step: sends the token with the "login" value from the first response as
     * username. Only on success is the token stored, ActivityEditProfile opened and this screen
     * closed; a failure shows nothing.
     */
    void confirm(final String token, String login) {
        Map<String, Object> postParams = new HashMap<String, Object>();
        postParams.put("token", token);
        postParams.put("username", login);
        serviceConnection.post(true, Constants.URL_LOGIN_CONFIRM, postParams, new ServiceConnection.CallBackListener() {
            @Override
            public void callback(String response) {
                // The token is final in confirm's signature so this anonymous callback can capture
                // it.
                UtilApps.setToken(context, token);
                Intent i = new Intent(context, ActivityEditProfile.class);
                startActivity(i);
                finish();
            }

            @Override
            public void fail(String response) {

            }
        });
    }
}
