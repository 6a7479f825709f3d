/*
 * Collects two numeric counts and a three-way choice, then passes them to ActivityTypeReceive with
 * the values it was launched with. The launching intent supplies "received card" and "eligible" as
 * strings, which are parsed to ints on the way out, and "male" and "female" as ints passed through
 * unchanged. setData attaches text watchers that reformat each number field after every change, so
 * the button handlers strip commas before parsing. With "Edit Data" set, the choice and both
 * fields are prefilled from UtilApps.UnitDetail, and the outgoing intent carries the same flag.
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
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import obvovia.com.ECT.R;
import obvovia.com.ECT.Utils.UtilApps;

public class ActivityReceiveBox extends AppCompatActivity {
    Context context;
    EditText edt_received_card;
    EditText edt_eligible;
    LinearLayout btn_next;
    /**
     * Holds the choice as "0", "1" or "2" and is parsed back to an int when forwarded.
     */
    String type = "";
    RadioButton btn_1, btn_2, btn_3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receive_box);
        context = this;
        // receivedCard and eligible are final so the click listeners below can capture them.
        Bundle bundle2 = getIntent().getExtras();
        final String receivedCard = bundle2.getString("received card");
        final String eligible = bundle2.getString("eligible");
        final int male = bundle2.getInt("male");
        final int female = bundle2.getInt("female");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.setStatusBarColor(this.getResources().getColor(R.color.line));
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

        edt_received_card = findViewById(R.id.edt_received_card);
        edt_eligible = findViewById(R.id.edt_eligible);
        btn_next = findViewById(R.id.btn_next);
        btn_1 = findViewById(R.id.btn_1);
        btn_2 = findViewById(R.id.btn_2);
        btn_3 = findViewById(R.id.btn_3);
        type = "0";

        // Must run before the edit prefill, so that the setText calls below pass through the
        // watchers and show the stored numbers formatted.
        setData();
        boolean isEditData = getIntent().getBooleanExtra("Edit Data", false);
        if (isEditData) {
            // boxType 0 selects btn_1 and 1 selects btn_2; every other value selects btn_3 with
            // type 2.
            if (UtilApps.UnitDetail.boxType == 0) {
                btn_1.setChecked(true);
                type = "0";

            } else if (UtilApps.UnitDetail.boxType == 1) {
                type = "1";
                btn_2.setChecked(true);

            } else {
                type = "2";
                btn_3.setChecked(true);

            }
            // booths fills the first field and straps the second; the empty-string prefix turns
            // each number into text.
            edt_received_card.setText("" + UtilApps.UnitDetail.booths);
            edt_eligible.setText("" + UtilApps.UnitDetail.straps);
            btn_next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The checked button sets type again at tap time, overwriting the prefilled
                    // value; with no button checked, an alert is shown and the handler returns.
                    if (btn_1.isChecked()) {
                        type = "0";
                    } else if (btn_2.isChecked()) {
                        type = "1";
                    } else if (btn_3.isChecked()) {
                        type = "2";
                    } else {
                        UtilApps.alerDialog(context, "กรุณาระบุข้อมูลให้ครบถ้วน");
                        return;
                    }

                    // Both fields must be non-empty, and any commas are removed before parsing, so
                    // "1,234" is sent as 1234.
                    if ((!edt_received_card.getText().toString().isEmpty()) && (!edt_eligible.getText().toString().isEmpty())) {
                        Intent intent = new Intent(context, ActivityTypeReceive.class);
                        intent.putExtra("received card", Integer.parseInt(receivedCard));
                        intent.putExtra("eligible", Integer.parseInt(eligible));
                        intent.putExtra("box", Integer.parseInt(edt_received_card.getText().toString().replaceAll(",", "")));
                        intent.putExtra("rubber", Integer.parseInt(edt_eligible.getText().toString().replaceAll(",", "")));
                        // This flag is the only difference from the handler used when not editing.
                        intent.putExtra("Edit Data", true);
                        intent.putExtra("type", Integer.parseInt(type));
                        intent.putExtra("male", male);
                        intent.putExtra("female", female);
                        startActivity(intent);

                    } else {
                        UtilApps.alerDialog(context, "กรุณากรอกข้อมูลให้ครบถ้วน\n(ถ้าไม่มีข้อมูลให้ใส่ 0)");
                    }

                }
            });
        } else {
            // Same checks and extras as the edit handler, without the "Edit Data" flag.
            btn_next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (btn_1.isChecked()) {
                        type = "0";
                    } else if (btn_2.isChecked()) {
                        type = "1";
                    } else if (btn_3.isChecked()) {
                        type = "2";
                    } else {
                        UtilApps.alerDialog(context, "กรุณาระบุข้อมูลให้ครบถ้วน");
                        return;
                    }

                    if ((!edt_received_card.getText().toString().isEmpty()) && (!edt_eligible.getText().toString().isEmpty())) {
                        Intent intent = new Intent(context, ActivityTypeReceive.class);
                        intent.putExtra("received card", Integer.parseInt(receivedCard));
                        intent.putExtra("eligible", Integer.parseInt(eligible));
                        intent.putExtra("box", Integer.parseInt(edt_received_card.getText().toString().replaceAll(",", "")));
                        intent.putExtra("rubber", Integer.parseInt(edt_eligible.getText().toString().replaceAll(",", "")));
                        intent.putExtra("type", Integer.parseInt(type));
                        intent.putExtra("male", male);
                        intent.putExtra("female", female);
                        startActivity(intent);

                    } else {
                        UtilApps.alerDialog(context, "กรุณากรอกข้อมูลให้ครบถ้วน\n(ถ้าไม่มีข้อมูลให้ใส่ 0)");
                    }

                }
            });
        }
    }

    /**
     * Each watcher rewrites its own field after every change, so it detaches itself first;
     * otherwise its own setText would call afterTextChanged again and recurse.
     */
    public void setData() {
        edt_received_card.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                edt_received_card.removeTextChangedListener(this);

                try {
                    String originalString = s.toString();

                    // Commas are stripped first so that text formatted by an earlier pass can be
                    // parsed again.
                    Long longval;
                    if (originalString.contains(",")) {
                        originalString = originalString.replaceAll(",", "");
                    }
                    // Empty or non-numeric text throws here, and the catch leaves the field as
                    // typed.
                    longval = Long.parseLong(originalString);
                    String formattedString = UtilApps.formattedString(longval);
                    edt_received_card.setText(formattedString);
                    //setting text after format to EditText
                    edt_received_card.setSelection(edt_received_card.getText().length());

                } catch (NumberFormatException nfe) {
                    nfe.printStackTrace();
                }

                // The watcher is reattached in every case, including after a parse failure, so
                // later edits are still formatted.
                edt_received_card.addTextChangedListener(this);
            }
        });
        edt_eligible.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same steps as the watcher above, applied to the second field.
                edt_eligible.removeTextChangedListener(this);

                try {
                    String originalString = s.toString();

                    Long longval;
                    if (originalString.contains(",")) {
                        originalString = originalString.replaceAll(",", "");
                    }
                    longval = Long.parseLong(originalString);
                    String formattedString = UtilApps.formattedString(longval);

                    edt_eligible.setText(formattedString);
                    edt_eligible.setSelection(edt_eligible.getText().length());

                } catch (NumberFormatException nfe) {
                    nfe.printStackTrace();
                }

                edt_eligible.addTextChangedListener(this);
            }
        });
    }
}
