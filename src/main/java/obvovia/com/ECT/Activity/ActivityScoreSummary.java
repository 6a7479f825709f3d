/*
 * Shows the ballot-count summary for a polling unit. Depending on which boolean extra started it,
 * it either displays stored totals or lets the user confirm new or edited totals and send them to
 * the server. onCreate fills the candidate list from the shared ActivityMain.dataCandidateList and
 * then hands off to at most one of saveData, showData or editData. saveData and editData take the
 * counts from the intent extras and show them through setText. On confirm they require the
 * candidate scores to add up to the good-ballot count before postCandidate sends two requests.
 * After the candidate update succeeds and its dialog is acknowledged, the shared
 * UtilApps.UnitDetail is overwritten, so later showData calls see the new totals.
 */
package obvovia.com.ECT.Activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import obvovia.com.ECT.Adapter.AdapterScore;
import obvovia.com.ECT.R;
import obvovia.com.ECT.Utils.Constants;
import obvovia.com.ECT.Utils.ServiceConnection;
import obvovia.com.ECT.Utils.UtilApps;

public class ActivityScoreSummary extends AppCompatActivity {

    TextView txt_date,tv_male,tv_female;
    LinearLayout btn_ok,layout_date,layout_ok,btn_edit,layout_edit;
    RecyclerView listView;
    Context context;
    private AdapterScore adapterScoreSummary;
    /**
     * Created in onCreate and used by postCandidate for both of its requests.
     */
    ServiceConnection serviceConnection;
    TextView txt_user_permissions,txt_good_card,txt_bad_card,txt_no_vote_card,txt_eligible;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_score_summary);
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

        serviceConnection = new ServiceConnection(this);
        context = this;

        txt_date = findViewById(R.id.txt_date);
        layout_date = findViewById(R.id.layout_date);
        layout_ok = findViewById(R.id.layout_ok);
        btn_ok = findViewById(R.id.btn_ok);
        layout_edit = findViewById(R.id.layout_edit);
        btn_edit = findViewById(R.id.btn_edit);
        txt_eligible = findViewById(R.id.txt_eligible);
        txt_user_permissions = findViewById(R.id.txt_user_permissions);
        txt_good_card = findViewById(R.id.txt_good_card);
        txt_bad_card = findViewById(R.id.txt_bad_card);
        txt_no_vote_card = findViewById(R.id.txt_no_vote_card);
        tv_male = findViewById(R.id.tv_male);
        tv_female = findViewById(R.id.tv_female);

        listView = findViewById(R.id.list);
        listView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        listView.setLayoutManager(new LinearLayoutManager(this));
        adapterScoreSummary = new AdapterScore(context);
        listView.setAdapter(adapterScoreSummary);
        listView.setNestedScrollingEnabled(false);
        // The adapter gets the same shared list that the OK handlers sum and that postCandidate
        // serialises.
        adapterScoreSummary.addAll(ActivityMain.dataCandidateList);

        // The extras are tested in this order, so if several are true, Save Data wins over Show
        // Data and Show Data over Edit Data. If none is true, only the candidate list is shown and
        // no buttons are wired.
        if (getIntent().getBooleanExtra("Save Data", false)) {
            saveData();
        }
        else if (getIntent().getBooleanExtra("Show Data", false)) {
            showData();
        }
        else if (getIntent().getBooleanExtra("Edit Data", false)) {
            editData();
        }

    }

    public void showData() {
        // Read-only mode: the confirm row is hidden and every value comes from UtilApps.UnitDetail
        // rather than from the intent.
        layout_ok.setVisibility(View.GONE);

        try{
            // The totals are only filled in when at least one good ballot is recorded; with zero,
            // the summary fields keep their layout values. Any exception thrown while filling them
            // is ignored, so the screen still opens.
            if (UtilApps.UnitDetail.goodBallots > 0) {
                setText(UtilApps.UnitDetail.goodBallots + "",
                        UtilApps.UnitDetail.badBallots + "", UtilApps.UnitDetail.noVoteBallots + "", UtilApps.UnitDetail.male_good, UtilApps.UnitDetail.female_good);
            }
        }catch (Exception e){

        }

        txt_date.setText(UtilApps.getDateBuddha(UtilApps.UnitDetail.reportDate));

        TextView tv_btn = findViewById(R.id.tv_btn);

        // When closeBn is set, the button gets the close_server label and only closes this screen.
        // Otherwise it opens ActivityElectionDay with Edit Data set, leaving this screen
        // underneath.
        if (UtilApps.UnitDetail != null && UtilApps.UnitDetail.closeBn) {
            tv_btn.setText(getString(R.string.close_server));
            btn_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } else {
            btn_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context,ActivityElectionDay.class);
                    intent.putExtra("Edit Data", true);
                    startActivity(intent);
                }
            });
        }
    }

    public void saveData() {

        // New-entry mode hides the edit row and the date row. The confirm row appears only when
        // closeBn is not set, so the totals cannot be sent once closeBn is true.
        layout_edit.setVisibility(View.GONE);
        layout_date.setVisibility(View.GONE);

        if (UtilApps.UnitDetail != null && UtilApps.UnitDetail.closeBn) {
            layout_ok.setVisibility(View.GONE);
        } else {
            layout_ok.setVisibility(View.VISIBLE);
        }

        // The ballot counts arrive as strings and the male and female counts as ints. A missing
        // int extra reads as 0.
        Bundle bundle = getIntent().getExtras();
        final String total = bundle.getString("total card");
        final String goodCard = bundle.getString("good card");
        final String badCard = bundle.getString("bad card");
        final String noVoteCard = bundle.getString("no vote card");
        final String remark = bundle.getString("remark");
        final int male = bundle.getInt("male");
        final int female = bundle.getInt("female");

        setText(goodCard, badCard, noVoteCard, male, female);

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The scores are summed at click time, not when the screen opened. Example:
                // candidate scores 120, 80 and 0 give 200, which must equal a good-card string of
                // "200" to continue. Otherwise an alert is shown and nothing is sent.
                int sum = 0;
                for (int i = 0; i < ActivityMain.dataCandidateList.size(); i++) {
                    sum = sum + ActivityMain.dataCandidateList.get(i).score;
                }

                if (sum == Integer.parseInt(goodCard)) {
                    Map<String, String> data_score = new HashMap<>();
                    data_score.put("goodBallots", goodCard);
                    data_score.put("badBallots", badCard);
                    data_score.put("noVoteBallots", noVoteCard);
                    data_score.put("note", remark);
                    // isEdit false: after the success dialog the user is taken to ActivityEasy.
                    postCandidate(Integer.parseInt(goodCard), Integer.parseInt(badCard), Integer.parseInt(noVoteCard), remark, male, female, false);
                } else {
                    UtilApps.alerDialog(context, "คะแนนรวมไม่เท่ากับจำนวนบัตรดีกรุณาตรวจสอบ");
                }
            }
        });
    }

    /**
     * Identical to saveData except that it passes isEdit true to postCandidate, which only changes
     * where the user is sent after a successful save.
     */
    public void editData() {

        layout_edit.setVisibility(View.GONE);

        layout_date.setVisibility(View.GONE);

        if (UtilApps.UnitDetail != null && UtilApps.UnitDetail.closeBn) {
            layout_ok.setVisibility(View.GONE);
        } else {
            layout_ok.setVisibility(View.VISIBLE);
        }

        Bundle bundle = getIntent().getExtras();
        final String total = bundle.getString("total card");
        final String goodCard = bundle.getString("good card");
        final String badCard = bundle.getString("bad card");
        final String noVoteCard = bundle.getString("no vote card");
        final String remark = bundle.getString("remark");
        final int male = bundle.getInt("male");
        final int female = bundle.getInt("female");

        setText(goodCard, badCard, noVoteCard, male, female);

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int sum = 0;
                for (int i = 0; i < ActivityMain.dataCandidateList.size(); i++) {
                    sum = sum + ActivityMain.dataCandidateList.get(i).score;
                }

                if (sum == Integer.parseInt(goodCard)) {
                    Map<String, String> data_score = new HashMap<>();
                    data_score.put("goodBallots", goodCard);
                    data_score.put("badBallots", badCard);
                    data_score.put("noVoteBallots", noVoteCard);
                    data_score.put("note", remark);
                    postCandidate(Integer.parseInt(goodCard), Integer.parseInt(badCard), Integer.parseInt(noVoteCard), remark, male, female, true);
                } else {
                    UtilApps.alerDialog(context, "คะแนนรวมไม่เท่ากับจำนวนบัตรดีกรุณาตรวจสอบ");
                }
            }
        });
    }

    /**
     * Formats the three ballot counts with UtilApps.formattedString and shows their sum in
     * txt_user_permissions, alongside the voter count from UnitDetail. Example: good "900", bad
     * "50" and no-vote "30" display a total of 980. Each count string must parse as a long,
     * otherwise Long.parseLong throws NumberFormatException to the caller.
     */
    public void setText(String goodCard, String badCard, String noVoteCard, int male, int female) {
        long good = Long.parseLong(goodCard);
        long bad = Long.parseLong(badCard);
        long noVote = Long.parseLong(noVoteCard);
        long sum = good + bad + noVote;

        txt_eligible.setText( "" + UtilApps.UnitDetail.voters);
        txt_user_permissions.setText(UtilApps.formattedString(sum));
        txt_good_card.setText(UtilApps.formattedString(Long.parseLong(goodCard)));
        txt_bad_card.setText(UtilApps.formattedString(Long.parseLong(badCard)));
        txt_no_vote_card.setText(UtilApps.formattedString(Long.parseLong(noVoteCard)));

        tv_male.setText( male + "");
        tv_female.setText( female + "");
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Builds the candidate-score payload from the shared list and then starts two requests. The
     * first is a reporter update that carries the male and female counts under UNITINFO; its
     * callbacks are empty, so its outcome is never shown. The second is the candidates update,
     * whose success or failure drives the dialogs. The ballot counts go into FIELD_05, FIELD_06
     * and FIELD_07 and the remark into FIELD_26.
     */
    void postCandidate(final int good, final int bad, final int noVote, final String remark, final int male, final int female, final boolean isEdit) {
        try {
            JSONObject params = new JSONObject();
            params.put("FIELD_05", good);
            params.put("FIELD_06", bad);
            params.put("FIELD_07", noVote);
            params.put("FIELD_26", remark);
            JSONArray jsonDataArr = new JSONArray();
            // One entry per candidate, in list order. Each holds ID, NUMBER, NAME and SCORE plus a
            // nested PARTY object with the party's ID and NAME.
            for (int i = 0; i < ActivityMain.dataCandidateList.size(); i++) {
                JSONObject candidateJson = new JSONObject();
                JSONObject partyJson = new JSONObject();
                partyJson.put("ID", ActivityMain.dataCandidateList.get(i).partyId);
                partyJson.put("NAME", ActivityMain.dataCandidateList.get(i).partyName);
                candidateJson.put("ID", ActivityMain.dataCandidateList.get(i).id);
                candidateJson.put("NUMBER", ActivityMain.dataCandidateList.get(i).number);
                candidateJson.put("NAME", ActivityMain.dataCandidateList.get(i).name);
                candidateJson.put("SCORE", ActivityMain.dataCandidateList.get(i).score);
                candidateJson.put("PARTY", partyJson);

                jsonDataArr.put(candidateJson);
            }
            params.put("CANDIDATES_SCORE", jsonDataArr);

            JSONObject paramsReport = new JSONObject();
            JSONObject param = new JSONObject();
            param.put("FIELD_36", male);
            param.put("FIELD_37", female);
            paramsReport.put("UNITINFO", param);
            serviceConnection.postAuthenJson(false, Constants.URL_REPORTER, paramsReport, new ServiceConnection.CallBackListener() {
                @Override
                public void callback(String data) {
                }

                @Override
                public void fail(String error) {
                }
            });

            serviceConnection.postAuthenJson(true, Constants.URL_CANDIDATES_UPDATE, params, new ServiceConnection.CallBackListener() {
                @Override
                public void callback(String data) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context).setCancelable(false);
                    builder.setMessage("บันทึกข้อมูลเรียบร้อยแล้ว \nณ " + UtilApps.getDateBuddha())
                            .setPositiveButton("ตกลง", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // UnitDetail is only changed once the user taps the dialog
                                    // button, so showData shows the new totals from then on.
                                    // reportDate gets the value of the same
                                    // UtilApps.getDateBuddha() call used in the dialog text.
                                    UtilApps.UnitDetail.goodBallots = good;
                                    UtilApps.UnitDetail.badBallots = bad;
                                    UtilApps.UnitDetail.noVoteBallots = noVote;
                                    UtilApps.UnitDetail.note = remark;
                                    UtilApps.UnitDetail.male_good = male;
                                    UtilApps.UnitDetail.female_good = female;
                                    UtilApps.UnitDetail.reportDate = UtilApps.getDateBuddha();
                                    // The edit flow brings up ActivityEditProfile with
                                    // FLAG_ACTIVITY_CLEAR_TOP, which removes any activities above
                                    // an existing instance in the task, and then closes this
                                    // screen. The new-entry flow opens ActivityEasy and leaves
                                    // this screen on the back stack.
                                    if(isEdit){
                                        Intent activity = new Intent(context, ActivityEditProfile.class);
                                        activity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(activity);
                                        finish();
                                    }
                                    else {
                                        Intent intent = new Intent(context, ActivityEasy.class);
                                        startActivity(intent);
                                    }
                                }
                            }).show();
                }

                @Override
                public void fail(String error) {

                    // An error text containing "401" is handled as an authentication failure. The
                    // alert_token message is shown in a dialog that cannot be cancelled, and the
                    // user is logged out after confirming.
                    if (error.contains("401")) {
                        new AlertDialog.Builder(context).setCancelable(false).setMessage(getString(R.string.alert_token))
                                .setPositiveButton("ตกลง", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        UtilApps.logout(ActivityScoreSummary.this);
                                    }
                                }).show();
                    } else {
                        // Any other error is parsed as JSON with an ExceptionMessage field. If
                        // parsing fails or the field is missing, only a stack trace is printed and
                        // the user sees nothing.
                        try {
                            JSONObject json = new JSONObject(error);
                            String ExceptionMessage =  json.getString("ExceptionMessage");
                            UtilApps.alerDialog(context, ExceptionMessage);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } catch (JSONException e) {
            // Only a failure while building the payloads lands here, and that happens before
            // either request is started.
            e.printStackTrace();
        }
    }
}
