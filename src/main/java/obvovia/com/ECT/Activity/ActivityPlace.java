/*
 * Collects one place value and forwards it to ActivityConclude along with the integer counts from
 * its own launching intent. The place is either the label of rd1, rd2 or rd4, or free text typed
 * while rd3 is checked. setRadioButton enables the detail field only while rd3 is selected, both
 * from the current state and through a group listener. The next button goes through selectItem or
 * selectItemUpdate, which check the selection and call saveData or updateData; those two differ
 * only in the flag they add. When opened with "Edit Data", the selection and text are prefilled
 * from the shared UtilApps.UnitDetail state.
 */
package obvovia.com.ECT.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import obvovia.com.ECT.R;
import obvovia.com.ECT.Utils.UtilApps;

public class ActivityPlace extends AppCompatActivity {
    Context context;
    LinearLayout btn_next;

    EditText edt_detail;

    /**
     * rd3 is the free-text option; rd1, rd2 and rd4 submit their own visible labels as the place.
     */
    RadioButton rd1,rd2,rd3,rd4;
    RadioGroup rg;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_place);
        btn_next = findViewById(R.id.btn_next);
        edt_detail = findViewById(R.id.edt_detail);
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
        context = this;
        rg = findViewById(R.id.radioGroup_place);
        rd1 = findViewById(R.id.button1);
        rd2 = findViewById(R.id.button2);
        rd3 = findViewById(R.id.button3);
        rd4 = findViewById(R.id.button4);

        // Runs before the edit prefill so the group listener is already installed; checking rd3
        // below then fires it and enables the detail field.
        setRadioButton();
        // onResume always follows onCreate and replaces this listener, so this storageOther check
        // is not the one in effect when the button is tapped.
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(UtilApps.UnitDetail.storageOther.isEmpty()){
                    selectItem();
                }else{
                    selectItemUpdate();
                }

            }
        });

        // storageType 0 selects rd1, 1 selects rd2 and 2 selects rd4; any other value selects rd3
        // and restores the free text from storageOther.
        boolean isEditData = getIntent().getBooleanExtra("Edit Data",false);
        if(isEditData) {

            if(UtilApps.UnitDetail.storageType == 0){
                rd1.setChecked(true);
            }else if(UtilApps.UnitDetail.storageType == 1){
                rd2.setChecked(true);
            }else if(UtilApps.UnitDetail.storageType ==2){
                rd4.setChecked(true);
            }else{
                rd3.setChecked(true);
                edt_detail.setText(UtilApps.UnitDetail.storageOther);
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-syncs the detail field with whichever button is currently checked, for example after
        // the edit prefill or when returning from the next screen.
        setRadioButton();
        // A positive ballots count in the shared state picks the update path; zero or a negative
        // count starts a new save.
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UtilApps.UnitDetail.ballots > 0) {
                    selectItemUpdate();
                } else {
                    selectItem();
                }

            }
        });
    }

    /**
     * Checks the buttons in the order rd1, rd2, rd4, rd3 and passes on the first checked label.
     * With rd3 and an empty detail field, an alert is shown and nothing is saved. With no button
     * checked, a different alert is shown.
     */
    public void selectItem() {
        if (rd1.isChecked()) {
            saveData(rd1.getText().toString());
        } else if (rd2.isChecked()) {
            saveData(rd2.getText().toString());
        } else if (rd4.isChecked()) {
            saveData(rd4.getText().toString());
        } else if (rd3.isChecked()) {
            if (edt_detail.getText().toString().isEmpty()) {
                UtilApps.alerDialog(context, "กรุณากรอกสถานที่เก็บรักษาวัสดุอุปกรณ์");
            } else {
                if (!edt_detail.getText().toString().isEmpty()) {
                    saveData(edt_detail.getText().toString());
                }
            }
        }else{
            UtilApps.alerDialog(context, "กรุณาระบุข้อมูลให้ครบถ้วน");
        }
    }
    /**
     * Enables the detail field only for rd3, then installs a listener that applies the same rule
     * on every later change; if no button is checked yet, the field's state is left as it is.
     */
    public void setRadioButton(){
        if (rd1.isChecked()) {
            edt_detail.setCursorVisible(false);
            edt_detail.setEnabled(false);
        } else if (rd2.isChecked()) {
            edt_detail.setCursorVisible(false);
            edt_detail.setEnabled(false);
        } else if (rd4.isChecked()) {
            edt_detail.setCursorVisible(false);
            edt_detail.setEnabled(false);
        } else if (rd3.isChecked()) {
            edt_detail.setCursorVisible(true);
            edt_detail.setEnabled(true);
        }
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.button1) {
                    edt_detail.setCursorVisible(false);
                    edt_detail.setEnabled(false);
                } else if (checkedId == R.id.button2) {
                    edt_detail.setCursorVisible(false);
                    edt_detail.setEnabled(false);
                } else if (checkedId == R.id.button4) {
                    edt_detail.setCursorVisible(false);
                    edt_detail.setEnabled(false);
                } else if (checkedId == R.id.button3) {
                    edt_detail.setCursorVisible(true);
                    edt_detail.setEnabled(true);
                }
            }
        });
    }
    /**
     * Copies each count from the launching intent into a new intent for ActivityConclude and adds
     * the place and a "Save Data" flag; Bundle.getInt yields 0 for any key that is absent.
     */
    public void saveData(String place) {
        Bundle bundle = getIntent().getExtras();
        int receivedCard = bundle.getInt("received card");
        int eligible = bundle.getInt("eligible");
        int box = bundle.getInt("box");
        int rubber = bundle.getInt("rubber");
        int type = bundle.getInt("type");
        int bar = bundle.getInt("bar");
        int print = bundle.getInt("print");
        int other = bundle.getInt("other");
        int male = bundle.getInt("male");
        int female = bundle.getInt("female");
        Intent intent = new Intent(context, ActivityConclude.class);
        intent.putExtra("received card", receivedCard);
        intent.putExtra("eligible", eligible);
        intent.putExtra("type", type);
        intent.putExtra("place", place);
        intent.putExtra("box", box);
        intent.putExtra("rubber", rubber);
        intent.putExtra("bar", bar);
        intent.putExtra("print", print);
        intent.putExtra("other", other);
        intent.putExtra("Save Data", true);
        intent.putExtra("male", male);
        intent.putExtra("female", female);
        startActivity(intent);
    }
    /**
     * Uses the same validation and button order as selectItem, but ends in updateData.
     */
    public void selectItemUpdate() {
        if (rd1.isChecked()) {
            updateData(rd1.getText().toString());
        } else if (rd2.isChecked()) {
            updateData(rd2.getText().toString());
        } else if (rd4.isChecked()) {
            updateData(rd4.getText().toString());
        } else if (rd3.isChecked()) {
            if (edt_detail.getText().toString().isEmpty()) {
                UtilApps.alerDialog(context, "กรุณากรอกสถานที่เก็บรักษาวัสดุอุปกรณ์");
            } else {
                if (!edt_detail.getText().toString().isEmpty()) {
                    updateData(edt_detail.getText().toString());
                }
            }
        }else{
            UtilApps.alerDialog(context, "กรุณาระบุข้อมูลให้ครบถ้วน");
        }
    }
    /**
     * Builds exactly the same extras as saveData, but marks the target with "Edit Data" instead of
     * "Save Data".
     */
    public void updateData(String place) {
        Bundle bundle = getIntent().getExtras();
        int receivedCard = bundle.getInt("received card");
        int eligible = bundle.getInt("eligible");
        int type = bundle.getInt("type");
        int box = bundle.getInt("box");
        int rubber = bundle.getInt("rubber");
        int bar = bundle.getInt("bar");
        int print = bundle.getInt("print");
        int other = bundle.getInt("other");
        int male = bundle.getInt("male");
        int female = bundle.getInt("female");
        Intent intent = new Intent(context, ActivityConclude.class);
        intent.putExtra("received card", receivedCard);
        intent.putExtra("eligible", eligible);
        intent.putExtra("type", type);
        intent.putExtra("place", place);
        intent.putExtra("box", box);
        intent.putExtra("rubber", rubber);
        intent.putExtra("bar", bar);
        intent.putExtra("print", print);
        intent.putExtra("other", other);
        intent.putExtra("Edit Data", true);
        intent.putExtra("male", male);
        intent.putExtra("female", female);
        startActivity(intent);
    }
}
