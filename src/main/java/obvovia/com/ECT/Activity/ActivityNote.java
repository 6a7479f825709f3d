/*
 * Takes a free-text remark, prefilled from UtilApps.UnitDetail.note, and forwards it to
 * ActivityElectionDayDetail. The card counts and gender counts received from the previous screen
 * go along with it. The "Edit Data" extra decides which of two listeners is bound, and the edit
 * one passes the flag on.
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

import obvovia.com.ECT.R;
import obvovia.com.ECT.Utils.UtilApps;

public class ActivityNote extends AppCompatActivity {

    LinearLayout btn_next;
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note);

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

        context = this;
        final EditText edt_detail = findViewById(R.id.edt_detail);

        // Counts are copied once into final locals so the click listeners can capture them. The
        // remark is read only at click time, so it reflects the user's last edit.
        Bundle extras = getIntent().getExtras();
        final String totalCard = extras.getString("total card");
        final String goodCard = extras.getString("good card");
        final String badCard = extras.getString("bad card");
        final String noVoteCard = extras.getString("no vote card");
        // getInt returns 0 for a missing key, so an absent count goes forward as 0.
        final int male = extras.getInt("male");
        final int female = extras.getInt("female");

        btn_next = findViewById(R.id.btn_next);
        boolean dataEdit = getIntent().getBooleanExtra("Edit Data", false);
        // The two listeners are identical except that the edit one adds the "Edit Data" extra.
        if (!dataEdit) {
            btn_next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(context, ActivityElectionDayDetail.class);

                    i.putExtra("total card", totalCard);
                    i.putExtra("good card", goodCard);
                    i.putExtra("bad card", badCard);
                    i.putExtra("no vote card", noVoteCard);
                    i.putExtra("remark", edt_detail.getText().toString());

                    i.putExtra("male", male);
                    i.putExtra("female", female);
                    startActivity(i);
                }
            });
        } else {
            btn_next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(context, ActivityElectionDayDetail.class);

                    i.putExtra("total card", totalCard);
                    i.putExtra("good card", goodCard);
                    i.putExtra("bad card", badCard);
                    i.putExtra("no vote card", noVoteCard);
                    i.putExtra("remark", edt_detail.getText().toString());
                    i.putExtra("Edit Data", true);

                    i.putExtra("male", male);
                    i.putExtra("female", female);
                    startActivity(i);
                }
            });
        }


        // The catch only logs, so a failure reading the stored note leaves the field empty while
        // the screen stays usable. The prefill runs after the listeners are bound, which does not
        // matter because they read the field only when clicked.
        try {
            edt_detail.setText(UtilApps.UnitDetail.note);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
