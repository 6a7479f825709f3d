/*
 * Lets the user pick one of four radio-button causes and then opens ActivityEditProfile with that
 * choice. A free-text detail box is enabled only while the fourth option is selected. onCreate
 * binds the views, wires the Next button to selectItem, and calls setRadioButton. setRadioButton
 * matches the detail box to the current selection and installs a listener that keeps it matched
 * after each tap. selectItem checks the input and passes the cause label and detail to saveData,
 * which starts the next screen with them as intent extras.
 */
package obvovia.com.ECT.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import obvovia.com.ECT.R;
import obvovia.com.ECT.Utils.UtilApps;

public class ActivityCause extends AppCompatActivity {
    Context context;
    RadioGroup rg;
    RadioButton rd1, rd2, rd3, rd4;
    EditText edt_detail;
    LinearLayout btn_next;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cause);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        // setStatusBarColor exists only from API 21, so older devices keep the default status bar
        // colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.red));
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Kept so the anonymous listeners and the UtilApps dialogs can use this activity as their
        // Context.
        context = this;
        rg = findViewById(R.id.radioGroup_cause);
        rd1 = findViewById(R.id.button1);
        rd2 = findViewById(R.id.button2);
        rd3 = findViewById(R.id.button3);
        rd4 = findViewById(R.id.button4);
        edt_detail = findViewById(R.id.edt_detail);
        btn_next = findViewById(R.id.btn_next);
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectItem();
            }
        });
        // Must run after the findViewById calls above, because it reads rd1 to rd4 and edt_detail.
        setRadioButton();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-syncs the detail box each time the screen returns, for example after radio state is
        // restored. Registering the listener again replaces the earlier one rather than adding a
        // second.
        setRadioButton();
    }

    /**
     * If no button is checked, none of these branches runs and the detail box keeps its current
     * state, which on first run is the layout's state.
     */
    public void setRadioButton() {
        if ( rd1.isChecked()){
            edt_detail.setCursorVisible(false);
            edt_detail.setEnabled(false);
        }else if ( rd2.isChecked()){
            edt_detail.setCursorVisible(false);
            edt_detail.setEnabled(false);
        }else if ( rd3.isChecked()){
            edt_detail.setCursorVisible(false);
            edt_detail.setEnabled(false);
        }else if ( rd4.isChecked()){
            edt_detail.setCursorVisible(true);
            edt_detail.setEnabled(true);
        }
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if(i == R.id.button1){
                    edt_detail.setCursorVisible(false);
                    edt_detail.setEnabled(false);
                }else if(i == R.id.button2){
                    edt_detail.setCursorVisible(false);
                    edt_detail.setEnabled(false);
                }else if(i == R.id.button3){
                    edt_detail.setCursorVisible(false);
                    edt_detail.setEnabled(false);
                }else if(i == R.id.button4){
                    edt_detail.setCursorVisible(true);
                    edt_detail.setEnabled(true);
                }
            }
        });
    }

    public void selectItem() {
        if ( rd1.isChecked()){
            saveData(rd1.getText().toString(),"");
        }else if ( rd2.isChecked()){
            saveData(rd2.getText().toString(),"");
        }else if ( rd3.isChecked()){
            saveData(rd3.getText().toString(),"");
        }else if ( rd4.isChecked()){
            // Only the fourth option needs detail text. An empty box shows an alert and returns
            // without navigating.
            if(edt_detail.getText().toString().isEmpty()){
                UtilApps.alerDialog(context,"กรุณากรอกสาเหตุของการประกาศงดการลงคะแนน/นับคะแนน");
                return;
            }
            if(!edt_detail.getText().toString().isEmpty()){
                saveData(rd4.getText().toString(),edt_detail.getText().toString());
            }
        }else {
           // Reached when no option is checked, so nothing is saved and the screen stays open.
           UtilApps.alerDialog(context,"กรุณาระบุข้อมูลให้ครบถ้วน");
        }
    }

    /**
     * cause is the radio button's displayed label, not its id. Options one to three always pass an
     * empty detail string.
     */
    public void saveData(String cause , String detail) {
        Intent intent = new Intent(context, ActivityEditProfile.class);
        intent.putExtra("cause",cause);
        intent.putExtra("detail",detail);
        intent.putExtra("Cause Data",true);
        startActivity(intent);
    }
}
