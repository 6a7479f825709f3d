/*
 * Collects one person's ID card, name, surname and phone per screen, stacking a new instance of
 * itself for each further person. Constants.listUser is the shared state: its size when a screen
 * opens is that screen's position. The position picks the title, the prefill entry from
 * UtilApps.UnitDetail.UserList and which buttons show. Next appends the entry before launching the
 * following screen, while back or the toolbar arrow removes the last entry, so the count stays
 * equal to the screens below. Finish appends the current entry and opens the summary.
 */
package obvovia.com.ECT.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import obvovia.com.ECT.Model.User;
import obvovia.com.ECT.R;
import obvovia.com.ECT.Utils.Constants;
import obvovia.com.ECT.Utils.ServiceConnection;
import obvovia.com.ECT.Utils.UtilApps;

public class ActivityEditName extends AppCompatActivity {

    Context context;
    EditText edt_id_card,edt_name,edt_last,edt_tel;
    LinearLayout btn_next,btn_finish;
    private View red2;
    ServiceConnection serviceConnection;
    TextView tvRed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_name);
        context = this;
        serviceConnection = new ServiceConnection(ActivityEditName.this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.blue));
        }
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {if(Constants.listUser.size() > 0){
                Constants.listUser.remove(Constants.listUser.size()-1);
            }
                finish();
            }
        });
        TextView tv_title = findViewById(R.id.tv_title);
        edt_id_card = findViewById(R.id.edt_id_card);
        edt_name = findViewById(R.id.edt_name);
        edt_last = findViewById(R.id.edt_last);
        edt_tel = findViewById(R.id.edt_tel);
        btn_next = findViewById(R.id.btn_next);
        btn_finish = findViewById(R.id.btn_finish);
        tvRed = findViewById(R.id.tv_red);
        red2 = findViewById(R.id.red2);

        if(UtilApps.UnitDetail != null){
            try {
                // Index listUser.size() selects the stored person for this position: the first
                // screen shows UserList entry 0, and the screen after one saved person shows entry
                // 1. An index past the end throws and is ignored, leaving the fields empty.
                User user = UtilApps.UnitDetail.UserList.get(Constants.listUser.size());
                if(user != null){
                    edt_id_card.setText(user.idCard);
                    edt_name.setText(user.name);
                    edt_last.setText(user.lastname);
                    edt_tel.setText(user.phone);
                }

            }catch (Exception e){

            }

        }

        // Position 0 is the first person and shows the two red markers. Later positions number the
        // title by listUser.size(), so the second screen shows 1.
        if(Constants.listUser.size()==0){
            tv_title.setText("กรุณาบันทึกข้อมูล\nประธาน กปน.");
            tvRed.setVisibility(View.VISIBLE);
            red2.setVisibility(View.VISIBLE);
        }else {
            tv_title.setText("กรุณาบันทึกข้อมูล\nเจ้าหน้าที่ กปน. คนที่ "+Constants.listUser.size());
            tvRed.setVisibility(View.GONE);
            red2.setVisibility(View.GONE);
        }

        // Finish appears once four people are in the list. From 19 on, next is hidden, so that
        // screen adds its person, the twentieth, only through finish.
        if(Constants.listUser.size() >= 4 ){
            btn_finish.setVisibility(View.VISIBLE);
            if(Constants.listUser.size() >= 19 ){
                btn_next.setVisibility(View.GONE);
            }
        }else{
            btn_finish.setVisibility(View.GONE);
        }
        setData();
        // The "Edit Data" branch installs the same next handler as the else branch, then returns
        // before the finish listener below is set.
        if(getIntent().getBooleanExtra("Edit Data", false)){
            btn_next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(Constants.listUser.size() == 0 ){
                        if(edt_id_card.getText().toString().isEmpty()){
                            UtilApps.alerDialog(context,"กรุณากรอกข้อมูลให้ครบถ้วน");
                            return;
                        }
                        // The length is counted in characters, with no check that they are digits.
                        if(edt_id_card.getText().toString().length() != 13){
                            UtilApps.alerDialog(context,"กรุณาตรวจเช็ครหัสบัตรประชาชน");
                            return;
                        }

                        if(edt_tel.getText().toString().isEmpty()){
                            UtilApps.alerDialog(context,"กรุณากรอกข้อมูลให้ครบถ้วน");
                            return;
                        }
                        // Twelve characters is a ten-digit number after setData has inserted its
                        // two dashes, e.g. 081-234-5678.
                        if(edt_tel.getText().length() != 12){
                            UtilApps.alerDialog(context,"กรุณาตรวจเช็คเบอร์โทรศัพท์มือถือ");
                            return;
                        }
                    }

                    if(edt_name.getText().toString().isEmpty()){
                        UtilApps.alerDialog(context,"กรุณากรอกข้อมูลให้ครบถ้วน");
                        return;
                    }

                    if(edt_last.getText().toString().isEmpty()){
                        UtilApps.alerDialog(context,"กรุณากรอกข้อมูลให้ครบถ้วน");
                        return;
                    }

                    // Both fields are already known to be non-empty here, so the else branch
                    // always runs.
                    if(edt_name.getText().toString().isEmpty() || edt_last.getText().toString().isEmpty()){

                    }else {
                        User user = new User();
                        user.idCard = edt_id_card.getText().toString();
                        user.name = edt_name.getText().toString();
                        user.lastname = edt_last.getText().toString();
                        user.phone = edt_tel.getText().toString();
                        // The entry is appended before the next screen starts, so that screen sees
                        // a size one larger and takes the next position.
                        Constants.listUser.add(user);
                        Intent i = new Intent(context, ActivityEditName.class);
                        startActivity(i);
                    }
                }
            });
            // In edit mode the finish button gets no listener
            return;
        }else {
            btn_next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(Constants.listUser.size() == 0 ){
                        if(edt_id_card.getText().toString().isEmpty()){
                            UtilApps.alerDialog(context,"กรุณากรอกข้อมูลให้ครบถ้วน");
                           return;
                        }
                        if(edt_id_card.getText().toString().length() != 13){
                            UtilApps.alerDialog(context,"กรุณาตรวจเช็ครหัสบัตรประชาชน");
                           return;
                        }

                        if(edt_tel.getText().toString().isEmpty()){
                            UtilApps.alerDialog(context,"กรุณากรอกข้อมูลให้ครบถ้วน");
                           return;
                        }
                        if(edt_tel.getText().length() != 12){
                            UtilApps.alerDialog(context,"กรุณาตรวจเช็คเบอร์โทรศัพท์มือถือ");
                           return;
                        }
                    }

                    if(edt_name.getText().toString().isEmpty()){
                        UtilApps.alerDialog(context,"กรุณากรอกข้อมูลให้ครบถ้วน");
                        return;
                    }

                    if(edt_last.getText().toString().isEmpty()){
                       UtilApps.alerDialog(context,"กรุณากรอกข้อมูลให้ครบถ้วน");
                        return;
                    }

                    if(edt_name.getText().toString().isEmpty() || edt_last.getText().toString().isEmpty()){

                    }else {
                        User user = new User();
                        user.idCard = edt_id_card.getText().toString();
                        user.name = edt_name.getText().toString();
                        user.lastname = edt_last.getText().toString();
                        user.phone = edt_tel.getText().toString();
                        Constants.listUser.add(user);
                        Intent i = new Intent(context, ActivityEditName.class);
                        startActivity(i);
                    }
                }
            });
        }

        btn_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finish checks only name and surname; the ID and phone rules apply only at
                // position 0, where this button is hidden.
                if(edt_name.getText().toString().isEmpty()){
                    UtilApps.alerDialog(context,"กรุณากรอกข้อมูลให้ครบถ้วน");
                    return;
                }
                if(edt_last.getText().toString().isEmpty()){
                    UtilApps.alerDialog(context,"กรุณากรอกข้อมูลให้ครบถ้วน");
                    return;
                }
                if(edt_name.getText().toString().isEmpty() || edt_last.getText().toString().isEmpty()){

                }else {
                    User user = new User();
                    user.idCard = edt_id_card.getText().toString();
                    user.name = edt_name.getText().toString();
                    user.lastname = edt_last.getText().toString();
                    user.phone = edt_tel.getText().toString();
                    Constants.listUser.add(user);
                    // The summary screen opens on top of the existing stack, and the list now
                    // holds every person including this one.
                    Intent i = new Intent(context, ActivityUserSummary.class);
                    startActivity(i);
                }
            }
        });
    }


    /**
     * Opens the profile screen with "Show Data" when the unit's update date is non-blank; it needs
     * UtilApps.UnitDetail and its unitDetailUpdateDate to be non-null.
     */
    public void checkUser(){
        if(!UtilApps.UnitDetail.unitDetailUpdateDate.trim().isEmpty()) {
            Intent i = new Intent(context, ActivityEditProfile.class);
            i.putExtra("Show Data", true);
            startActivity(i);
        }
    }

    /**
     * Attaches a watcher that inserts dashes into the phone field as digits are typed, producing
     * the 12-character form checked by the next button.
     */
    public void setData() {
        edt_tel.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                String str = edt_tel.getText().toString();
                int len = edt_tel.getText().length();
                // Skipping text that ends in a dash or space lets deletion work. Backspacing
                // "081-234-5" gives "081-234-", length 8, and without this check the length-8 case
                // would add a second dash.
                if (str.endsWith("-") || str.endsWith(" ") || str.endsWith(" ")) {
                } else {
                    // Format the phone number as XXX-XXX-XXXX while typing
                    if (len == 4) {
                        if (!str.contains("-")) {
                            // Typing the fourth digit, e.g. "0812", inserts a dash before the last
                            // character to give "081-2". setText fires this watcher again, but the
                            // new length 5 matches neither case, and setSelection keeps the cursor
                            // at the end.
                            edt_tel.setText(new StringBuilder(str).insert(str.length() - 1, "-").toString());
                            edt_tel.setSelection(edt_tel.getText().length());
                        }
                    } else if (len == 8) {
                        // At length 8 the first dash is already present, so "081-2345" becomes
                        // "081-234-5" with no contains check; the new length 9 ends the chain.
                        edt_tel.setText(new StringBuilder(str).insert(str.length() - 1, "-").toString());
                        edt_tel.setSelection(edt_tel.getText().length());
                    }
                }
            }
        });
    }
    @Override
    public void onBackPressed() {
        // The system back removes this screen's pending predecessor entry, the same as the toolbar
        // arrow does.
        if(Constants.listUser.size() > 0){
            Constants.listUser.remove(Constants.listUser.size()-1);
        }
        super.onBackPressed();
    }
}
