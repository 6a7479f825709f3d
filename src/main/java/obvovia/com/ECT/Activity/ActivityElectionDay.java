/*
 * Collects three ballot counts for a polling unit, keeps their running sum on screen, checks the
 * sum against the received ballot count held in UtilApps.UnitDetail, and hands the counts to
 * ActivityElectionDayGender. setData reads UnitDetail into the fields total and rightPerson and
 * installs watchers that format each input and call totalCardUse, which updates totalUse. The
 * click handler from setButton or setButtonEdit then reads those fields. In normal mode, checkData
 * can skip this screen entirely. Edit mode comes from the "Edit Data" extra; it prefills the
 * inputs from UnitDetail and passes the flag on.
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
import android.widget.TextView;

import obvovia.com.ECT.R;
import obvovia.com.ECT.Utils.UtilApps;

public class ActivityElectionDay extends AppCompatActivity {

    EditText edt_good_card, edt_bad_card, edt_no_vote_card;
    LinearLayout btn_next;
    Context context;
    /**
     * Text form of UnitDetail.ballots, filled by setData. The normal-mode handler stops when it is
     * "0" or empty, and both handlers subtract the entered sum from it.
     */
    String total = "";
    /**
     * Sum of the three inputs as last computed by totalCardUse; it is sent as the "all" extra.
     */
    int totalUse = 0;
    TextView totalCard;
    /**
     * Text form of UnitDetail.voters; it is forwarded under the "total card" key, not the ballot
     * count.
     */
    String rightPerson = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_election_day);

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

        edt_good_card = findViewById(R.id.edt_good_card);
        edt_bad_card = findViewById(R.id.edt_bad_card);
        edt_no_vote_card = findViewById(R.id.edt_no_vote_card);
        totalCard = findViewById(R.id.totalCard);

        btn_next = findViewById(R.id.btn_next);

        // Must run after the views are found, since it attaches watchers to them and fills total
        // before any click can read it.
        setData();


        if (getIntent().getBooleanExtra("Edit Data", false)) {

            setButtonEdit();

            // Prefills only when good ballots are positive, so a stored 0 leaves all three inputs
            // empty. Setting text here fires the watchers from setData, so the values appear
            // comma-formatted and the displayed total is refreshed.
            if (UtilApps.UnitDetail.goodBallots > 0) {
                edt_good_card.setText(UtilApps.UnitDetail.goodBallots + "");

                edt_bad_card.setText(UtilApps.UnitDetail.badBallots + "");

                edt_no_vote_card.setText(UtilApps.UnitDetail.noVoteBallots + "");
            }
        } else {
            setButton();
            // Runs after setButton; if it redirects, this screen finishes before the user can act.
            checkData();

        }


    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads total and rightPerson from UnitDetail, which may have changed while another
        // screen was on top.
        setData();

        if (getIntent().getBooleanExtra("Edit Data", false)) {

            setButtonEdit();

        } else {
            setButton();
            checkData();
        }


    }

    public void checkData() {
        // A non-empty report date means results already exist. Normal mode then opens the summary
        // screen in display mode and finishes this one, so Back does not return here.
        if (!UtilApps.UnitDetail.reportDate.isEmpty()) {
            Intent intent = new Intent(context, ActivityScoreSummary.class);
            intent.putExtra("Show Data", true);
            startActivity(intent);
            finish();
        }
    }

    public void setButton() {
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A received count of zero, or an empty one, shows the incomplete-input alert
                // instead of continuing.
                if (total.equals("0")) {
                    UtilApps.alerDialog(context, "กรุณากรอกข้อมูลให้ครบถ้วน\n(ถ้าไม่มีข้อมูลให้ใส่ 0)");
                } else if (total.isEmpty()) {
                    UtilApps.alerDialog(context, "กรุณากรอกข้อมูลให้ครบถ้วน\n(ถ้าไม่มีข้อมูลให้ใส่ 0)");
                } else if (!edt_good_card.getText().toString().isEmpty() && !edt_bad_card.getText().toString().isEmpty() && !edt_no_vote_card.getText().toString().isEmpty()) {
                    // Used ballots may not exceed received ones. With 500 received and 300 good,
                    // 20 bad and 10 no-vote, the difference is 170 and the flow continues. With
                    // 300, 150 and 100, it is -50 and the alert is shown.
                    if (Integer.parseInt(total) - (Integer.parseInt(edt_good_card.getText().toString().replaceAll(",", "")) + Integer.parseInt(edt_bad_card.getText().toString().replaceAll(",", "")) + Integer.parseInt(edt_no_vote_card.getText().toString().replaceAll(",", ""))) < 0) {
                        UtilApps.alerDialog(context, "บัตรเลือกตั้งที่ใช้(จำนวนผู้มาแสดงตน)ต้องไม่มากกว่าจำนวนบัตรที่ได้รับมา");
                    } else if (Integer.parseInt(total) - (Integer.parseInt(edt_good_card.getText().toString().replaceAll(",", "")) + Integer.parseInt(edt_bad_card.getText().toString().replaceAll(",", "")) + Integer.parseInt(edt_no_vote_card.getText().toString().replaceAll(",", ""))) >= 0) {
                        Intent intent = new Intent(context, ActivityElectionDayGender.class);
                        // The counts travel as comma-free digit strings, while "all" is the int
                        // from totalUse.
                        intent.putExtra("total card", rightPerson);
                        intent.putExtra("all", totalUse);
                        intent.putExtra("good card", edt_good_card.getText().toString().replaceAll(",", ""));
                        intent.putExtra("bad card", edt_bad_card.getText().toString().replaceAll(",", ""));
                        intent.putExtra("no vote card", edt_no_vote_card.getText().toString().replaceAll(",", ""));
                        startActivity(intent);
                    }

                } else {
                    UtilApps.alerDialog(context, "กรุณากรอกข้อมูลให้ครบถ้วน\n(ถ้าไม่มีข้อมูลให้ใส่ 0)");

                }
            }
        });
    }

    /**
     * Edit-mode handler. It makes the same sum check but does not guard against a zero or empty
     * received count, and it adds "Edit Data" so the next screen also opens in edit mode.
     */
    public void setButtonEdit() {
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!edt_good_card.getText().toString().isEmpty() && !edt_bad_card.getText().toString().isEmpty() && !edt_no_vote_card.getText().toString().isEmpty()) {
                    if (Integer.parseInt(total) - (Integer.parseInt(edt_good_card.getText().toString().replaceAll(",", "")) + Integer.parseInt(edt_bad_card.getText().toString().replaceAll(",", "")) + Integer.parseInt(edt_no_vote_card.getText().toString().replaceAll(",", ""))) < 0) {
                        UtilApps.alerDialog(context, "บัตรเลือกตั้งที่ใช้(จำนวนผู้มาแสดงตน)ต้องไม่มากกว่าจำนวนบัตรที่ได้รับมา");
                    } else if (Integer.parseInt(total) - (Integer.parseInt(edt_good_card.getText().toString().replaceAll(",", "")) + Integer.parseInt(edt_bad_card.getText().toString().replaceAll(",", "")) + Integer.parseInt(edt_no_vote_card.getText().toString().replaceAll(",", ""))) >= 0) {
                        Intent intent = new Intent(context, ActivityElectionDayGender.class);
                        intent.putExtra("total card", rightPerson);
                        intent.putExtra("all", totalUse);
                        intent.putExtra("good card", edt_good_card.getText().toString().replaceAll(",", ""));
                        intent.putExtra("bad card", edt_bad_card.getText().toString().replaceAll(",", ""));
                        intent.putExtra("no vote card", edt_no_vote_card.getText().toString().replaceAll(",", ""));
                        intent.putExtra("Edit Data", true);
                        startActivity(intent);
                    }
                } else {
                    UtilApps.alerDialog(context, "กรุณากรอกข้อมูลให้ครบถ้วน (ถ้าไม่มีข้อมูลให้ใส่ 0)");
                }
            }
        });
    }

    public void setData() {
        // Stored as strings so the click handlers can compare them with "0" and parse them.
        total = "" + UtilApps.UnitDetail.ballots;
        rightPerson = "" + UtilApps.UnitDetail.voters;


        // Each watcher reformats its field with thousands separators and refreshes the total
        edt_good_card.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Recomputed on each text-change callback, so the displayed total follows every
                // keystroke.
                totalCardUse();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                totalCardUse();
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Detaching first stops the setText below from calling this method again without
                // end.
                edt_good_card.removeTextChangedListener(this);
                try {
                    String originalString = s.toString();
                    Long longval;
                    // Strips the separators left by the previous formatting before reparsing.
                    if (originalString.contains(",")) {
                        originalString = originalString.replaceAll(",", "");
                    }

                    // Empty text, such as a cleared input, throws NumberFormatException here. The
                    // catch leaves the text as typed, and the watcher is reattached below in both
                    // cases.
                    longval = Long.parseLong(originalString);
                    edt_good_card.setText(UtilApps.formattedString(longval));
                    // Keeps the cursor after the last digit once the text has been replaced.
                    edt_good_card.setSelection(edt_good_card.getText().length());
                    totalCardUse();

                } catch (NumberFormatException nfe) {
                    nfe.printStackTrace();
                }
                edt_good_card.addTextChangedListener(this);
            }
        });

        // Same detach, reformat and reattach cycle as the good-ballot watcher, applied to the
        // bad-ballot input.
        edt_bad_card.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                totalCardUse();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                totalCardUse();
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Detaches first so the formatting setText does not re-enter this watcher.
                edt_bad_card.removeTextChangedListener(this);
                try {
                    String originalString = s.toString();
                    Long longval;
                    if (originalString.contains(",")) {
                        originalString = originalString.replaceAll(",", "");
                    }
                    longval = Long.parseLong(originalString);
                    edt_bad_card.setText(UtilApps.formattedString(longval));
                    edt_bad_card.setSelection(edt_bad_card.getText().length());
                    totalCardUse();
                } catch (NumberFormatException nfe) {
                    nfe.printStackTrace();
                }
                edt_bad_card.addTextChangedListener(this);
            }
        });

        // Same cycle for the no-vote input.
        edt_no_vote_card.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                totalCardUse();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                totalCardUse();
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Detaches first so the formatting setText does not re-enter this watcher.
                edt_no_vote_card.removeTextChangedListener(this);
                try {
                    String originalString = s.toString();
                    Long longval;
                    if (originalString.contains(",")) {
                        originalString = originalString.replaceAll(",", "");
                    }
                    longval = Long.parseLong(originalString);
                    edt_no_vote_card.setText(UtilApps.formattedString(longval));
                    edt_no_vote_card.setSelection(edt_no_vote_card.getText().length());
                    totalCardUse();

                } catch (NumberFormatException nfe) {
                    nfe.printStackTrace();
                }
                edt_no_vote_card.addTextChangedListener(this);
            }
        });

    }

    public void totalCardUse() {

        // An empty input counts as 0 and commas are removed before parsing. For example, "1,200",
        // "30" and "" give 1200 + 30 + 0 = 1230.
        totalUse = (edt_good_card.getText().toString().isEmpty() ? 0 : Integer.parseInt(edt_good_card.getText().toString().replaceAll(",", "")))
                + (edt_bad_card.getText().toString().isEmpty() ? 0 : Integer.parseInt(edt_bad_card.getText().toString().replaceAll(",", "")))
                + (edt_no_vote_card.getText().toString().isEmpty() ? 0 : Integer.parseInt(edt_no_vote_card.getText().toString().replaceAll(",", "")));

        // The sum is shown through UtilApps.formattedString, the same formatter the input watchers
        // use.
        totalCard.setText(UtilApps.formattedString((long) totalUse));

    }


}
