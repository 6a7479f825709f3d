/*
 * Shows a summary of a unit's location and its list of users, and can post that user list to the
 * server. The boolean intent extra "edit" picks the mode. When true, users come from the shared
 * UtilApps.UnitDetail and only the edit button is shown. When false, users come from the shared
 * Constants.listUser and only the confirm button is shown. Confirming builds a JSON body from
 * Constants.listUser, posts it, and on success copies the first user's name and phone into
 * UtilApps.UnitDetail before returning to ActivityMain. Separately, every onCreate fetches the
 * unit detail, stores it in UtilApps.UnitDetail and fills the location fields; going back removes
 * the last entry of Constants.listUser.
 */
package obvovia.com.ECT.Activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import obvovia.com.ECT.Model.Result;
import obvovia.com.ECT.Model.UnitDetail2;
import obvovia.com.ECT.Model.User;
import obvovia.com.ECT.R;
import obvovia.com.ECT.Utils.Constants;
import obvovia.com.ECT.Utils.JsonParser;
import obvovia.com.ECT.Utils.ServiceConnection;
import obvovia.com.ECT.Utils.UtilApps;

public class ActivityUserSummary extends AppCompatActivity {
    /**
     * Holds this activity so the listeners and dialogs inside anonymous classes can use it, since
     * inside those classes this refers to the listener.
     */
    Context context;
    /**
     * Read-only location fields, filled only by the unit-detail response near the end of onCreate.
     */
    TextView edt_unit , edt_area , edt_district , edt_sub_district , edt_sub_district2
            , edt_province , edt_place;

    /**
     * Mode flag read from the intent in onCreate; false means the confirm-and-submit mode.
     */
    boolean edit = false;

    /**
     * layout_detail_user receives one inflated row_user view per user; btn_ok is visible only when
     * edit is false.
     */
    LinearLayout  layout_detail_user , btn_ok;
    ServiceConnection serviceConnection;
    LinearLayout btn_edit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_summary);
        this.context = this;

        Intent intent = getIntent();

        // A caller that omits the extra gets false, and so the submit mode.
        edit = intent.getBooleanExtra("edit" , false);
        serviceConnection = new ServiceConnection(this);

        layout_detail_user = findViewById(R.id.layout_user);


        btn_ok = findViewById(R.id.btn_ok);
        btn_edit = findViewById(R.id.btn_edit);

        edt_unit = findViewById(R.id.edt_unit);
        edt_area = findViewById(R.id.edt_area);
        edt_district = findViewById(R.id.edt_district);
        edt_sub_district = findViewById(R.id.edt_sub_district);
        edt_sub_district2 = findViewById(R.id.edt_sub_district2);
        edt_province = findViewById(R.id.edt_province);
        edt_place = findViewById(R.id.edt_place);

        LinearLayout layout_time = findViewById(R.id.layout_time);
        TextView title_time = findViewById(R.id.title_time);
        TextView edt_time = findViewById(R.id.edt_time);
        // The update date is shown formatted, and the whole time row is hidden when the stored
        // date string is empty.
        edt_time.setText(UtilApps.getDateBuddha(UtilApps.UnitDetail.unitDetailUpdateDate));

        if(UtilApps.UnitDetail.unitDetailUpdateDate.isEmpty()){

            layout_time.setVisibility(View.GONE);
        }else{

            layout_time.setVisibility(View.VISIBLE);
        }

        if(edit){
            btn_edit.setVisibility(View.VISIBLE);
            btn_ok.setVisibility(View.GONE);

            if(UtilApps.UnitDetail != null){

                // Null entries are skipped, but titles follow the list index, so a null at index 1
                // makes the next row read as officer 2.
                for (int i = 0 ; i < UtilApps.UnitDetail.UserList.size() ; i++){

                    User user = UtilApps.UnitDetail.UserList.get(i);
                    TextView edt_name , edt_tel , edt_id_card;

                    if(user != null){

                        View viewUser = View.inflate(context, R.layout.row_user, null);
                        TextView tvTitle = viewUser.findViewById(R.id.tv_title);
                        // Index 0 gets the chairman title, matching type 1 in the submitted JSON;
                        // other rows are numbered by index, e.g. i = 2 shows number 2.
                        if(i == 0){

                            tvTitle.setText("ประธาน กปน.");
                        }else{

                            tvTitle.setText("เจ้าหน้าที่ กปน. คนที่ "+String.valueOf(i) );
                        }

                        edt_id_card = viewUser.findViewById(R.id.edt_id_card);
                        edt_name = viewUser.findViewById(R.id.edt_name);
                        edt_tel = viewUser.findViewById(R.id.edt_tel);

                        // Full name is first name and last name joined by one space.
                        edt_name.setText(user.name+" "+user.lastname);
                        edt_tel.setText(user.phone);
                        edt_id_card.setText(user.idCard);

                        layout_detail_user.addView(viewUser);
                    }
                }
            }
        }else {

            btn_edit.setVisibility(View.GONE);
            btn_ok.setVisibility(View.VISIBLE);

            // Unlike the edit branch, this loop has no null check, so every entry of
            // Constants.listUser must be non-null.
            for (int i = 0 ; i < Constants.listUser.size() ; i++){

                User user = Constants.listUser.get(i);
                TextView  edt_name , edt_tel , edt_id_card;

                View viewUser = View.inflate(context, R.layout.row_user, null);
                TextView tvTitle = viewUser.findViewById(R.id.tv_title);

                if(i == 0){

                    tvTitle.setText("ประธาน กปน.");
                }else{

                    tvTitle.setText("เจ้าหน้าที่ กปน. คนที่ "+String.valueOf(i) );
                }

                edt_id_card = viewUser.findViewById(R.id.edt_id_card);
                edt_name = viewUser.findViewById(R.id.edt_name);
                edt_tel = viewUser.findViewById(R.id.edt_tel);

                edt_name.setText(user.name+" "+user.lastname);
                edt_tel.setText(user.phone);
                edt_id_card.setText(user.idCard);

                layout_detail_user.addView(viewUser);

            }
        }

        // Opens ActivityEditName with the extra "Edit Data" set to true.
        btn_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(context , ActivityEditName.class);
                i.putExtra("Edit Data" , true);
                startActivity(i);
            }
        });

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The first user supplies the top-level NAME and PHONE and is later written into
                // UnitDetail; the list must be non-empty or get(0) throws
                // IndexOutOfBoundsException.
                final User user = Constants.listUser.get(0);
                JSONObject jsonSubmit = new JSONObject();

                try {

                    jsonSubmit.put("NAME",user.name +" "+ user.lastname);
                    // Top-level PHONE has dashes stripped, e.g. "012-345-6789" becomes
                    // "0123456789", while each per-user phone below is sent as entered.
                    jsonSubmit.put("PHONE",user.phone.replace("-" , ""));
                    JSONArray jsonArray = new JSONArray();

                    // An exception while building a row stops the loop, and the rows collected so
                    // far are still attached under "user".
                    try {

                        for (int i = 0 ; i < Constants.listUser.size() ; i++){

                            User user2 = Constants.listUser.get(i);
                            JSONObject jsonObject = new JSONObject();

                            // type 1 is the chairman, type 2 the other officers
                            if(i == 0){
                                jsonObject.put("type",1);
                            }else {
                                jsonObject.put("type",2);
                            }

                            jsonObject.put("id_card",user2.idCard);
                            jsonObject.put("name",user2.name);
                            jsonObject.put("last_name",user2.lastname);
                            jsonObject.put("phone",user2.phone);

                            jsonArray.put(jsonObject);
                        }

                    }catch (Exception e){

                    }

                    jsonSubmit.put("user",jsonArray);

                }catch (Exception e){

                }

                // Success shows a saved dialog stamped with the current formatted date; failure
                // shows the server's message, a token alert for 401, or a parsed error
                // description.
                serviceConnection.postAuthenJson(true, Constants.URL_REPORTER, jsonSubmit, new ServiceConnection.CallBackListener() {
                    @Override
                    public void callback(String json) {

                        new AlertDialog.Builder(context)
                                .setMessage("บันทึกข้อมูลเรียบร้อยแล้ว \nณ "+ UtilApps.getDateBuddha())
                                .setPositiveButton("ตกลง", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        // Runs only when the success dialog is confirmed: the
                                        // shared UnitDetail takes the submitted first user's
                                        // values, keeping the dashed phone form, and the update
                                        // date becomes now.
                                        UtilApps.UnitDetail.nAME = user.name +" "+ user.lastname;
                                        UtilApps.UnitDetail.pHONE = user.phone;
                                        UtilApps.UnitDetail.absencePhoneNumber = user.phone;
                                        UtilApps.UnitDetail.unitDetailUpdateDate = UtilApps.getDateBuddha();
                                        Intent i = new Intent(context , ActivityMain.class);
                                        // CLEAR_TOP removes any activities above an existing
                                        // ActivityMain in the back stack, and finish closes this
                                        // screen as well.
                                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(i);
                                        finish();
                                    }
                                })
                                .show();
                    }

                    @Override
                    public void fail(String s) {

                        // The failure body is first read as JSON with a "Message" key; if it isn't
                        // JSON or lacks the key, getString or the constructor throws JSONException
                        // and the catch branch handles it.
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            String message = jsonObject.getString("Message");

                            new AlertDialog.Builder(context)
                                    .setCancelable(false)
                                    .setMessage(message)
                                    .setPositiveButton("ตกลง", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    }).show();
                        } catch (JSONException e) {

                            // Parsed before the 401 check, but only used for the non-401 dialog.
                            Result result = JsonParser.parseResult(s);

                            // Substring match, so "401" anywhere in the failure text triggers the
                            // token alert.
                            if(s.contains("401")){

                                new AlertDialog.Builder(context).setCancelable(false).setMessage(getString(R.string.alert_token)).setPositiveButton("ตกลง", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                }).show();
                            }else {

                                new AlertDialog.Builder(context)
                                        .setCancelable(false)
                                        .setMessage(result.error_description)
                                        .setPositiveButton("ตกลง", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {

                                            }
                                        }).show();
                            }
                        }

                    }
                });

            }
        });

        // Runs on every onCreate in both modes, independent of the button handlers.
        serviceConnection.get(true, Constants.URL_UNIT_DETAIL, new ServiceConnection.CallBackListener() {
            @Override
            public void callback(String json) {

                UnitDetail2 unitDetail = new UnitDetail2(json);
                // A response without a district is ignored: UtilApps.UnitDetail is not replaced
                // and the location fields stay as laid out.
                if(unitDetail.dISTRICT == null){
                    return;
                }

                UtilApps.UnitDetail = unitDetail;

                // Concatenating with an empty string makes the argument a String, so setText takes
                // text rather than a resource id even if the field is numeric.
                edt_unit.setText(""+unitDetail.uNIT.uNITNO);
                edt_area.setText(""+unitDetail.uNIT.zONENO);
                edt_district.setText(unitDetail.dISTRICT.dISTRICTNAME);

                // If either nested object is missing, the exception skips the rest of this block,
                // so a failure on REGISTER also leaves edt_sub_district2 unset.
                try {
                    edt_sub_district.setText(unitDetail.REGISTER.REGISTER_NAME);
                    edt_sub_district2.setText(unitDetail.sUBDISTRICT.sUBDISTRICTNAME);
                }catch (Exception e){

                }
                edt_province.setText(unitDetail.pROVINCE.pROVINCENAME);
                edt_place.setText(unitDetail.uNIT.lOCATION);

                unitDetail.nAME.isEmpty();


            }

            @Override
            public void fail(String s) {

                // Only a 401 failure is reported; any other failure leaves the screen unchanged.
                if(s.contains("401")){

                    new AlertDialog.Builder(context).setCancelable(false).setMessage(getString(R.string.alert_token)).setPositiveButton("ตกลง", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).show();
                }
            }
        });

    }

    /**
     * The size guard keeps an empty shared list from throwing before the default back handling
     * finishes this activity.
     */
    @Override
    public void onBackPressed() {
        // drop the last entered user when going back to the previous entry screen
        if (Constants.listUser.size() > 0) {
            Constants.listUser.remove(Constants.listUser.size() - 1);
        }
        super.onBackPressed();
    }
}
