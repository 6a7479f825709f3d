/*
 * Screen that lets the user open or close voting for a unit and keeps the two buttons' look in
 * step with the shared status in UtilApps.UnitDetail.unitStatus. On start, setData reads that
 * status and styles and enables the open and close buttons. Opening goes through btn1 (sent with
 * no count) or btn2 (count asked for in dialogSearch), each posting to Constants.URL_OPEN. Closing
 * posts an empty map to Constants.URL_CLOSE. A successful reply leads to open() or close(), whose
 * confirm button writes the new status back to UnitDetail and finishes the activity.
 */
package obvovia.com.ECT.Activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import obvovia.com.ECT.R;
import obvovia.com.ECT.Utils.Constants;
import obvovia.com.ECT.Utils.ServiceConnection;
import obvovia.com.ECT.Utils.UtilApps;

/**
 * Each server call is made only after a confirmation AlertDialog. Each failure handler either
 * forces logout on a 401 or shows the server's ExceptionMessage.
 */
public class ActivityOpenClose extends AppCompatActivity {

    private final Handler handler = new Handler();
    /**
     * Set to this activity in onCreate and used as the owner of every AlertDialog and alert shown
     * here. It is assigned before any click listener can fire.
     */
    Context context;
    LinearLayout btn_open, btn_close;
    CircleImageView image_open, image_close;
    TextView txt_open, txt_close;
    private TextView btn1, btn2;
    /**
     * Hidden by default in the layout as far as this code shows. The open button reveals it, and
     * it is hidden again after a successful open or close.
     */
    private LinearLayout layoutEmployee;
    /**
     * Built in onCreate with this activity. Every request here goes through postAuthen with a
     * CallBackListener whose callback or fail method receives the raw response text.
     */
    ServiceConnection serviceConnection;
    boolean isDatabase = false;
    final String closeData = "open";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_close);
        // Created before any listener is attached, so a click can never reach a null connection.
        serviceConnection = new ServiceConnection(this);

        // Window.setStatusBarColor exists only from API 21, so older devices keep the theme's
        // status bar colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.blue));
        }

        Toolbar toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

        // getSupportActionBar can return null if the toolbar was not installed, so the guard
        // avoids a crash when configuring the back arrow.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        // The toolbar's up arrow just finishes this screen and does not change the status.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        context = this;

        layoutEmployee = findViewById(R.id.layout_employee);

        btn_close = findViewById(R.id.btn_close);
        btn_open = findViewById(R.id.btn_open);

        btn1 = findViewById(R.id.btn_1);
        btn2 = findViewById(R.id.btn_2);

        image_open = findViewById(R.id.image_open);
        image_close = findViewById(R.id.image_close);

        txt_open = findViewById(R.id.txt_open);
        txt_close = findViewById(R.id.txt_close);

        // Runs before the listeners are set, so the enabled state of btn_open and btn_close
        // already matches unitStatus. A disabled view does not deliver clicks, so only the button
        // valid for the current status can be used.
        setData();

        /**
         * Btn Open
         */

        btn_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends no request. It only shows layoutEmployee, where the btn1 and btn2 handlers
                // send the actual open request.
                layoutEmployee.setVisibility(View.VISIBLE);

            }
        });

        /**
         * Btn Close
         */

        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The request is sent only from the positive button. The negative button's empty
                // handler just lets the dialog dismiss itself.
                new AlertDialog.Builder(context)
                        .setMessage("ท่านต้องการยืนยันการปิดการลงคะแนนหรือไม่")
                        .setPositiveButton("ยืนยัน",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The close request carries no fields, so the map stays
                                        // empty.
                                        Map<String, Object> object = new HashMap<>();
                                        serviceConnection.postAuthen(true, Constants.URL_CLOSE, object, new ServiceConnection.CallBackListener() {
                                            @Override
                                            public void callback(String json) {
                                                // On success the employee panel is hidden first.
                                                // close() then asks for acknowledgement before
                                                // unitStatus changes.
                                                layoutEmployee.setVisibility(View.GONE);
                                                close();
                                            }

                                            @Override
                                            public void fail(String json) {
                                                // Any failure text containing "401" is treated as an
                                                // expired login. The non-cancelable dialog leaves
                                                // logout as the only way out, and the early return
                                                // skips the JSON parsing below.
                                                if (json.contains("401")) {
                                                    new AlertDialog.Builder(context).setCancelable(false)
                                                            .setMessage(getString(R.string.alert_token))
                                                            .setPositiveButton("ตกลง", new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialog, int which) {
                                                                    UtilApps.logout(ActivityOpenClose.this);
                                                                }
                                                            }).show();
                                                    return;
                                                }
                                                // For other failures the body is expected to be a
                                                // JSON object with an ExceptionMessage string, which
                                                // is shown to the user.
                                                try {
                                                    JSONObject jsonObject = new JSONObject(json);
                                                    String ExceptionMessage = jsonObject.getString("ExceptionMessage");
                                                    UtilApps.alerDialog(context, ExceptionMessage);
                                                } catch (JSONException e) {
                                                    // If the body is not JSON or has no
                                                    // ExceptionMessage, the error is only printed and
                                                    // the user sees no message.
                                                    e.printStackTrace();
                                                }
                                            }
                                        });

                                    }
                                }).setNegativeButton("ยกเลิก", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).show();
            }
        });

        /**
         * Open voting with no missing staff
         **/

        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks btn1 as the chosen option and clears btn2, so the activated look shows
                // which open mode was picked.
                btn1.setActivated(true);
                btn2.setActivated(false);

                new AlertDialog.Builder(context)
                        .setMessage("ท่านต้องการยืนยันการเปิดการลงคะแนนหรือไม่")
                        .setPositiveButton("ยืนยัน",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        // This mode sends FIELD_33 as true and FIELD_14 as 0. The
                                        // btn2 path in dialogSearch sends false and the entered
                                        // count instead.
                                        Map<String, Object> object = new HashMap<>();
                                        object.put("FIELD_33", true);
                                        object.put("FIELD_14", 0);

                                        // Same failure handling as the close request: a 401 forces
                                        // logout, and anything else shows ExceptionMessage.
                                        serviceConnection.postAuthen(true, Constants.URL_OPEN, object, new ServiceConnection.CallBackListener() {
                                            @Override
                                            public void callback(String json) {
                                                // A successful reply does not update unitStatus by
                                                // itself. open() does that only when its dialog
                                                // button is pressed.
                                                open();
                                            }

                                            @Override
                                            public void fail(String json) {
                                                if (json.contains("401")) {
                                                    new AlertDialog.Builder(context).setCancelable(false)
                                                            .setMessage(getString(R.string.alert_token))
                                                            .setPositiveButton("ตกลง", new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialog, int which) {
                                                                    UtilApps.logout(ActivityOpenClose.this);
                                                                }
                                                            }).show();
                                                    return;
                                                }
                                                try {
                                                    JSONObject jsonObject = new JSONObject(json);
                                                    String ExceptionMessage = jsonObject.getString("ExceptionMessage");
                                                    UtilApps.alerDialog(context, ExceptionMessage);
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });
                                    }
                                }).setNegativeButton("ยกเลิก", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).show();
            }
        });

        /**
         * Open voting with missing staff (asks for their number)
         */

        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors btn1 by activating btn2. The request is built later, inside
                // dialogSearch, once a valid count is entered.
                btn1.setActivated(false);
                btn2.setActivated(true);

                dialogSearch();
            }
        });

    }


    /**
     * Maps unitStatus to one of the three visual states. 0 enables only open, 1 enables only
     * close, and 2 or any other value disables both. For example, a status of 5 falls into the
     * final else and looks like a closed unit.
     */
    public void setData() {

        if (UtilApps.UnitDetail.unitStatus == 0) { // ยังไม่ได้เปิดลงคะแนน
            btnOpen();
        } else if (UtilApps.UnitDetail.unitStatus == 1) {  // เปิดการลงคะแนน
            btnClose();
        } else if (UtilApps.UnitDetail.unitStatus == 2) {  // ปิดการลงคะแนน
            closeData();
        } else {
            closeData();
        }

    }

    /**
     * Status 0 (ยังไม่ได้เปิดลงคะแนน)
     */

    void btnOpen() {
        // Blue highlights the open side, and grey mutes the close side.
        btn_open.setBackgroundColor(getResources().getColor(R.color.blue1));
        btn_close.setBackgroundColor(getResources().getColor(R.color.grey3));

        image_open.setBackgroundColor(getResources().getColor(R.color.blue));
        image_close.setBackgroundColor(getResources().getColor(R.color.text_grey));

        image_open.setImageResource(R.drawable.rightwhite);
        image_close.setImageResource(R.drawable.wronggray);

        txt_open.setTextColor(getResources().getColor(R.color.white));
        txt_close.setTextColor(getResources().getColor(R.color.text_grey));

        // Only the open button can be clicked in this state.
        btn_open.setEnabled(true);
        btn_close.setEnabled(false);
    }

    /**
     * Btn_Close ( ปิด ลงคะแนน )
     */

    void closeData() {
        // Both sides are greyed out and show the grey icons.
        btn_open.setBackgroundColor(getResources().getColor(R.color.grey3));
        btn_close.setBackgroundColor(getResources().getColor(R.color.grey3));

        image_open.setBackgroundColor(getResources().getColor(R.color.text_grey));
        image_close.setBackgroundColor(getResources().getColor(R.color.text_grey));

        image_open.setImageResource(R.drawable.checkgray);
        image_close.setImageResource(R.drawable.wronggray);

        txt_open.setTextColor(getResources().getColor(R.color.text_grey));
        txt_close.setTextColor(getResources().getColor(R.color.text_grey));

        // With both buttons disabled, a closed unit cannot be reopened or closed again from this
        // screen.
        btn_open.setEnabled(false);
        btn_close.setEnabled(false);
    }

    /**
     * Status 1 ( เปิด ลงคะแนน )
     */

    void btnClose() {
        // The close side takes colorPrimaryDark and the white icon, while the open side is greyed.
        btn_open.setBackgroundColor(getResources().getColor(R.color.grey3));
        btn_close.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));

        image_open.setBackgroundColor(getResources().getColor(R.color.text_grey));
        image_close.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));

        image_open.setImageResource(R.drawable.checkgray);
        image_close.setImageResource(R.drawable.wrongwhite);

        txt_open.setTextColor(getResources().getColor(R.color.text_grey));
        txt_close.setTextColor(getResources().getColor(R.color.white));

        // Once voting is open, only closing is possible here.
        btn_open.setEnabled(false);
        btn_close.setEnabled(true);
    }

    /**
     * Shown after the server accepts the open request. The status is set locally to 1 only when
     * the user presses the dialog's button, and then the screen is restyled and closed.
     */
    void open() { // status becomes 1 (voting opened)
        new AlertDialog.Builder(context)
                .setMessage("ท่านได้จัดทำประกาศจำนวนบัตรเลือกตั้งก่อนการลงคะแนนเรียบร้อยแล้ว")
                .setPositiveButton("เรียบร้อย",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // Writing the shared static status lets other screens that read
                                // UtilApps.UnitDetail see the unit as open without another
                                // request.
                                UtilApps.UnitDetail.unitStatus = 1;
                                btnClose();
                                layoutEmployee.setVisibility(View.GONE);
                                // btnClose and the visibility change run just before finish, so
                                // they only matter for the brief moment the screen is still
                                // visible.
                                finish();

                            }
                        }).show();

    }

    /**
     * Shown after the server accepts the close request. Pressing its button sets the shared status
     * to 2, greys out both buttons and finishes the activity.
     */
    void close() { // status becomes 2 (voting closed)
        new AlertDialog.Builder(context)
                .setMessage("ท่านได้จัดทำประกาศจำนวนบัตรเลือกตั้ง เมื่อเสร็จสิ้นการลงคะแนนเรียบร้อยแล้ว")
                .setPositiveButton("เรียบร้อย",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // Status 2 is what setData maps to closeData, so reopening this
                                // screen shows both buttons disabled.
                                UtilApps.UnitDetail.unitStatus = 2;
                                closeData();
                                finish();
                            }
                        }).show();
    }


    private void doTheAutoCheck() {
        // repeats itself every 500 ms
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                doTheAutoCheck();
            }
        }, 500);

    }

    /**
     * Set Dialog by Edittext Search
     */

    void dialogSearch() {

        // A custom dialog built from dialog_search that asks how many staff are missing before
        // sending the open request.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_search);
        // Not cancelable, so back or an outside tap does not close it. Only the cancel button or a
        // confirmed request dismisses it.
        dialog.setCancelable(false);
        // Makes the dialog span the screen width while its height follows its content.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        final EditText edt = dialog.findViewById(R.id.edt_search);
        TextView okButton = dialog.findViewById(R.id.btn_ok);
        TextView cancelButton = dialog.findViewById(R.id.btn_cancel);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An empty field shows an alert and leaves the dialog open for correction.
                if (edt.getText().toString().isEmpty()) {
                    UtilApps.alerDialog(context, "กรุณากรอกจำนวน กปน. ที่ขาด");
                    return;
                } else {

                    // Declared final so the anonymous confirm listener below can capture it and
                    // send it as FIELD_14.
                    final int count = Integer.parseInt(edt.getText().toString());

                    // The accepted range is 1 to 9. For example, 0 and 10 each show an alert and
                    // keep the dialog open, while 3 goes on to the confirmation.
                    if (count <= 0) {
                        UtilApps.alerDialog(context, "จำนวน กปน. ที่ขาดต้องมากกว่า 0");
                        return;
                    } else if (count > 9) {
                        UtilApps.alerDialog(context, "จำนวน กปน. ที่ขาดต้องไม่มากกว่า 9");
                        return;
                    } else {
                        // The search dialog stays visible behind this confirmation, so choosing
                        // the negative button returns the user to it with the number still
                        // entered.
                        new AlertDialog.Builder(context)
                                .setMessage("ท่านต้องการยืนยันการเปิดการลงคะแนนหรือไม่")
                                .setPositiveButton("ยืนยัน", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int which) {

                                        // Dismissed only once the user confirms, just before the
                                        // request is sent.
                                        dialog.dismiss();

                                        Map<String, Object> object = new HashMap<>();
                                        // This mode sends FIELD_33 as false with the validated
                                        // count, so entering 4 posts FIELD_33=false and
                                        // FIELD_14=4.
                                        object.put("FIELD_33", false);
                                        object.put("FIELD_14", count);

                                        // Success and failure handling are the same as in the btn1
                                        // path: open() on success, and logout or ExceptionMessage
                                        // on failure.
                                        serviceConnection.postAuthen(true, Constants.URL_OPEN, object, new ServiceConnection.CallBackListener() {
                                            @Override
                                            public void callback(String json) {
                                                open();
                                            }

                                            @Override
                                            public void fail(String json) {
                                                if (json.contains("401")) {
                                                    new AlertDialog.Builder(context).setCancelable(false)
                                                            .setMessage(getString(R.string.alert_token))
                                                            .setPositiveButton("ตกลง", new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialog, int which) {
                                                                    UtilApps.logout(ActivityOpenClose.this);
                                                                }
                                                            }).show();
                                                    return;
                                                }
                                                try {
                                                    JSONObject jsonObject = new JSONObject(json);
                                                    String ExceptionMessage = jsonObject.getString("ExceptionMessage");
                                                    UtilApps.alerDialog(context, ExceptionMessage);
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }

                                            }
                                        });

                                    }
                                }).setNegativeButton("ยกเลิก", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).show();
                    }
                }
            }
        });

        // Closes the search dialog without sending anything. btn2 stays activated from its click
        // handler.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Until this call nothing is visible. The listeners above are attached first so the
        // buttons work as soon as the dialog appears.
        dialog.show();
    }
}
