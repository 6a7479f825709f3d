/*
 * Collects three yes/no answers from the bar, print and other radio pairs and passes them on to
 * ActivityPlace, together with the counts received from the previous screen. In edit mode,
 * onCreate preselects each pair from the flags in UtilApps.UnitDetail; otherwise the pairs start
 * as the layout defines them. setButton and setButtonEdit both require one button of each pair to
 * be checked and encode each answer as 1 or 0. The edit variant also forwards the Edit Data flag.
 * onResume attaches the listener for the current mode again.
 */
package obvovia.com.ECT.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import java.util.ArrayList;

import obvovia.com.ECT.Model.Type;
import obvovia.com.ECT.R;
import obvovia.com.ECT.Utils.ServiceConnection;
import obvovia.com.ECT.Utils.UtilApps;

public class ActivityTypeReceive extends AppCompatActivity {


    RadioButton btn_bar1, btn_bar2, btn_print1, btn_print2, btn_other1, btn_other2;
    Context context;
    LinearLayout btn_next;
    ServiceConnection serviceConnection;
    /**
     * Each answer is 1 for the first button of its pair and 0 for the second. The values are
     * overwritten on every Next click that gets past validation.
     */
    int bar = 0;
    int print = 0;
    int other = 0;
    ArrayList<Type> listData = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_type_receive);

        serviceConnection = new ServiceConnection(this);

        // setStatusBarColor is only available from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.line));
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
            public void onClick(View v) {
                finish();
            }
        });

        context = this;
        btn_next = findViewById(R.id.btn_next);

        btn_bar1 = findViewById(R.id.btn_bar1);
        btn_bar2 = findViewById(R.id.btn_bar2);
        btn_print1 = findViewById(R.id.btn_printing1);
        btn_print2 = findViewById(R.id.btn_printing2);
        btn_other1 = findViewById(R.id.btn_other1);
        btn_other2 = findViewById(R.id.btn_other2);

        // Edit mode: a true flag checks the first button of its pair and a false flag the second,
        // so every pair starts answered.
        if (getIntent().getBooleanExtra("Edit Data", false)) {
            if (UtilApps.UnitDetail.fenceType) {
                btn_bar1.setChecked(true);
                bar = 1;
            } else {

                btn_bar2.setChecked(true);
                bar = 0;
            }

            if (UtilApps.UnitDetail.printType) {
                btn_print1.setChecked(true);
                print = 1;
            } else {
                btn_print2.setChecked(true);
                print = 0;
            }

            if (UtilApps.UnitDetail.other) {
                btn_other1.setChecked(true);
                other = 1;
            } else {
                btn_other2.setChecked(true);
                other = 0;
            }
            setButtonEdit();
        } else {
            setButton();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // The listener is attached again whenever the screen resumes, reading the extras again
        // from the same intent. The mode test matches onCreate, so the same kind of listener stays
        // attached.
        if (getIntent().getBooleanExtra("Edit Data", false)) {
            setButtonEdit();
        } else {
            setButton();

        }
    }

    public void setButton() {

        // These values are passed through unchanged; a missing int extra reads as 0. They are
        // copied into finals so the click handler can use them.
        Bundle bundle = getIntent().getExtras();
        final int receivedCard = bundle.getInt("received card");
        final int eligible = bundle.getInt("eligible");
        final int box = bundle.getInt("box");
        final int rubber = bundle.getInt("rubber");
        final int type = bundle.getInt("type");
        final int male = bundle.getInt("male");
        final int female = bundle.getInt("female");

        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pairs are checked in turn, and the first one with neither button checked
                // shows an alert and returns before any Intent is built. Example: bar1 checked,
                // print2 checked and other unanswered sets bar=1 and print=0, then stops at the
                // third check.
                if (btn_bar1.isChecked()) {
                    bar = 1;
                } else if (btn_bar2.isChecked()) {
                    bar = 0;
                } else {
                    UtilApps.alerDialog(context, "กรุณาระบุข้อมูลให้ครบถ้วน");
                    return;
                }

                if (btn_print1.isChecked()) {
                    print = 1;
                } else if (btn_print2.isChecked()) {
                    print = 0;
                } else {
                    UtilApps.alerDialog(context, "กรุณาระบุข้อมูลให้ครบถ้วน");
                    return;
                }

                if (btn_other1.isChecked()) {
                    other = 1;
                } else if (btn_other2.isChecked()) {
                    other = 0;
                } else {
                    UtilApps.alerDialog(context, "กรุณาระบุข้อมูลให้ครบถ้วน");
                    return;
                }

                // Forwards the original extras unchanged, plus the three 1/0 answers.
                Intent place = new Intent(context, ActivityPlace.class);
                place.putExtra("received card", receivedCard);
                place.putExtra("eligible", eligible);
                place.putExtra("box", box);
                place.putExtra("rubber", rubber);
                place.putExtra("type", type);
                place.putExtra("bar", bar);
                place.putExtra("print", print);
                place.putExtra("other", other);
                place.putExtra("male", male);
                place.putExtra("female", female);
                startActivity(place);
            }
        });
    }

    /**
     * Uses the same validation and encoding as setButton. The only difference is that the
     * forwarded Intent also carries Edit Data set to true.
     */
    public void setButtonEdit() {

        Bundle bundle = getIntent().getExtras();
        final int receivedCard = bundle.getInt("received card");
        final int eligible = bundle.getInt("eligible");
        final int box = bundle.getInt("box");
        final int rubber = bundle.getInt("rubber");
        final int type = bundle.getInt("type");
        final int male = bundle.getInt("male");
        final int female = bundle.getInt("female");

        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (btn_bar1.isChecked()) {
                    bar = 1;
                } else if (btn_bar2.isChecked()) {
                    bar = 0;
                } else {
                    UtilApps.alerDialog(context, "กรุณาระบุข้อมูลให้ครบถ้วน");
                    return;
                }

                if (btn_print1.isChecked()) {
                    print = 1;
                } else if (btn_print2.isChecked()) {
                    print = 0;
                } else {
                    UtilApps.alerDialog(context, "กรุณาระบุข้อมูลให้ครบถ้วน");
                    return;
                }

                if (btn_other1.isChecked()) {
                    other = 1;
                } else if (btn_other2.isChecked()) {
                    other = 0;
                } else {
                    UtilApps.alerDialog(context, "กรุณาระบุข้อมูลให้ครบถ้วน");
                    return;
                }

                // These are the same extras as in setButton, plus the Edit Data flag, so
                // ActivityPlace receives it.
                Intent place = new Intent(context, ActivityPlace.class);
                place.putExtra("received card", receivedCard);
                place.putExtra("eligible", eligible);
                place.putExtra("type", type);
                place.putExtra("box", box);
                place.putExtra("rubber", rubber);
                place.putExtra("bar", bar);
                place.putExtra("print", print);
                place.putExtra("other", other);
                place.putExtra("Edit Data", true);
                place.putExtra("male", male);
                place.putExtra("female", female);
                startActivity(place);
            }
        });
    }
}
