/*
 * Serves as the home menu with three steps, whose buttons unlock according to the shared
 * UtilApps.UnitDetail. onCreate fetches the unit detail from URL_UNIT_DETAIL. It replaces
 * UtilApps.UnitDetail with the parsed result and refills the static candidate list. onResume runs
 * checkUser and checkUserTwo again, so the buttons reflect data saved on other screens. A
 * non-blank unitDetailUpdateDate unlocks the materials step, and a non-empty receiveDate unlocks
 * the election-day step.
 */
package obvovia.com.ECT.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import obvovia.com.ECT.Model.CandidateList;
import obvovia.com.ECT.Model.UnitDetail2;
import obvovia.com.ECT.R;
import obvovia.com.ECT.Utils.Constants;
import obvovia.com.ECT.Utils.JsonParser;
import obvovia.com.ECT.Utils.ServiceConnection;
import obvovia.com.ECT.Utils.UtilApps;

public class ActivityMain extends AppCompatActivity {
    LinearLayout btn_trainingDay, btn_receiveMaterials, btn_electionDay;
    TextView txt_trainingDay, txt_receiveMaterials, txt_electionDay;
    /**
     * Static so that other screens can read the candidates. It is cleared before each fetch so
     * that a repeated onCreate does not duplicate entries.
     */
    public static ArrayList<CandidateList> dataCandidateList = new ArrayList<>();
    ServiceConnection serviceConnection;
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        context = this;

        btn_trainingDay = findViewById(R.id.btn_trainingDay);
        btn_receiveMaterials = findViewById(R.id.btn_receiveMaterials);
        btn_electionDay = findViewById(R.id.btn_electionDay);
        txt_trainingDay = findViewById(R.id.txt_trainingDay);
        txt_receiveMaterials = findViewById(R.id.txt_receiveMaterials);
        txt_electionDay = findViewById(R.id.txt_electionDay);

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
                Intent i = new Intent(context, ActivityEditProfile.class);
                // CLEAR_TOP returns to an existing ActivityEditProfile in the task and closes the
                // activities above it, this one included.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });

        // The fetch callback below never calls checkUser or checkUserTwo. Button states therefore
        // change only when those methods run again in onResume.
        checkUser();

        dataCandidateList.clear();
        serviceConnection = new ServiceConnection(ActivityMain.this);
        // Candidates are appended before UnitDetail is replaced. On failure the list stays empty
        // and the previous UnitDetail remains in place.
        serviceConnection.get(true, Constants.URL_UNIT_DETAIL, new ServiceConnection.CallBackListener() {
            @Override
            public void callback(String response) {
                UnitDetail2 unit = new UnitDetail2(response);
                dataCandidateList.addAll(JsonParser.parseCandidate(response));
                UtilApps.UnitDetail = unit;
            }

            @Override
            public void fail(String response) {
            }
        });

    }

    public void checkUser() {
        // The value is trimmed, so a date made only of whitespace counts as not saved. UnitDetail
        // and this field must not be null, or this line throws.
        if (!UtilApps.UnitDetail.unitDetailUpdateDate.trim().isEmpty()) {
            btn_receiveMaterials.setBackgroundColor(getResources().getColor(R.color.line));
            txt_receiveMaterials.setTextColor(getResources().getColor(R.color.white));
            btn_receiveMaterials.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(context, ActivityReceiveMaterials.class);
                    i.putExtra("Show Data", true);
                    startActivity(i);
                }
            });

            // Only the election-day text colour changes here; checkUserTwo is what unlocks that
            // button.
            txt_electionDay.setTextColor(getResources().getColor(R.color.white));
        }

        btn_trainingDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is checked at click time. Once details are saved, the button opens the
                // summary in edit mode; before that, it opens the name entry screen.
                if (!UtilApps.UnitDetail.unitDetailUpdateDate.trim().isEmpty()) {
                    Intent i = new Intent(context, ActivityUserSummary.class);
                    i.putExtra("edit", true);
                    startActivity(i);
                } else {
                    Intent i = new Intent(context, ActivityEditName.class);
                    startActivity(i);
                }
            }
        });
    }

    public void checkUserTwo() {
        // Unlike unitDetailUpdateDate, this date is not trimmed, so whitespace alone still unlocks
        // the election-day step.
        if (!UtilApps.UnitDetail.receiveDate.isEmpty()) {
            btn_electionDay.setBackgroundColor(getResources().getColor(R.color.green1));
            txt_electionDay.setTextColor(getResources().getColor(R.color.white));
            btn_electionDay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(context, ActivityElection.class);
                    startActivity(i);
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The shared Constants.listUser is emptied every time this menu comes back into view.
        Constants.listUser.clear();
        checkUser();
        checkUserTwo();
    }
}
