/*
 * Loads the logged-in unit's detail from the server, caches it in UtilApps.UnitDetail, fills the
 * unit and location fields, and then shows one of several modes picked by boolean intent extras: a
 * profile summary, a confirm-and-save of a reporter name and phone, a confirm-and-send of an
 * absence cause, or a read-only view of a reported cause. onResume runs the same mode dispatch as
 * the unit-detail callback. On a first start the mode can therefore run twice: once with whatever
 * the cache already holds, and again after the request returns. All the mode methods share the
 * same layouts and replace btn_ok's click handler, so the mode that ran last decides what the
 * button does. On each of the five server calls, a failure message containing "401" opens a
 * non-cancelable dialog whose button logs the user out.
 */
package obvovia.com.ECT.Activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import obvovia.com.ECT.Model.UnitDetail2;
import obvovia.com.ECT.R;
import obvovia.com.ECT.Utils.Constants;
import obvovia.com.ECT.Utils.ServiceConnection;
import obvovia.com.ECT.Utils.UtilApps;

public class ActivityEditProfile extends AppCompatActivity {

    /**
     * Created in onCreate with this activity; every request on this screen (logout, unit detail,
     * reporter save, absence send) goes through it.
     */
    ServiceConnection serviceConnection;
    /**
     * Set to this activity in onCreate before any request starts, so anonymous listeners and
     * dialog builders can reach the activity without ActivityEditProfile.this.
     */
    Context context;

    TextView edt_name;
    TextView edt_tel;
    TextView edt_time;
    TextView edt_unit;
    TextView edt_area;
    TextView edt_district;
    TextView edt_sub_district;
    TextView edt_sub_district2;
    TextView edt_province;
    TextView edt_place;
    TextView edt_cause;
    TextView edt_detail_cause;
    /**
     * Bound by checkUser, saveName, editNameData, causeData and showCause; each call replaces the
     * previous handler.
     */
    LinearLayout btn_ok;
    LinearLayout btn_logout;
    LinearLayout btn_edit;
    /**
     * Visibility of this and the other layout_ fields is set again by each mode method; nothing
     * resets them between modes.
     */
    LinearLayout layout_detail_user;
    LinearLayout layout_detail_position;
    LinearLayout layout_cause;
    LinearLayout layout_detail_cause;
    LinearLayout layout_ok;
    LinearLayout layout_logout;
    LinearLayout layout_edit;
    TextView txt_tittle;
    TextView title_time;
    TextView title_detail_cause;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        context = this;
        // Must exist before the listeners below, because the unit-detail request is started at the
        // end of this method and logout can be triggered from its callback.
        serviceConnection = new ServiceConnection(ActivityEditProfile.this);

        layout_detail_user = findViewById(R.id.layout_detail_user);
        layout_detail_position = findViewById(R.id.layout_detail_position);
        layout_cause = findViewById(R.id.layout_cause);
        layout_detail_cause = findViewById(R.id.layout_detail_cause);
        layout_ok = findViewById(R.id.layout_ok);
        layout_logout = findViewById(R.id.layout_logout);
        layout_edit = findViewById(R.id.layout_edit);
        btn_ok = findViewById(R.id.btn_ok);
        btn_logout = findViewById(R.id.btn_logout);
        btn_edit = findViewById(R.id.btn_edit);
        edt_name = findViewById(R.id.edt_name);
        edt_tel = findViewById(R.id.edt_tel);
        edt_time = findViewById(R.id.edt_time);
        edt_unit = findViewById(R.id.edt_unit);
        edt_area = findViewById(R.id.edt_area);
        edt_district = findViewById(R.id.edt_district);
        edt_sub_district = findViewById(R.id.edt_sub_district);
        edt_sub_district2 = findViewById(R.id.edt_sub_district2);
        edt_province = findViewById(R.id.edt_province);
        edt_place = findViewById(R.id.edt_place);
        edt_cause = findViewById(R.id.edt_cause);
        edt_detail_cause = findViewById(R.id.edt_detail_cause);
        title_time = findViewById(R.id.title_time);
        title_detail_cause = findViewById(R.id.title_detail_cause);
        txt_tittle = findViewById(R.id.txt_tittle);

        // Posts an empty map to URL_LOGOUT. Success clears the session through UtilApps.logout. A
        // failure other than 401 shows nothing. The unit-detail callback also triggers this same
        // handler with performClick.
        btn_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final HashMap<String, Object> data = new HashMap<String, Object>();
                serviceConnection.postAuthen(true, Constants.URL_LOGOUT, data, new ServiceConnection.CallBackListener() {
                    @Override
                    public void callback(String response) {
                        UtilApps.logout(ActivityEditProfile.this);
                    }

                    @Override
                    public void fail(String message) {
                        if (message.contains("401")) {
                            new AlertDialog.Builder(context).setCancelable(false).setMessage(getString(R.string.alert_token)).setPositiveButton("ตกลง", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    UtilApps.logout(ActivityEditProfile.this);
                                }
                            }).show();
                        }
                    }
                });
            }
        });

        // Asynchronous: onResume usually runs the mode dispatch before this callback arrives, and
        // the callback then runs it again with fresh data.
        serviceConnection.get(true, Constants.URL_UNIT_DETAIL, new ServiceConnection.CallBackListener() {
            @Override
            public void callback(String result) {
                UnitDetail2 unitDetail = new UnitDetail2(result);
                // A detail without a district is treated as unusable, and the code reacts by
                // running the logout button's handler, so the same logout request is sent.
                if (unitDetail.dISTRICT == null) {
                    btn_logout.performClick();
                } else {
                    // Stored before the fields are filled and before the dispatch, so every mode
                    // method called below reads this new object rather than an older cached one.
                    UtilApps.UnitDetail = unitDetail;
                    // Adding "" turns the value into a String, so it is shown as text whatever its
                    // type; an int passed straight to setText would select the overload that looks
                    // up a string resource id.
                    edt_unit.setText(unitDetail.uNIT.uNITNO + "");
                    edt_area.setText(unitDetail.uNIT.zONENO + "");
                    edt_district.setText(unitDetail.dISTRICT.dISTRICTNAME);

                    // Any exception from either line is swallowed so that province and place are
                    // still filled. If the first line throws, the second sub-district field is
                    // left unset.
                    try {
                        edt_sub_district.setText(unitDetail.REGISTER.REGISTER_NAME);
                        edt_sub_district2.setText(unitDetail.sUBDISTRICT.sUBDISTRICTNAME);
                    } catch (Exception ex) {
                    }

                    edt_province.setText(unitDetail.pROVINCE.pROVINCENAME);
                    edt_place.setText(unitDetail.uNIT.lOCATION);

                    // With an empty name this callback does not rerun the mode, so the screen
                    // keeps whatever onResume set up.
                    if (!unitDetail.nAME.isEmpty()) {
                        // First matching extra wins, in the same order as onResume. For example,
                        // an intent carrying both "Save Data" and "Cause Data" runs only saveName.
                        if (getIntent().getBooleanExtra("Show Data", false)) {
                            editName();
                        } else if (getIntent().getBooleanExtra("Save Data", false)) {
                            saveName();
                        } else if (getIntent().getBooleanExtra("Cause Data", false)) {
                            causeData();
                        } else if (getIntent().getBooleanExtra("Show Cause", false)) {
                            showCause();
                        } else if (getIntent().getBooleanExtra("Edit Data", false)) {
                            editNameData();
                        } else {
                            checkUser();
                        }
                    }
                }
            }

            @Override
            public void fail(String message) {
                if (message.contains("401")) {
                    new AlertDialog.Builder(context).setCancelable(false).setMessage(getString(R.string.alert_token)).setPositiveButton("ตกลง", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            UtilApps.logout(ActivityEditProfile.this);
                        }
                    }).show();
                }
            }
        });
    }

    /**
     * Default mode when no known extra is set. The user block is shown only if the cache holds a
     * non-empty update date. Cause and edit sections are always hidden here, and btn_ok opens
     * ActivityMain without clearing the back stack.
     */
    public void checkUser() {
        // The null check comes first so the date is read only from a loaded cache; an empty date
        // takes the hidden branch the same as no cache.
        if (UtilApps.UnitDetail != null && !UtilApps.UnitDetail.unitDetailUpdateDate.isEmpty()) {
            layout_detail_user.setVisibility(View.VISIBLE);
            edt_name.setText(UtilApps.UnitDetail.nAME);
            edt_tel.setText(UtilApps.UnitDetail.pHONE);
            edt_time.setText(UtilApps.getDateBuddha(UtilApps.UnitDetail.unitDetailUpdateDate));
            layout_cause.setVisibility(View.GONE);
            layout_edit.setVisibility(View.GONE);
        } else {
            layout_detail_user.setVisibility(View.GONE);
            layout_cause.setVisibility(View.GONE);
            layout_edit.setVisibility(View.GONE);
        }

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ActivityMain.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Shows the name and phone passed in the "name", "last" and "tel" extras and sends them on
     * confirm. tel must be non-null, since the click handler calls replaceAll on it. The toolbar
     * from SetToolBar() sends the back arrow to ActivityMain, whereas onBackPressed in this mode
     * only finishes.
     */
    public void saveName() {
        SetToolBar();
        final Bundle bundle = getIntent().getExtras();
        final String name = bundle.getString("name");
        final String last = bundle.getString("last");
        final String tel = bundle.getString("tel");

        layout_detail_user.setVisibility(View.VISIBLE);
        layout_cause.setVisibility(View.GONE);
        // When closeBn is set the confirm button is hidden, so this mode cannot send anything.
        if (UtilApps.UnitDetail != null && UtilApps.UnitDetail.closeBn) {
            layout_ok.setVisibility(View.GONE);
        } else {
            layout_ok.setVisibility(View.VISIBLE);
        }
        layout_edit.setVisibility(View.GONE);
        layout_logout.setVisibility(View.GONE);
        // The update time is hidden because these values have not been saved yet.
        edt_time.setVisibility(View.GONE);
        title_time.setVisibility(View.GONE);

        // First and last name are joined with one space, e.g. "A" and "B" show as "A B"; the same
        // joined string is sent and cached.
        edt_name.setText(name + " " + last);
        edt_tel.setText(tel);

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, Object> map = new HashMap<>();
                map.put("NAME", name + " " + last);
                // Dashes are stripped only for the request, e.g. "081-234-5678" is sent as
                // "0812345678"; the cache below keeps the dashed form.
                map.put("PHONE", tel.replaceAll("-", ""));

                serviceConnection.postAuthen(true, Constants.URL_REPORTER, map, new ServiceConnection.CallBackListener() {
                    @Override
                    public void callback(String result) {
                        new AlertDialog.Builder(context).setMessage("บันทึกข้อมูลเรียบร้อยแล้ว \nณ " + UtilApps.getDateBuddha()).setPositiveButton("ตกลง", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The cache is written only when the user taps the dialog button.
                                // This dialog is cancelable, so dismissing it leaves the cache
                                // unchanged and stays on this screen.
                                UtilApps.UnitDetail.nAME = name + " " + last;
                                UtilApps.UnitDetail.pHONE = tel;
                                // absencePhoneNumber is set to the same phone, so a later absence
                                // report starts from the number just saved.
                                UtilApps.UnitDetail.absencePhoneNumber = tel;
                                UtilApps.UnitDetail.unitDetailUpdateDate = UtilApps.getDateBuddha();
                                Intent intent = new Intent(context, ActivityMain.class);
                                // CLEAR_TOP reuses an ActivityMain already in the task and removes
                                // the activities above it, including this one.
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            }
                        }).show();
                    }

                    @Override
                    public void fail(String message) {
                        if (message.contains("401")) {
                            new AlertDialog.Builder(context).setCancelable(false).setMessage(getString(R.string.alert_token)).setPositiveButton("ตกลง", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    UtilApps.logout(ActivityEditProfile.this);
                                }
                            }).show();
                        }
                    }
                });
            }
        });
    }

    /**
     * Same display and save flow as saveName, but it sets up the toolbar inline, and its back
     * arrow finishes this activity instead of opening ActivityMain.
     */
    public void editNameData() {
        // Status bar colour can only be set from API 21 (Lollipop); older devices keep the
        // default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.blue));
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        txt_tittle.setText("วันอบรม");
        toolbar.setBackgroundColor(getResources().getColor(R.color.blue));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        // Set after setSupportActionBar, because attaching the toolbar installs its own navigation
        // handler, which this call then replaces.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        final Bundle bundle = getIntent().getExtras();
        final String name = bundle.getString("name");
        final String last = bundle.getString("last");
        final String tel = bundle.getString("tel");

        layout_detail_user.setVisibility(View.VISIBLE);
        layout_cause.setVisibility(View.GONE);
        if (UtilApps.UnitDetail != null && UtilApps.UnitDetail.closeBn) {
            layout_ok.setVisibility(View.GONE);
        } else {
            layout_ok.setVisibility(View.VISIBLE);
        }
        layout_edit.setVisibility(View.GONE);
        layout_logout.setVisibility(View.GONE);
        edt_time.setVisibility(View.GONE);
        title_time.setVisibility(View.GONE);

        edt_name.setText(name + " " + last);
        edt_tel.setText(tel);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, Object> map = new HashMap<>();
                map.put("NAME", name + " " + last);
                // ข้อมูลเบอร์โทรต้องไม่มี -
                map.put("PHONE", tel.replaceAll("-", ""));
                //PARAM = NAME, PHONE
                serviceConnection.postAuthen(true, Constants.URL_REPORTER, map, new ServiceConnection.CallBackListener() {
                    @Override
                    public void callback(String result) {
                        new AlertDialog.Builder(context).setMessage("บันทึกข้อมูลเรียบร้อยแล้ว \nณ " + UtilApps.getDateBuddha()).setPositiveButton("ตกลง", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                UtilApps.UnitDetail.nAME = name + " " + last;
                                UtilApps.UnitDetail.pHONE = tel;
                                UtilApps.UnitDetail.absencePhoneNumber = tel;
                                UtilApps.UnitDetail.unitDetailUpdateDate = UtilApps.getDateBuddha();
                                Intent intent = new Intent(context, ActivityMain.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            }
                        }).show();
                    }

                    @Override
                    public void fail(String message) {
                        if (message.contains("401")) {
                            new AlertDialog.Builder(context).setCancelable(false).setMessage(getString(R.string.alert_token)).setPositiveButton("ตกลง", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    UtilApps.logout(ActivityEditProfile.this);
                                }
                            }).show();
                        }
                    }
                });
            }
        });
    }

    /**
     * Shows the saved name and phone from UtilApps.UnitDetail. While it is not loaded yet this
     * stops early; the unit detail request in onCreate runs this mode again once it has.
     */
    public void editName() {
        SetToolBar();
        layout_detail_user.setVisibility(View.VISIBLE);
        layout_cause.setVisibility(View.GONE);
        // The confirm button is hidden in this mode; btn_edit, bound below, is the action.
        layout_ok.setVisibility(View.GONE);
        layout_logout.setVisibility(View.GONE);

        if (UtilApps.UnitDetail == null) {
            return;
        }
        edt_name.setText(UtilApps.UnitDetail.nAME);
        edt_tel.setText(UtilApps.UnitDetail.pHONE);
        edt_time.setText(UtilApps.getDateBuddha(UtilApps.UnitDetail.unitDetailUpdateDate));

        TextView tv_btn = findViewById(R.id.tv_btn);

        // When closeBn is set, the button label changes, and the button returns to ActivityMain
        // and finishes this screen. Otherwise it opens ActivityEditName with "Edit Data", and this
        // screen stays on the stack, so onResume reruns editName on return.
        if (UtilApps.UnitDetail != null && UtilApps.UnitDetail.closeBn) {
            tv_btn.setText(getString(R.string.close_server));
            btn_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ActivityMain.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
            });
        } else {
            btn_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ActivityEditName.class);
                    intent.putExtra("Edit Data", true);
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Shows the cause and detail passed as extras beside the cached name and phone, and sends them
     * as a JSON absence report on confirm. Both extras must be non-null, because equals and
     * isEmpty are called on them.
     */
    public void causeData() {
        SetToolBar("การงดลงคะแนน/นับคะแนน");
        Toolbar toolbar = findViewById(R.id.toolbar);
        // Applied after SetToolBar(title), which sets no colour, so this mode gets the red toolbar
        // while its back arrow still finishes.
        toolbar.setBackgroundResource(R.color.red);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(getResources().getColor(R.color.red));
        }

        final Bundle bundle = getIntent().getExtras();
        final String cause = bundle.getString("cause");
        final String detail = bundle.getString("detail");

        layout_detail_user.setVisibility(View.VISIBLE);
        if (UtilApps.UnitDetail != null && UtilApps.UnitDetail.closeBn) {
            layout_ok.setVisibility(View.GONE);
        } else {
            layout_ok.setVisibility(View.VISIBLE);
        }
        layout_edit.setVisibility(View.GONE);
        layout_logout.setVisibility(View.GONE);
        edt_time.setVisibility(View.GONE);
        title_time.setVisibility(View.GONE);

        // Returns after the layouts are set but before btn_ok is bound. Without a cache the
        // confirm button has no handler from this mode until the onCreate request stores the
        // detail and runs causeData again.
        if (UtilApps.UnitDetail == null) {
            return;
        }
        edt_name.setText(UtilApps.UnitDetail.nAME);
        edt_tel.setText(UtilApps.UnitDetail.pHONE);

        edt_cause.setText(cause);
        // The three fixed cause labels are shown as they are. Any other cause is shown as the
        // catch-all label, with the detail text beneath it. For example, cause "X" with detail "Y"
        // shows the catch-all label and "Y".
        if (!cause.equals("จลาจล") && !cause.equals("อุทกภัย") && !cause.equals("อัคคีภัย")) {
            edt_cause.setText("เหตุสุดวิสัย/อื่นๆ");
            edt_detail_cause.setText(detail);
        }

        // An empty detail hides the detail row for every cause, fixed causes included.
        if (detail.isEmpty()) {
            edt_detail_cause.setVisibility(View.GONE);
            title_detail_cause.setVisibility(View.GONE);
        }

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception while building the JSON or starting the request ends the click
                // without any message.
                try {
                    // Body layout: PHONE from the cache, FIELD_11 as an object {ID, NAME}, and
                    // FIELD_24 as free text. For the second fixed label it becomes {"PHONE":
                    // phone, "FIELD_24": "", "FIELD_11": {"ID": 502, "NAME": cause}}.
                    JSONObject object = new JSONObject();
                    object.put("PHONE", UtilApps.UnitDetail.pHONE);

                    JSONObject field11 = new JSONObject();
                    if (cause.equals("จลาจล")) {
                        field11.put("ID", 501);
                        field11.put("NAME", cause);
                        object.put("FIELD_24", "");
                    } else if (cause.equals("อุทกภัย")) {
                        field11.put("ID", 502);
                        field11.put("NAME", cause);
                        object.put("FIELD_24", "");
                    } else if (cause.equals("อัคคีภัย")) {
                        field11.put("ID", 503);
                        field11.put("NAME", cause);
                        object.put("FIELD_24", "");
                    } else {
                        // Any cause outside the three labels is sent as ID 504 with the catch-all
                        // name, and only the detail text goes in FIELD_24. The cause string itself
                        // is not sent in this case.
                        field11.put("ID", 504);
                        field11.put("NAME", "เหตุสุดวิสัย/อื่นๆ");
                        object.put("FIELD_24", detail);
                    }

                    object.put("FIELD_11", field11);

                    serviceConnection.postAuthenJson(true, Constants.URL_ABSENCE, object, new ServiceConnection.CallBackListener() {
                        @Override
                        public void callback(String result) {
                            // Both dialogs are non-cancelable, so the cache update and navigation
                            // run only through their buttons, in this order.
                            new AlertDialog.Builder(context).setCancelable(false).setMessage("บันทึกข้อมูลเรียบร้อยแล้ว \nณ " + UtilApps.getDateBuddha()).setPositiveButton("ตกลง", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The raw cause string is cached, not the detail text.
                                    // showCause later shows a non-fixed absenceReason in the
                                    // detail row.
                                    UtilApps.UnitDetail.absenceReason = cause;
                                    UtilApps.UnitDetail.absencePhoneNumber = UtilApps.UnitDetail.pHONE;
                                    UtilApps.UnitDetail.absenseDate = UtilApps.getDateBuddha();
                                    UtilApps.UnitDetail.unitStatus = 3;
                                    new AlertDialog.Builder(context).setCancelable(false).setMessage("ท่านได้รายงานผลการนับคะแนนเป็นที่เรียบร้อยแล้ว").setPositiveButton("ตกลง", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Opens ActivityEasy with type 1 without any
                                            // back-stack flags, so this screen stays below it.
                                            Intent intent = new Intent(context, ActivityEasy.class);
                                            intent.putExtra("type", 1);
                                            startActivity(intent);
                                        }
                                    }).show();
                                }
                            }).show();
                        }

                        @Override
                        public void fail(String message) {
                            if (message.contains("401")) {
                                new AlertDialog.Builder(context).setCancelable(false).setMessage(getString(R.string.alert_token)).setPositiveButton("ตกลง", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        UtilApps.logout(ActivityEditProfile.this);
                                    }
                                }).show();
                            } else {
                                // Other failures are parsed as JSON and their ExceptionMessage is
                                // shown. If the message is not JSON or lacks that key, the
                                // JSONException is only printed and the user sees nothing.
                                try {
                                    String error = new JSONObject(message).getString("ExceptionMessage");
                                    UtilApps.alerDialog(context, error);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                } catch (Exception ex) {

                }
            }
        });
    }

    /**
     * Read-only view of a cause already reported. Both the back arrow and onBackPressed return to
     * ActivityElection with CLEAR_TOP. Requires the loaded UtilApps.UnitDetail's absenceReason to
     * be non-null.
     */
    public void showCause() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        txt_tittle.setText("การงดลงคะแนน/นับคะแนน");
        toolbar.setBackgroundResource(R.color.red);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.red));
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ActivityElection.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        // Unlike causeData, the time row stays visible here and shows the stored absence date.
        layout_detail_user.setVisibility(View.VISIBLE);
        if (UtilApps.UnitDetail != null && UtilApps.UnitDetail.closeBn) {
            layout_ok.setVisibility(View.GONE);
        } else {
            layout_ok.setVisibility(View.VISIBLE);
        }
        layout_edit.setVisibility(View.GONE);
        layout_logout.setVisibility(View.GONE);

        // Returns before btn_ok is bound and before the cause is read, so absenceReason is read
        // only once a cache exists.
        if (UtilApps.UnitDetail == null) {
            return;
        }
        edt_name.setText(UtilApps.UnitDetail.nAME);
        edt_tel.setText(UtilApps.UnitDetail.pHONE);
        edt_time.setText(UtilApps.getDateBuddha(UtilApps.UnitDetail.absenseDate));
        // The confirm button only navigates back to ActivityMain; this mode sends nothing.
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ActivityMain.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        edt_cause.setText(UtilApps.UnitDetail.absenceReason);
        // Same mapping as causeData: a non-fixed reason is shown as the catch-all label, with the
        // reason text in the detail row.
        if (!UtilApps.UnitDetail.absenceReason.equals("จลาจล") && !UtilApps.UnitDetail.absenceReason.equals("อุทกภัย") && !UtilApps.UnitDetail.absenceReason.equals("อัคคีภัย")) {
            edt_cause.setText("เหตุสุดวิสัย/อื่นๆ");
            edt_detail_cause.setText(UtilApps.UnitDetail.absenceReason);
        }

        // An empty reason hides the detail row. An empty reason is not one of the fixed labels, so
        // the cause row then shows the catch-all label.
        if (UtilApps.UnitDetail.absenceReason.isEmpty()) {
            edt_detail_cause.setVisibility(View.GONE);
            title_detail_cause.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the title and an up arrow that finishes this activity. It sets no colours, so the
     * caller applies its own.
     */
    public void SetToolBar(String title) {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        txt_tittle.setText(title);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        // Set after setSupportActionBar, because attaching the toolbar installs its own navigation
        // handler, which this call then replaces.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Blue toolbar and status bar with a fixed title. The up arrow returns to ActivityMain with
     * CLEAR_TOP instead of finishing, which differs from SetToolBar(title). saveName and editName
     * call it.
     */
    public void SetToolBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.blue));
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        txt_tittle.setText("วันอบรม");
        toolbar.setBackgroundColor(getResources().getColor(R.color.blue));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ActivityMain.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
    }

    /**
     * This dispatch can run before the request in onCreate has returned. Mode methods then read
     * whatever UtilApps.UnitDetail already holds; with nothing stored yet the modes that show it
     * stop early and run again from that request. The order of checks must stay the same as in
     * onCreate.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Also runs on return from ActivityEditName or ActivityEasy, so the mode's views and
        // btn_ok handler are rebuilt from the current cache each time.
        if (getIntent().getBooleanExtra("Show Data", false)) {
            editName();
        } else if (getIntent().getBooleanExtra("Save Data", false)) {
            saveName();
        } else if (getIntent().getBooleanExtra("Cause Data", false)) {
            causeData();
        } else if (getIntent().getBooleanExtra("Show Cause", false)) {
            showCause();
        } else if (getIntent().getBooleanExtra("Edit Data", false)) {
            editNameData();
        } else {
            checkUser();
        }
    }

    @Override
    public void onBackPressed() {
        // super is never called, so each mode decides what back does. "Show Data" goes to
        // ActivityMain with CLEAR_TOP, while "Save Data", "Cause Data" and "Edit Data" only
        // finish.
        if (getIntent().getBooleanExtra("Show Data", false)) {
            Intent intent = new Intent(context, ActivityMain.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else if (getIntent().getBooleanExtra("Save Data", false)) {
            finish();
        } else if (getIntent().getBooleanExtra("Cause Data", false)) {
            finish();
        } else if (getIntent().getBooleanExtra("Show Cause", false)) {
            Intent intent = new Intent(context, ActivityElection.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else if (getIntent().getBooleanExtra("Edit Data", false)) {
            finish();
        } else {
            // Default mode asks for confirmation first: the positive button finishes only this
            // activity, and the negative button just closes the dialog.
            new AlertDialog.Builder(context).setMessage("คุณต้องการออกจากโปรแกรม?").setPositiveButton("ตกลง", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            }).setNegativeButton("ยกเลิก", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            }).show();
        }
    }
}
