/*
 * Collects each candidate's vote count one screen at a time and checks that the counts add up to
 * the number of good cards before opening a summary screen. onCreate reads the good card total
 * from the launching intent, shows the first entry of ActivityMain.dataCandidateList, attaches a
 * comma-formatting watcher to the input, then installs one of two click handlers chosen by the
 * "Edit Data" extra. Each Next click stores the typed number as the current candidate's score,
 * subtracts it from remainingPoints and advances the index i. Going below zero, or finishing with
 * a total that differs from the good cards, resets i and remainingPoints to the start; a matching
 * total forwards the received extras to ActivityScoreSummary.
 */
package obvovia.com.ECT.Activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import obvovia.com.ECT.R;
import obvovia.com.ECT.Utils.UtilApps;

/**
 * The scores are written straight into the static list held by ActivityMain, not into a copy, so
 * they are still there after this screen closes.
 */
public class ActivityElectionDayDetail extends AppCompatActivity {

    TextView txt_number,txt_name,txt_party,tv_card, tv_point;

    LinearLayout btn_next;

    /**
     * Set to this activity in onCreate and used by the dialogs and the intent built inside the
     * anonymous listeners.
     */
    Context context;
    EditText edt_received_card;

    /**
     * Index into ActivityMain.dataCandidateList of the candidate on screen. It grows by one per
     * accepted click and equals the list size only right after the last candidate has been
     * entered.
     */
    int i = 0;
    /**
     * Starts at the good card count and drops by each entered score; tv_point shows it after every
     * click.
     */
    int remainingPoints = 0;

    /**
     * Kept as a field so the dialog callbacks can restore the full count.
     */
    String goodCard = "";
    /**
     * Back only closes this screen, as does the toolbar's navigation icon set up in onCreate.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_election_day_detail);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if(getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        context = this;

        Bundle extras = getIntent().getExtras();
        goodCard = extras.getString("good card");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        edt_received_card = findViewById(R.id.edt_received_card);
        btn_next = findViewById(R.id.btn_next);

        txt_party = findViewById(R.id.txt_party);
        txt_name = findViewById(R.id.txt_name);
        txt_number = findViewById(R.id.txt_number);
        tv_card = findViewById(R.id.tv_card);
        tv_point = findViewById(R.id.tv_point);

        tv_card.setText(goodCard);
        tv_point.setText(goodCard);
        remainingPoints = Integer.parseInt(goodCard);

        // With an empty candidate list there is nothing to enter, so no click handler is installed
        // and the non-cancelable dialog's only button closes the screen.
        if (!ActivityMain.dataCandidateList.isEmpty()) {

            txt_number.setText(ActivityMain.dataCandidateList.get(i).number + "");
            txt_party.setText(ActivityMain.dataCandidateList.get(i).partyName);
            txt_name.setText(ActivityMain.dataCandidateList.get(i).name);

            setData();
            // The flag picks the handler. The two handlers differ in the prefilled first score,
            // one message text, and whether "Edit Data" or "Save Data" is passed on to the
            // summary.
            boolean editData = getIntent().getBooleanExtra("Edit Data", false);
            if (editData){

                setButtonEdit();

            }else {

                setButton();
            }

        }else {
            new AlertDialog.Builder(context)
                    .setMessage("ไม่มีรายชื่อผู้สมัคร")
                    .setCancelable(false)
                    .setPositiveButton("ตกลง", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    })
                    .show();
        }


    }

    /**
     * Installs the Next handler for first-time entry. Example with three candidates and 100 good
     * cards: entering 40, 30 and 30 leaves 60, 30 and 0, after which i equals 3 and the total
     * check passes.
     */
    public void setButton(){
        btn_next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // An empty field is refused before anything is stored, so zero must be typed for a
                // candidate with no votes.
                if(edt_received_card.getText().toString().isEmpty()){
                    UtilApps.alerDialog(context,"กรุณากรอกข้อมูลให้ครบถ้วน\n" +
                            "(ถ้าไม่มีข้อมูลให้ใส่ 0)");

                } else {
                    if(!edt_received_card.getText().toString().isEmpty()){
                        // Commas added by the watcher in setData are stripped before parsing, e.g.
                        // "1,250" is stored as 1250. A number beyond int range gets through the
                        // watcher's Long parse; it is more than the good cards, and is refused so.
                        try {
                            ActivityMain.dataCandidateList.get(i).score = Integer.parseInt(edt_received_card.getText().toString().replaceAll(",",""));
                        } catch (NumberFormatException e) {
                            UtilApps.alerDialog(context,"คะแนนรวมไม่เท่ากับจำนวนบัตรดี กรุณาตรวจสอบอีกครั้ง");
                            return;
                        }
                        // remainingPoints is the count of good cards not yet given to a candidate.
                        // Example: good card 100, enter 40, and 60 remains.
                        remainingPoints = remainingPoints - Integer.parseInt(edt_received_card.getText().toString().replaceAll(",",""));
                        tv_point.setText(remainingPoints+"");
                        // i advances before the negative check, but every path that rejects the
                        // entry sets i back to 0, so the increment never outlives a rejection.
                        i = i + 1;
                        // The offending score has already been stored in the list. The reset only
                        // returns to the first candidate and keeps every stored score, which then
                        // reappear as prefills.
                        if(remainingPoints < 0){
                            new AlertDialog.Builder(context).setCancelable(false)
                                    .setMessage("คะแนนรวมไม่เท่ากับจำนวนบัตรดี กรุณาตรวจสอบอีกครั้ง")
                                    .setPositiveButton("ตกลง", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                            i = 0;
                                            txt_number.setText(ActivityMain.dataCandidateList.get(i).number + "");
                                            txt_party.setText(ActivityMain.dataCandidateList.get(i).partyName);
                                            txt_name.setText(ActivityMain.dataCandidateList.get(i).name);
                                            // Prefills the first candidate's stored score. setText
                                            // fires the watcher, so the value shows with commas.
                                            edt_received_card.setText(""+ActivityMain.dataCandidateList.get(i).score);

                                            // Restores the full count from the goodCard field,
                                            // because the locals of the click handler are not in
                                            // scope here.
                                            remainingPoints = Integer.parseInt(goodCard);
                                            tv_point.setText(remainingPoints+"");


                                        }
                                    })
                                    .show();
                            // Returning here skips the advance to the next candidate; the screen
                            // stays as the dialog's button sets it.
                            return;
                        }


                    }
                    // Shows the next candidate and prefills any score already stored for it, for
                    // example from an earlier pass that was reset.
                    if(i < ActivityMain.dataCandidateList.size()){


                        edt_received_card.setText(""+ActivityMain.dataCandidateList.get(i).score);
                        txt_number.setText(ActivityMain.dataCandidateList.get(i).number + "");
                        txt_party.setText(ActivityMain.dataCandidateList.get(i).partyName);
                        txt_name.setText(ActivityMain.dataCandidateList.get(i).name);

                    }
                    // Reached only on the click that stores the last candidate's score. Example
                    // shortfall: 40, 30 and 20 against 100 leaves remainingPoints at 10 and a
                    // total of 90, so the else branch below resets.
                    if(i == (ActivityMain.dataCandidateList.size())){

                        // The extras are read again here only to forward them unchanged to the
                        // summary screen.
                        Bundle extras = getIntent().getExtras();
                        String tcard = extras.getString("total card");
                        final String tgoodCard = extras.getString("good card");
                        String tbadCard = extras.getString("bad card");
                        String tnoVoteCard = extras.getString("no vote card");
                        String tremark = extras.getString("remark");
                        int male = extras.getInt("male");
                        int female = extras.getInt("female");

                        int a = 0;


                        // The total is taken from the stored scores rather than from remainingPoints.
                        // A shortfall never triggers the negative check during entry, so it is
                        // only caught here.
                        for(int p = 0; p<ActivityMain.dataCandidateList.size(); p++){

                            a+=ActivityMain.dataCandidateList.get(p).score;
                        }

                        // tgoodCard comes from the same "good card" extra as the goodCard field,
                        // so this compares against the same total that remainingPoints started
                        // from.
                        if(a == Integer.parseInt(tgoodCard)){

                            // Resets the screen before the summary starts, because this activity
                            // is not finished and shows this state again if the user comes back.
                            i = 0;
                            txt_number.setText(ActivityMain.dataCandidateList.get(i).number + "");
                            txt_party.setText(ActivityMain.dataCandidateList.get(i).partyName);
                            txt_name.setText(ActivityMain.dataCandidateList.get(i).name);
                            // An empty string fails the watcher's Long parse; the exception is
                            // caught there and the field stays empty.
                            edt_received_card.setText("");
                            remainingPoints = Integer.parseInt(tgoodCard);
                            tv_point.setText(remainingPoints+"");

                            Intent intent = new Intent(context,ActivityScoreSummary.class);
                            intent.putExtra("total card",tcard);
                            intent.putExtra("good card",tgoodCard);
                            intent.putExtra("bad card",tbadCard);
                            intent.putExtra("no vote card",tnoVoteCard);
                            intent.putExtra("remark",tremark);
                            // "Save Data" marks a first-time entry; setButtonEdit sends "Edit
                            // Data" in its place.
                            intent.putExtra("Save Data",true);
                            intent.putExtra("male",male);
                            intent.putExtra("female",female);

                            startActivity(intent);




                        }else{

                            // The total was wrong even though no single step went negative. The
                            // button resets to the first candidate and keeps the stored scores as
                            // prefills.
                            new AlertDialog.Builder(context).setCancelable(false)
                                    .setMessage("คะแนนรวมไม่เท่ากับจำนวนบัตรดี กรุณาตรวจสอบอีกครั้ง")
                                    .setPositiveButton("ตกลง", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                            i = 0;
                                            txt_number.setText(ActivityMain.dataCandidateList.get(i).number + "");
                                            txt_party.setText(ActivityMain.dataCandidateList.get(i).partyName);
                                            txt_name.setText(ActivityMain.dataCandidateList.get(i).name);
                                            edt_received_card.setText(""+ActivityMain.dataCandidateList.get(i).score);

                                            remainingPoints = Integer.parseInt(tgoodCard);
                                            tv_point.setText(remainingPoints+"");


                                        }
                                    })
                                    .show();

                        }
                    }
                }
            }
        });
    }

    /**
     * Same flow as setButton, entered when the launching intent carries "Edit Data". The only
     * change in state is that the first candidate's stored score is prefilled at once.
     */
    public void setButtonEdit(){
        // i is still 0 here, so this shows the first candidate's existing score for correction.
        edt_received_card.setText(""+ActivityMain.dataCandidateList.get(i).score);

        btn_next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                if(edt_received_card.getText().toString().isEmpty()){
                    UtilApps.alerDialog(context,"กรุณากรอกข้อมูลให้ครบถ้วน\n" +
                            "(ถ้าไม่มีข้อมูลให้ใส่ 0)");

                } else {
                    if(!edt_received_card.getText().toString().isEmpty()){
                        try {
                            // Commas put in by the watcher are removed before parsing, as in
                            // setButton.
                            ActivityMain.dataCandidateList.get(i).score = Integer.parseInt(edt_received_card.getText().toString().replaceAll(",",""));
                        } catch (NumberFormatException e) {
                            UtilApps.alerDialog(context,"คะแนนรวมไม่เท่ากับจำนวนบัตรดีกรุณาตรวจสอบ");
                            return;
                        }
                        // Example: with 100 good cards and a stored first score of 40 kept
                        // unchanged, remainingPoints falls to 60.
                        remainingPoints = remainingPoints - Integer.parseInt(edt_received_card.getText().toString().replaceAll(",",""));
                        tv_point.setText(remainingPoints+"");
                        i = i + 1;
                        if(remainingPoints < 0){
                            new AlertDialog.Builder(context).setCancelable(false)
                                    .setMessage("คะแนนรวมไม่เท่ากับจำนวนบัตรดี กรุณาตรวจสอบอีกครั้ง")
                                    .setPositiveButton("ตกลง", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                            i = 0;
                                            txt_number.setText(ActivityMain.dataCandidateList.get(i).number + "");
                                            txt_party.setText(ActivityMain.dataCandidateList.get(i).partyName);
                                            txt_name.setText(ActivityMain.dataCandidateList.get(i).name);
                                            edt_received_card.setText(""+ActivityMain.dataCandidateList.get(i).score);

                                            remainingPoints = Integer.parseInt(goodCard);
                                            tv_point.setText(remainingPoints+"");


                                        }
                                    })
                                    .show();
                            return;
                        }


                    }
                    // Moving forward prefills each candidate's previously stored score, so in edit
                    // mode pressing Next without typing keeps the old value.
                    if(i < ActivityMain.dataCandidateList.size()){


                        edt_received_card.setText(""+ActivityMain.dataCandidateList.get(i).score);
                        txt_number.setText(ActivityMain.dataCandidateList.get(i).number + "");
                        txt_party.setText(ActivityMain.dataCandidateList.get(i).partyName);
                        txt_name.setText(ActivityMain.dataCandidateList.get(i).name);

                    }
                    // Totals every stored score, including ones kept unchanged from the earlier
                    // entry.
                    if(i == (ActivityMain.dataCandidateList.size())){

                        Bundle extras = getIntent().getExtras();
                        String tcard = extras.getString("total card");
                        final String tgoodCard = extras.getString("good card");
                        String tbadCard = extras.getString("bad card");
                        String tnoVoteCard = extras.getString("no vote card");
                        String tremark = extras.getString("remark");
                        int male = extras.getInt("male");
                        int female = extras.getInt("female");

                        int a = 0;


                        for(int p = 0; p<ActivityMain.dataCandidateList.size(); p++){

                            a+=ActivityMain.dataCandidateList.get(p).score;
                        }

                        // On a match the summary is opened with "Edit Data" in place of "Save
                        // Data"; otherwise the dialog below resets to the first candidate.
                        if(a == Integer.parseInt(tgoodCard)){

                            i = 0;
                            txt_number.setText(ActivityMain.dataCandidateList.get(i).number + "");
                            txt_party.setText(ActivityMain.dataCandidateList.get(i).partyName);
                            txt_name.setText(ActivityMain.dataCandidateList.get(i).name);
                            edt_received_card.setText("");
                            remainingPoints = Integer.parseInt(tgoodCard);
                            tv_point.setText(remainingPoints+"");

                            Intent intent = new Intent(context, ActivityScoreSummary.class);
                            intent.putExtra("total card",tcard);
                            intent.putExtra("good card",tgoodCard);
                            intent.putExtra("bad card",tbadCard);
                            intent.putExtra("no vote card",tnoVoteCard);
                            intent.putExtra("remark",tremark);
                            intent.putExtra("Edit Data",true);
                            intent.putExtra("male",male);
                            intent.putExtra("female",female);

                            startActivity(intent);




                        }else{

                            new AlertDialog.Builder(context).setCancelable(false)
                                    .setMessage("คะแนนรวมไม่เท่ากับจำนวนบัตรดีกรุณาตรวจสอบ")
                                    .setPositiveButton("ตกลง", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                            i = 0;
                                            txt_number.setText(ActivityMain.dataCandidateList.get(i).number + "");
                                            txt_party.setText(ActivityMain.dataCandidateList.get(i).partyName);
                                            txt_name.setText(ActivityMain.dataCandidateList.get(i).name);
                                            edt_received_card.setText(""+ActivityMain.dataCandidateList.get(i).score);

                                            remainingPoints = Integer.parseInt(tgoodCard);
                                            tv_point.setText(remainingPoints+"");

                                        }
                                    })
                                    .show();

                        }
                    }
                }
            }
        });
    }

    /**
     * Adds a watcher that rewrites the input as a formatted number after every change. It stays
     * attached for the activity's life, so each setText on the field also passes through it.
     */
    public void setData(){

        edt_received_card.addTextChangedListener(new TextWatcher() {



            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Detaching first stops the setText below from calling this method again and
                // looping; the listener is added back at the end.
                edt_received_card.removeTextChangedListener(this);

                try {
                    String originalString = editable.toString();

                    Long longval;
                    // Strips earlier formatting so the digits can be parsed again. For example,
                    // typing a 0 after "1,250" gives "1,2500", which is parsed as 12500 and then
                    // reformatted.
                    if (originalString.contains(",")) {
                        originalString = originalString.replaceAll(",", "");
                    }
                    // Empty or non-numeric text throws here, so the field is left exactly as typed
                    // and only a stack trace is printed.
                    longval = Long.parseLong(originalString);

                    String formattedString = UtilApps.formattedString(longval);

                    //setting text after format to EditText
                    edt_received_card.setText(formattedString);
                    // setText moves the cursor to the start, so it is put back at the end to let
                    // typing continue on the right.
                    edt_received_card.setSelection(edt_received_card.getText().length());
                } catch (NumberFormatException nfe) {
                    nfe.printStackTrace();
                }

                // Runs on both the success and the failure path, so the watcher is always in place
                // for the next edit.
                edt_received_card.addTextChangedListener(this);
            }
        });
    }
}
