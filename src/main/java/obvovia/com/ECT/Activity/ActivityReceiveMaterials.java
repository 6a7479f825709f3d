/*
 * Collects four counts (received cards, eligible, male and female), checks that they agree, and
 * passes them on to ActivityReceiveBox. onCreate binds the views, installs the number-formatting
 * watchers from setData, then branches on the "Edit Data" extra. In edit mode it prefills the
 * fields from the shared static UtilApps.UnitDetail values. Otherwise checkUser may jump straight
 * to ActivityConclude. Both branches attach a next-button handler that parses the fields, shows an
 * alert dialog for incomplete or inconsistent input, and otherwise starts ActivityReceiveBox with
 * the values as extras.
 */
package obvovia.com.ECT.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import obvovia.com.ECT.R;
import obvovia.com.ECT.Utils.UtilApps;

public class ActivityReceiveMaterials extends AppCompatActivity {

    /**
     * Holds the activity itself so the anonymous listeners can pass it to dialogs and intents.
     */
    Context context;

    //EditText
    EditText edt_eligible,edt_received_card,edt_male,edt_female;

    //Linear
    LinearLayout btn_next;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receive_materials);
        context = this;

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.line));
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        // The toolbar's up arrow just closes this screen, returning to whatever launched it.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //id
        edt_received_card = findViewById(R.id.edt_received_card);
        edt_eligible = findViewById(R.id.edt_eligible);
        btn_next = findViewById(R.id.btn_next);
        edt_male = findViewById(R.id.edt_male);
        edt_female = findViewById(R.id.edt_female);

        // Must run after the findViewById calls above, because the watchers it installs reference
        // the bound fields.
        setData();

        // A missing extra defaults to false, so a plain launch takes the new-entry branch and may
        // be redirected by checkUser.
        Boolean isEdit = getIntent().getBooleanExtra("Edit Data",false);
        if (isEdit){
            // The prefill comes from the shared static unit detail. String concatenation turns the
            // numbers into text, and the received card and eligible values then pass through the
            // formatting watchers.
            if (UtilApps.UnitDetail.ballots >0){

                edt_male.setText(""+UtilApps.UnitDetail.male_receive);
                edt_female.setText(""+UtilApps.UnitDetail.female_receive);

                edt_received_card.setText(""+UtilApps.UnitDetail.ballots);
                edt_eligible.setText(""+UtilApps.UnitDetail.voters);

                btn_next.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // All four fields must be non-empty; an explicit 0 passes this check.
                        if (!edt_received_card.getText().toString().isEmpty() && !edt_eligible.getText().toString().isEmpty()
                                && !edt_male.getText().toString().isEmpty() && !edt_female.getText().toString().isEmpty()){
                            // Commas are stripped so text grouped by the watchers, such as 1,200,
                            // parses as 1200.
                            int received_card = Integer.parseInt(edt_received_card.getText().toString().replaceAll(",",""));
                            int eligible = Integer.parseInt(edt_eligible.getText().toString().replaceAll(",",""));
                            int male = Integer.parseInt(edt_male.getText().toString().replaceAll(",",""));
                            int female = Integer.parseInt(edt_female.getText().toString().replaceAll(",",""));
                            // This is the surplus of received cards over eligible. For example,
                            // received 1,200 and eligible 1,000 give 200 and pass, while eligible
                            // 1,300 gives -100 and the first alert.
                            int ballots = received_card - eligible;
                            // This is zero only when male plus female equals eligible. For
                            // example, 480 + 520 against 1,000 gives 0 and the intent is sent,
                            // while 480 + 500 gives 20 and the second alert.
                            int male_female = eligible - (male + female);

                            if (ballots < 0){
                                UtilApps.alerDialog(context,"จำนวนผู้มีสิทธิต้องไม่มากกว่าจำนวนบัตรที่รับมา");
                            }else {
                                if (male_female != 0){
                                    UtilApps.alerDialog(context,"จำนวนชายหญิงไม่เท่ากับจำนวนผู้มีสิทธิ");
                                }else {
                                    if (ballots >= 0) {
                                        Intent intent = new Intent(context, ActivityReceiveBox.class);
                                        // Received card and eligible travel as Strings while male
                                        // and female travel as ints, so the receiver must read
                                        // each key with the matching getter.
                                        intent.putExtra("received card", "" + received_card);
                                        intent.putExtra("eligible", "" + eligible);
                                        // Marks the hand-off as an edit; the new-entry handler
                                        // below leaves this extra out.
                                        intent.putExtra("Edit Data",true);

                                        intent.putExtra("male", male);
                                        intent.putExtra("female", female);

                                        startActivity(intent);
                                    }
                                }
                            }
                        }else {
                            UtilApps.alerDialog(context,"กรุณากรอกข้อมูลให้ครบถ้วน\n(ถ้าไม่มีข้อมูลให้ใส่ 0)");
                        }
                    }
                });

            }
        }else {
            // Runs before the handler is attached. If it redirects, this activity is finishing,
            // but onCreate still completes.
            checkUser();

            btn_next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same validation and arithmetic as the edit handler above, with the same
                    // example numbers giving the same outcomes.
                    if (!edt_received_card.getText().toString().isEmpty() && !edt_eligible.getText().toString().isEmpty()
                            && !edt_male.getText().toString().isEmpty() && !edt_female.getText().toString().isEmpty()){
                        int received_card = Integer.parseInt(edt_received_card.getText().toString().replaceAll(",",""));
                        int eligible = Integer.parseInt(edt_eligible.getText().toString().replaceAll(",",""));
                        int male = Integer.parseInt(edt_male.getText().toString().replaceAll(",",""));
                        int female = Integer.parseInt(edt_female.getText().toString().replaceAll(",",""));
                        int ballots = received_card - eligible;
                        int male_female = eligible - (male + female);

                        if (ballots < 0){
                            UtilApps.alerDialog(context,"จำนวนผู้มีสิทธิต้องไม่มากกว่าจำนวนบัตรที่รับมา");
                        }else {
                            if (male_female != 0){
                                UtilApps.alerDialog(context,"จำนวนชายหญิงไม่เท่ากับจำนวนผู้มีสิทธิ");
                            }else {
                                if (ballots >= 0) {
                                    Intent intent = new Intent(context, ActivityReceiveBox.class);
                                    intent.putExtra("received card", "" + received_card);
                                    intent.putExtra("eligible", "" + eligible);

                                    intent.putExtra("male", male);
                                    intent.putExtra("female", female);

                                    startActivity(intent);
                                }
                            }
                        }
                    }else {
                        UtilApps.alerDialog(context,"กรุณากรอกข้อมูลให้ครบถ้วน\n(ถ้าไม่มีข้อมูลให้ใส่ 0)");
                    }
                }
            });
        }
    }

    /**
     * Adds to the received card and eligible fields a watcher that reformats the number on each
     * edit through UtilApps.formattedString and keeps the cursor at the end.
     */
    public void setData(){
        edt_received_card.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The watcher detaches itself before calling setText, because setText fires
                // afterTextChanged again and would otherwise recurse without end.
                edt_received_card.removeTextChangedListener(this);

                try{
                    String originalString = s.toString();

                    Long longval;
                    if (originalString.contains(",")){
                        originalString = originalString.replaceAll(",","");
                    }
                    // Empty text or any non-digit throws NumberFormatException here. It is caught
                    // below, so the text is left as typed and unformatted.
                    longval = Long.parseLong(originalString);

                    String formattedString = UtilApps.formattedString(longval);

                    //setting text after format to EditText
                    edt_received_card.setText(formattedString);
                    // Moves the cursor to the end after the text is replaced, so further typing
                    // appends digits.
                    edt_received_card.setSelection(edt_received_card.getText().length());
                }
                catch (NumberFormatException nfe){
                    nfe.printStackTrace();
                }

                // Reattached after both success and failure, so later edits are still formatted.
                edt_received_card.addTextChangedListener(this);
            }
        });

        edt_eligible.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same steps as the received card watcher: detach, strip commas, parse, format,
                // move the cursor to the end, reattach.
                edt_eligible.removeTextChangedListener(this);

                try{
                    String originalString = s.toString();

                    Long longval;
                    if (originalString.contains(",")){
                        originalString = originalString.replaceAll(",","");
                    }
                    longval = Long.parseLong(originalString);

                    String formattedString = UtilApps.formattedString(longval);

                    //setting text after format to EditText
                    edt_eligible.setText(formattedString);
                    edt_eligible.setSelection(edt_eligible.getText().length());
                }
                catch (NumberFormatException nfe){
                    nfe.printStackTrace();
                }

                edt_eligible.addTextChangedListener(this);
            }
        });
    }

    /**
     * When the shared unit detail already has a non-empty receiveDate, opens ActivityConclude with
     * "Show Data" set. It then finishes this activity, so pressing back does not return to this
     * screen.
     */
    public void checkUser(){
        if (!UtilApps.UnitDetail.receiveDate.isEmpty() ){
            Intent intent = new Intent(context,ActivityConclude.class);
            intent.putExtra("Show Data",true);
            startActivity(intent);
            finish();
        }
    }
}
