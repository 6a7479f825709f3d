/*
 * Shows a three-question survey as radio-button groups, fetches the survey definition as a JSON
 * array when created, and on the next button writes the user's choices back into that same array
 * before posting it. The array set in the GET callback is state shared with the click handler. A
 * click before the fetch succeeds finds it null, throws, and ends silently in the catch with
 * nothing sent. After a successful post, a non-cancelable dialog leads to the profile screen on a
 * fresh task.
 */
package obvovia.com.ECT.Activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

import obvovia.com.ECT.R;
import obvovia.com.ECT.Utils.Constants;
import obvovia.com.ECT.Utils.ServiceConnection;

public class ActivityEasy extends AppCompatActivity {
    Context context;
    ServiceConnection serviceConnection;
    JSONArray jsonArray;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_election_easy);
        serviceConnection = new ServiceConnection(ActivityEasy.this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        toolbar.setNavigationOnClickListener(view -> finish());
        context = this;
        // An intent extra "type" of 1 turns the toolbar red and replaces the title text. Any other
        // value, including a missing extra (default 0), keeps the layout's defaults.
        int type = getIntent().getIntExtra("type",0);
        TextView tv_title = findViewById(R.id.tv_title);
        if(type == 1){
            toolbar.setBackgroundColor(getResources().getColor(R.color.red));
            tv_title.setText("การประกาศงดการลงคะแนน/นับคะแนน");
        }
        LinearLayout btn_next = findViewById(R.id.btn_next);
        // Each array is indexed by answer position within one question: answer_use serves question
        // 0, answer_ui question 1 and answer_in question 2. Their lengths must cover the answer
        // counts the server returns.
        RadioButton answer_use[] = {findViewById(R.id.btn_use1),findViewById(R.id.btn_use2),findViewById(R.id.btn_use3)};
        RadioButton answer_ui[] = {findViewById(R.id.btn_ui1),findViewById(R.id.btn_ui2),findViewById(R.id.btn_ui3)};
        RadioButton answer_in[] = {findViewById(R.id.btn_in1),findViewById(R.id.btn_in2),findViewById(R.id.btn_in3),findViewById(R.id.btn_in4)};

        // A failed or unparsable fetch leaves jsonArray null, which the click handler below then
        // trips over.
        serviceConnection.get(false, Constants.URL_GET_SURVAY, new ServiceConnection.CallBackListener() {
            @Override
            public void callback(String result) {
                try {
                    jsonArray = new JSONArray(result);
                } catch (Exception e) {

                }
            }

            @Override
            public void fail(String message) {

            }
        });

        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONArray jsonArray_answer = jsonArray.getJSONObject(i).getJSONArray("answer");
                        for (int j = 0; j < jsonArray_answer.length(); j++) {
                            JSONObject jsonObject = jsonArray_answer.getJSONObject(j);
                            // Every answer is reset to false first, so questions past index 2 are
                            // sent with nothing selected, and only the checked button's answer
                            // becomes true. For example, with btn_ui2 checked, question 1 sends
                            // answers 0, 1, 2 as false, true, false.
                            jsonObject.put("selected", false);
                            if (i == 0) {
                                // If a question has more answers than its button array, indexing
                                // throws, the outer catch swallows it and the post is skipped.
                                if (answer_use[j].isChecked()) {
                                    jsonObject.put("selected", true);
                                }
                            }else if (i == 1) {
                                if (answer_ui[j].isChecked()) {
                                    jsonObject.put("selected", true);
                                }
                            }else if (i == 2) {
                                if (answer_in[j].isChecked()) {
                                    jsonObject.put("selected", true);
                                }
                            }

                        }
                    }
                    serviceConnection.postAuthenJsonArray(true, Constants.URL_POST_SURVAY, jsonArray, new ServiceConnection.CallBackListener() {
                        @Override
                        public void callback(String result) {
                            new AlertDialog.Builder(context)
                                    .setMessage("ขอขอบคุณท่านที่ให้ความร่วมมือเป็นอย่างดี")
                                    .setCancelable(false)
                                    .setPositiveButton("ตกลง", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            Intent i = new Intent(context, ActivityEditProfile.class);
                                            // CLEAR_TASK with NEW_TASK removes this screen and
                                            // everything beneath it, so going back from the
                                            // profile does not return to the survey.
                                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                            startActivity(i);
                                            finish();
                                        }
                                    }).show();
                        }

                        @Override
                        public void fail(String message) {

                        }
                    });
                }catch (Exception e){

                }
            }
        });
    }
}
