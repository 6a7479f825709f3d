/*
 * Shows the election-day menu and turns each of its three buttons into a start of another screen,
 * while the toolbar's back arrow only closes this one. The one piece of shared state it reads is
 * the unit status in UtilApps.UnitDetail, which picks where the cancellation button leads, so the
 * unit must already be loaded before that button is tapped.
 */
package obvovia.com.ECT.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;

import obvovia.com.ECT.R;
import obvovia.com.ECT.Utils.UtilApps;

/**
 * Election-day menu: opening and closing the vote, the counts and scores, and a cancelled vote.
 * Each screen it opens keeps its own checks.
 */
public class ActivityElection extends AppCompatActivity {
    LinearLayout btn_openClose, btn_score, btn_cause;
    /**
     * Held so the anonymous click listeners below can build Intents from this activity.
     */
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_election);
        context = this;

        btn_openClose = findViewById(R.id.btn_openClose);
        btn_score = findViewById(R.id.btn_score);
        btn_cause = findViewById(R.id.btn_cause);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The action bar can be absent, so the back arrow is turned on and the title hidden only
        // when one exists.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing this screen returns to the one under it; nothing is handed back.
                finish();
            }
        });

        btn_openClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, ActivityOpenClose.class));
            }
        });

        btn_score.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, ActivityElectionDay.class));
            }
        });

        btn_cause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Status 3 means a cancellation is already reported, so it is shown instead of
                // asking for a cause again.
                if (UtilApps.UnitDetail.unitStatus == 3) {
                    Intent i = new Intent(context, ActivityEditProfile.class);
                    // With this extra true the profile screen shows the reported cause and hides
                    // its logout area, as the cancelled-vote test checks.
                    i.putExtra("Show Cause", true);
                    startActivity(i);
                } else {
                    startActivity(new Intent(context, ActivityCause.class));
                }
            }
        });
    }
}
