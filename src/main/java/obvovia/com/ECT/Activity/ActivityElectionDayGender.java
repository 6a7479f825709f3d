/*
 * Collects the male and female voter counts and checks that they add up to the total passed in,
 * before handing every value on to ActivityNote. onCreate reads the card counts and the total from
 * the launching intent. It prefills both fields from the shared UtilApps.UnitDetail when a male
 * count is already stored. onResume then chooses the button behaviour from the "Edit Data" extra.
 * Normal mode first wires the button, then calls checkData, which may jump straight to
 * ActivityScoreSummary. Edit mode only wires the button and marks the next intent as an edit as
 * well.
 */
package obvovia.com.ECT.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import obvovia.com.ECT.R;
import obvovia.com.ECT.Utils.UtilApps;

public class ActivityElectionDayGender extends AppCompatActivity {

    /**
     * Card counts arrive as strings and go on to ActivityNote unchanged; this screen never parses
     * them.
     */
    String totalCard, goodCard, badCard, noVoteCard;
    EditText edt_male, edt_female;
    LinearLayout btn_next;
    Context context;
    /**
     * Total that the two entries must equal. It is read with getInt, so a missing "all" extra
     * leaves it at 0.
     */
    int all = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_election_day_gender);
        context = this;

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        TextView totalCard2 = findViewById(R.id.totalCard);
        btn_next = findViewById(R.id.btn_next);

        // getExtras returns null when the intent carries no extras, so this screen must be started
        // with them or the next line throws.
        Bundle extras = getIntent().getExtras();
        totalCard = extras.getString("total card");
        goodCard = extras.getString("good card");
        badCard = extras.getString("bad card");
        noVoteCard = extras.getString("no vote card");
        all = extras.getInt("all");

        totalCard2.setText(UtilApps.formattedString((long) all));

        edt_male = findViewById(R.id.edt_male);
        edt_female = findViewById(R.id.edt_female);

        // Prefill happens only when a male count is stored. For example, male_good 0 with
        // female_good 120 leaves both fields empty.
        if (UtilApps.UnitDetail.male_good != 0) {
            edt_male.setText(UtilApps.UnitDetail.male_good + "");
            edt_female.setText(UtilApps.UnitDetail.female_good + "");
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is read in onResume, so the click listener is bound again each time the screen
        // comes back into view.
        boolean dataEdit = getIntent().getBooleanExtra("Edit Data", false);
        if (!dataEdit) {
            setButton();
            // This runs after setButton. If good ballots are already stored, the user is sent to
            // the summary and this screen closes.
            checkData();
        } else {
            setButtonEdit();
        }
    }

    public void checkData() {
        // Any positive stored goodBallots means results already exist, so the summary opens in its
        // "Show Data" mode instead of letting the counts be entered again.
        if (UtilApps.UnitDetail.goodBallots > 0) {
            Intent i = new Intent(context, ActivityScoreSummary.class);
            i.putExtra("Show Data", true);
            startActivity(i);
            finish();
        }
    }

    public void setButton() {
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields must hold text; "0" is accepted as a value.
                if (!edt_male.getText().toString().isEmpty() && !edt_female.getText().toString().isEmpty()) {
                    // Commas are stripped so that a formatted "1,200" parses as 1200. Any other
                    // non-digit text makes parseInt throw NumberFormatException.
                    int male = Integer.parseInt(edt_male.getText().toString().replaceAll(",", ""));
                    int female = Integer.parseInt(edt_female.getText().toString().replaceAll(",", ""));
                    // For example, all 500 with male 260 and female 240 gives 0 and moves on. Male
                    // 250 with female 240 gives 10 and shows the mismatch alert instead.
                    int finish = all - (male + female);
                    if (finish == 0) {
                        Intent i = new Intent(context, ActivityNote.class);

                        i.putExtra("total card", totalCard);
                        i.putExtra("good card", goodCard);
                        i.putExtra("bad card", badCard);
                        i.putExtra("no vote card", noVoteCard);

                        i.putExtra("male", male);
                        i.putExtra("female", female);
                        // This screen does not call finish, so it stays on the back stack beneath
                        // ActivityNote.
                        startActivity(i);
                    } else {
                        UtilApps.alerDialog(context, "จำนวนชายหญิงไม่เท่ากับจำนวนผู้มาแสดงตน");
                    }
                } else {
                    UtilApps.alerDialog(context, "กรุณากรอกข้อมูลให้ครบถ้วน\n(ถ้าไม่มีข้อมูลให้ใส่ 0)");
                }
            }
        });
    }

    /**
     * Uses the same checks and example numbers as setButton. The only difference is the "Edit
     * Data" flag carried forward, so ActivityNote also takes its edit branch.
     */
    public void setButtonEdit() {
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!edt_male.getText().toString().isEmpty() && !edt_female.getText().toString().isEmpty()) {
                    int male = Integer.parseInt(edt_male.getText().toString().replaceAll(",", ""));
                    int female = Integer.parseInt(edt_female.getText().toString().replaceAll(",", ""));
                    int finish = all - (male + female);
                    if (finish == 0) {
                        Intent i = new Intent(context, ActivityNote.class);

                        i.putExtra("total card", totalCard);
                        i.putExtra("good card", goodCard);
                        i.putExtra("bad card", badCard);
                        i.putExtra("no vote card", noVoteCard);
                        i.putExtra("Edit Data", true);

                        i.putExtra("male", male);
                        i.putExtra("female", female);
                        startActivity(i);
                    } else {
                        UtilApps.alerDialog(context, "จำนวนชายหญิงไม่เท่ากับจำนวนผู้มาแสดงตน");
                    }
                } else {
                    UtilApps.alerDialog(context, "กรุณากรอกข้อมูลให้ครบถ้วน\n(ถ้าไม่มีข้อมูลให้ใส่ 0)");
                }
            }
        });
    }
}
