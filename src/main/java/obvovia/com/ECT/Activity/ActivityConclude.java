/*
 * Shows a summary of the materials a unit received (ballots, voters, booths, straps, box type,
 * storage place, three yes/no flags, and male and female counts) in one of three modes chosen by
 * boolean intent extras. Display mode reads everything from the shared static UtilApps.UnitDetail.
 * Save and edit modes read the values from intent extras, and their confirm button posts them to
 * two server URLs. Only after the main post succeeds and the user dismisses the success dialog are
 * those values written back into UtilApps.UnitDetail, so display mode afterwards shows what was
 * sent.
 */
package obvovia.com.ECT.Activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONObject;

import obvovia.com.ECT.R;
import obvovia.com.ECT.Utils.Constants;
import obvovia.com.ECT.Utils.ServiceConnection;
import obvovia.com.ECT.Utils.UtilApps;

public class ActivityConclude extends AppCompatActivity {
    /**
     * In display mode layout_ok is hidden. In save and edit modes layout_ok is shown unless
     * UnitDetail.closeBn is set, and layout_edit is always hidden.
     */
    LinearLayout btn_edit,btn_ok,layout_edit,layout_ok;
    Context context;
    /**
     * Filled by whichever mode method runs. title_date and edt_date are made visible only in
     * display mode.
     */
    TextView edt_male,edt_female,edt_date,edt_place,edt_type,edt_right_person,edt_card,title_date,tv_box,tv_rubber,tv_bar,tv_print,tv_other;
    /**
     * Created in onCreate before any mode method runs, because the confirm-button handlers in both
     * posting modes use it.
     */
    ServiceConnection serviceConnection;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conclude);
        serviceConnection=new ServiceConnection(this);
        // Customize status bar color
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
        // The toolbar's up arrow only closes this screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Kept for the listeners and dialogs below, where "this" would refer to the anonymous
        // listener rather than the activity.
        context=this;
        layout_ok=findViewById(R.id.layout_ok);
        layout_edit=findViewById(R.id.layout_edit);
        btn_ok=findViewById(R.id.btn_ok);
        btn_edit=findViewById(R.id.btn_edit);
        edt_date=findViewById(R.id.edt_date);
        edt_place=findViewById(R.id.edt_place);
        edt_type=findViewById(R.id.edt_type);
        edt_right_person=findViewById(R.id.edt_right_person);
        edt_card=findViewById(R.id.edt_card);
        title_date=findViewById(R.id.title_date);
        tv_box=findViewById(R.id.tv_box);
        tv_rubber=findViewById(R.id.tv_rubber);
        tv_bar=findViewById(R.id.tv_bar);
        tv_print=findViewById(R.id.tv_print);
        tv_other=findViewById(R.id.tv_other);
        edt_male=findViewById(R.id.edt_male);
        edt_female=findViewById(R.id.edt_female);
        // The flags are checked in this order, so if more than one is true only the first runs.
        // With none set, the views keep their layout defaults and no button gets a listener.
        if(getIntent().getBooleanExtra("Show Data",false)){
            editName();
        }
        else if(getIntent().getBooleanExtra("Save Data",false)){
            saveData();
        }
        else if(getIntent().getBooleanExtra("Edit Data",false)){
            editData();
        }

    }
    /**
     * Display mode fills every field from UtilApps.UnitDetail, whose values are whatever the last
     * successful save stored. For example, storageType 1 shows the second fixed place label, while
     * 3 (or any value above 2) shows the free text kept in storageOther.
     */
    public void editName(){
        layout_ok.setVisibility(View.GONE);
        if(UtilApps.UnitDetail.storageType==0)
            edt_place.setText("บ้านพักประธาน/กรรมการประจำหน่วย");
        else if(UtilApps.UnitDetail.storageType==1)
            edt_place.setText("ที่ทำการ/สถานที่ราชการ");
        else if(UtilApps.UnitDetail.storageType==2)
            edt_place.setText("สถานีตำรวจ/สภ.");
        else
            edt_place.setText(UtilApps.UnitDetail.storageOther);
        // Counts are concatenated with an empty string because setText with a bare int would be
        // taken as a string resource id.
        tv_box.setText(""+UtilApps.UnitDetail.booths);
        tv_rubber.setText(""+UtilApps.UnitDetail.straps);
        // Any boxType other than 0 or 1 shows the third label, which matches the ID 303 fallback
        // used when posting.
        if(UtilApps.UnitDetail.boxType==0)
            edt_type.setText("พลาสติก"); //0 plastic 1 corrugated 2 ironShape
        else if(UtilApps.UnitDetail.boxType==1)
            edt_type.setText("กระดาษ"); //0 plastic 1 corrugated 2 ironShape
        else
            edt_type.setText("เหล็ก"); //0 plastic 1 corrugated 2 ironShape
        // These three flags are booleans in shared state. In the save and edit extras they arrive
        // as ints, where only 1 means yes.
        if(UtilApps.UnitDetail.fenceType==true)
            tv_bar.setText("มี");
        else
            tv_bar.setText("ไม่มี");
        if(UtilApps.UnitDetail.printType==true)
            tv_print.setText("มี");
        else
            tv_print.setText("ไม่มี");
        if(UtilApps.UnitDetail.other==true)
            tv_other.setText("ครบ");
        else
            tv_other.setText("ไม่ครบ");
        edt_male.setText(""+UtilApps.UnitDetail.male_receive);
        edt_female.setText(""+UtilApps.UnitDetail.female_receive);
        edt_right_person.setText(""+UtilApps.UnitDetail.voters);
        edt_card.setText(""+UtilApps.UnitDetail.ballots);
        // Only this mode makes the receive date and its title visible.
        title_date.setVisibility(View.VISIBLE);
        edt_date.setVisibility(View.VISIBLE);
        edt_date.setText(UtilApps.getDateBuddha(UtilApps.UnitDetail.receiveDate));
        TextView tv_btn = findViewById(R.id.tv_btn);
        // When closeBn is set, the button is relabelled with close_server and only closes the
        // screen. Otherwise it opens ActivityReceiveMaterials with the Edit Data flag set.
        if (UtilApps.UnitDetail != null && UtilApps.UnitDetail.closeBn) {
            tv_btn.setText(getString(R.string.close_server));
            btn_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }else{
            btn_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent=new Intent(context,ActivityReceiveMaterials.class);
                    intent.putExtra("Edit Data",true);
                    startActivity(intent);
                }
            });
        }

    }
    /**
     * Save mode shows the values passed in the intent extras and wires the confirm button to post
     * them. The values are held in final locals because the nested listeners read them after this
     * method has returned.
     */
    public void saveData(){
        Bundle bundle=getIntent().getExtras();
        // Extra keys differ from the field names: "received card" holds ballots, "eligible"
        // voters, "type" boxType, "place" the storage text, "box" booths, "rubber" straps and
        // "bar" the fence flag. Bundle.getInt returns 0 for a missing key.
        final  int ballots=bundle.getInt("received card");
        final  int voters=bundle.getInt("eligible");
        final  int boxType=bundle.getInt("type");
        final  String storageOther=bundle.getString("place");
        final  int booths=bundle.getInt("box");
        final  int straps=bundle.getInt("rubber");
        final  int fenceType=bundle.getInt("bar");
        final  int printType=bundle.getInt("print");
        final  int other=bundle.getInt("other");
        final int male=bundle.getInt("male");
        final int female=bundle.getInt("female");
        edt_male.setText(""+male);
        edt_female.setText(""+female);
        // When closeBn is set, the confirm row stays hidden, so nothing can be posted from this
        // mode.
        if (UtilApps.UnitDetail != null && UtilApps.UnitDetail.closeBn) {
            layout_ok.setVisibility(View.GONE);
        } else {
            layout_ok.setVisibility(View.VISIBLE);
        }
        layout_edit.setVisibility(View.GONE);
        // The place arrives as text, not as a code. It is matched against the three fixed labels
        // only when posting.
        edt_place.setText(storageOther);
        tv_box.setText(""+booths);
        tv_rubber.setText(""+straps);
        if(boxType==0)
            edt_type.setText("พลาสติก"); //0 plastic 1 corrugated 2 ironShape
        else if(boxType==1)
            edt_type.setText("กระดาษ"); //0 plastic 1 corrugated 2 ironShape
        else
            edt_type.setText("เหล็ก"); //0 plastic 1 corrugated 2 ironShape
        if(fenceType==1)
            tv_bar.setText("มี");
        else
            tv_bar.setText("ไม่มี");
        if(printType==1)
            tv_print.setText("มี");
        else
            tv_print.setText("ไม่มี");
        if(other==1)
            tv_other.setText("ครบ");
        else
            tv_other.setText("ไม่ครบ");
        edt_right_person.setText(""+voters);
        edt_card.setText(""+ballots);
        // Shows the receive date already stored in shared state, not the time of this save. That
        // date is replaced only after a successful post.
        edt_date.setText(UtilApps.getDateBuddha(UtilApps.UnitDetail.receiveDate));
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception while building or sending the requests is caught and dropped, so
                // the click then ends with no message and the screen unchanged.
                try {
                    JSONObject jsonObject = new JSONObject();
                    // Main body for URL_RECEIVE: ballots go under FIELD_03 and voters under
                    // FIELD_01.
                    jsonObject.put("FIELD_03", ballots);
                    jsonObject.put("FIELD_01", voters);
                    JSONObject boxTypeJson=new JSONObject();
                    // boxType 0, 1 or any other value gives ID 301, 302 or 303. NAME is copied
                    // from edt_type, which was set from the same boxType above, so the ID and
                    // label agree.
                    if (boxType==0){
                        boxTypeJson.put("ID",301);
                        boxTypeJson.put("NAME",edt_type.getText().toString());
                    }else if(boxType==1){
                        boxTypeJson.put("ID",302);
                        boxTypeJson.put("NAME",edt_type.getText().toString());
                    }else {
                        boxTypeJson.put("ID",303);
                        boxTypeJson.put("NAME",edt_type.getText().toString());
                    }
                    jsonObject.put("FIELD_09",boxTypeJson);
                    JSONObject storageJson=new JSONObject();
                    // storage starts at 3 and changes only when the place text exactly equals one
                    // of the three fixed labels. For example, the second label gives ID 402, an
                    // empty FIELD_23 and storage 1. Any other text gives ID 404, a fixed NAME, the
                    // text itself in FIELD_23 and storage 3. If the place extra was absent, equals
                    // throws and the catch ends the click before anything is posted.
                    int storage=3;
                    if(storageOther.equals("บ้านพักประธาน/กรรมการประจำหน่วย")){
                        storageJson.put("ID",401);
                        storageJson.put("NAME",storageOther);
                        jsonObject.put("FIELD_23","");
                        storage=0;
                    }else if(storageOther.equals("ที่ทำการ/สถานที่ราชการ")){
                        storageJson.put("ID",402);
                        storageJson.put("NAME",storageOther);
                        jsonObject.put("FIELD_23","");
                        storage=1;
                    }else if(storageOther.equals("สถานีตำรวจ/สภ.")){
                        storageJson.put("ID",403);
                        storageJson.put("NAME",storageOther);
                        jsonObject.put("FIELD_23","");
                        storage=2;
                    }else {
                        storageJson.put("ID",404);
                        storageJson.put("NAME","อื่นๆ");
                        jsonObject.put("FIELD_23",storageOther);
                    }
                    jsonObject.put("FIELD_10",storageJson);
                    // Each int flag becomes true only when it is 1. Every other value, including
                    // the 0 from a missing extra, posts false.
                    jsonObject.put("FIELD_29",(fenceType==1)?true:false);
                    jsonObject.put("FIELD_30",(printType==1)?true:false);
                    jsonObject.put("FIELD_13",straps);
                    jsonObject.put("FIELD_12",booths);
                    jsonObject.put("FIELD_31",(other==1)?true:false);
                    // The male and female counts go in a separate body, wrapped under UNITINFO, to
                    // the reporter URL.
                    JSONObject jsonRoot= new JSONObject();
                    JSONObject unitInfoJson=new JSONObject();
                    unitInfoJson.put("FIELD_34",male);unitInfoJson.put("FIELD_35",female);
                    jsonRoot.put("UNITINFO",unitInfoJson);
                    // Both callbacks of this post are empty, so its success or failure changes
                    // nothing here. The main post below is issued regardless of its outcome.
                    serviceConnection.postAuthenJson(false, Constants.URL_REPORTER, jsonRoot, new ServiceConnection.CallBackListener() {
                        @Override
                        public void callback(String data) {}
                        @Override
                        public void fail(String error) {}
                    });
                    // Copied to a final local because the anonymous listener cannot capture
                    // storage, which is reassigned in the branches above.
                    final int finalStorage = storage;
                    serviceConnection.postAuthenJson(true, Constants.URL_RECEIVE, jsonObject, new ServiceConnection.CallBackListener() {
                        @Override
                        public void callback(String data) {
                            // On success a dialog shows the save message with the current
                            // getDateBuddha() string. Shared state is updated only when its
                            // positive button is pressed.
                            new AlertDialog.Builder(context)
                                    .setMessage("บันทึกข้อมูลเรียบร้อยแล้ว \nณ "+UtilApps.getDateBuddha())
                                    .setPositiveButton("ตกลง", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Writes the posted values into UtilApps.UnitDetail so
                                            // display mode shows them next time. storageType gets
                                            // the 0 to 3 code derived above, and storageOther
                                            // keeps the raw place text.
                                            UtilApps.UnitDetail.ballots=ballots;
                                            UtilApps.UnitDetail.voters=voters;
                                            UtilApps.UnitDetail.boxType=boxType;
                                            UtilApps.UnitDetail.storageOther=storageOther;
                                            UtilApps.UnitDetail.storageType=finalStorage;
                                            UtilApps.UnitDetail.straps=straps;
                                            UtilApps.UnitDetail.fenceType=(fenceType==1)?true:false ;
                                            UtilApps.UnitDetail.printType=(printType==1)?true:false;
                                            UtilApps.UnitDetail.other=(other==1)?true:false;
                                            UtilApps.UnitDetail.booths=booths;
                                            // The receive date stored here is the no-argument
                                            // getDateBuddha() result. editName later passes it
                                            // back through getDateBuddha(date) for display.
                                            UtilApps.UnitDetail.receiveDate=UtilApps.getDateBuddha();
                                            UtilApps.UnitDetail.male_receive=male;
                                            UtilApps.UnitDetail.female_receive=female;
                                            Intent intent=new Intent(context,ActivityMain.class);
                                            // CLEAR_TOP brings back an ActivityMain already in the
                                            // task and finishes the activities above it, this one
                                            // included, instead of stacking another main screen.
                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(intent);
                                        }
                                    }).show();
                        }

                        @Override
                        public void fail(String error) {
                            // Only error text containing 401 is handled here. A non-cancelable
                            // dialog shows alert_token, and its button calls UtilApps.logout; any
                            // other failure shows nothing.
                            if (error.contains("401")) {
                                new AlertDialog.Builder(context).setCancelable(false).setMessage(getString(R.string.alert_token))
                                        .setPositiveButton("ตกลง", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                UtilApps.logout(ActivityConclude.this);
                                            }
                                        }).show();
                            }
                        }
                    });
                }catch (Exception e){}
            }
        });

    }
    /**
     * Edit mode reads the same extras and builds and posts the same two requests as saveData, step
     * for step. Only the intent flag that selects it differs, so a change to one path needs the
     * matching change in the other.
     */
    public void editData(){
        Bundle bundle=getIntent().getExtras();
        final  int ballots=bundle.getInt("received card");
        final  int voters=bundle.getInt("eligible");
        final  int boxType=bundle.getInt("type");
        final  String storageOther=bundle.getString("place");
        final  int booths=bundle.getInt("box");
        final  int straps=bundle.getInt("rubber");
        final  int fenceType=bundle.getInt("bar");
        final  int printType=bundle.getInt("print");
        final  int other=bundle.getInt("other");
        final int male=bundle.getInt("male");
        final int female=bundle.getInt("female");
        edt_male.setText(""+male);
        edt_female.setText(""+female);
        // As in save mode, closeBn keeps the confirm row hidden.
        if (UtilApps.UnitDetail != null && UtilApps.UnitDetail.closeBn) {
            layout_ok.setVisibility(View.GONE);
        } else {
            layout_ok.setVisibility(View.VISIBLE);
        }
        layout_edit.setVisibility(View.GONE);
        edt_place.setText(storageOther);
        tv_box.setText(""+booths);
        tv_rubber.setText(""+straps);
        if(boxType==0)
            edt_type.setText("พลาสติก"); //0 plastic 1 corrugated 2 ironShape
        else if(boxType==1)
            edt_type.setText("กระดาษ"); //0 plastic 1 corrugated 2 ironShape
        else
            edt_type.setText("เหล็ก"); //0 plastic 1 corrugated 2 ironShape
        // Flag extras show the yes label only when they equal 1.
        if(fenceType==1)
            tv_bar.setText("มี");
        else
            tv_bar.setText("ไม่มี");
        if(printType==1)
            tv_print.setText("มี");
        else
            tv_print.setText("ไม่มี");
        if(other==1)
            tv_other.setText("ครบ");
        else
            tv_other.setText("ไม่ครบ");
        edt_right_person.setText(""+voters);
        edt_card.setText(""+ballots);
        // Shows the stored receive date, which only a successful post below overwrites.
        edt_date.setText(UtilApps.getDateBuddha(UtilApps.UnitDetail.receiveDate));
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("FIELD_03", ballots);
                    jsonObject.put("FIELD_01", voters);
                    JSONObject boxTypeJson=new JSONObject();
                    // Same mapping as saveData: boxType 0 or 1 gives ID 301 or 302, and anything
                    // else gives 303, with NAME taken from the label set above.
                    if (boxType==0){
                        boxTypeJson.put("ID",301);
                        boxTypeJson.put("NAME",edt_type.getText().toString());
                    }else if(boxType==1){
                        boxTypeJson.put("ID",302);
                        boxTypeJson.put("NAME",edt_type.getText().toString());
                    }else {
                        boxTypeJson.put("ID",303);
                        boxTypeJson.put("NAME",edt_type.getText().toString());
                    }
                    jsonObject.put("FIELD_09",boxTypeJson);
                    JSONObject storageJson=new JSONObject();
                    int storage=3;
                    // The three fixed labels give IDs 401 to 403 and storage 0 to 2. Any other
                    // text gives ID 404, that text in FIELD_23 and storage 3, which editName later
                    // shows through storageOther.
                    if(storageOther.equals("บ้านพักประธาน/กรรมการประจำหน่วย")){
                        storageJson.put("ID",401);
                        storageJson.put("NAME",storageOther);
                        jsonObject.put("FIELD_23","");
                        storage=0;
                    }else if(storageOther.equals("ที่ทำการ/สถานที่ราชการ")){
                        storageJson.put("ID",402);
                        storageJson.put("NAME",storageOther);
                        jsonObject.put("FIELD_23","");
                        storage=1;
                    }else if(storageOther.equals("สถานีตำรวจ/สภ.")){
                        storageJson.put("ID",403);
                        storageJson.put("NAME",storageOther);
                        jsonObject.put("FIELD_23","");
                        storage=2;
                    }else {
                        storageJson.put("ID",404);
                        storageJson.put("NAME","อื่นๆ");
                        jsonObject.put("FIELD_23",storageOther);
                    }
                    jsonObject.put("FIELD_10",storageJson);
                    // 1 posts true; any other int posts false.
                    jsonObject.put("FIELD_29",(fenceType==1)?true:false);
                    jsonObject.put("FIELD_30",(printType==1)?true:false);
                    jsonObject.put("FIELD_13",straps);
                    jsonObject.put("FIELD_12",booths);
                    jsonObject.put("FIELD_31",(other==1)?true:false);
                    JSONObject jsonRoot= new JSONObject();
                    JSONObject unitInfoJson=new JSONObject();
                    unitInfoJson.put("FIELD_34",male);unitInfoJson.put("FIELD_35",female);
                    jsonRoot.put("UNITINFO",unitInfoJson);
                    // Reporter post of the male and female counts, with both callbacks empty.
                    serviceConnection.postAuthenJson(false, Constants.URL_REPORTER, jsonRoot, new ServiceConnection.CallBackListener() {
                        @Override
                        public void callback(String data) {}
                        @Override
                        public void fail(String error) {}
                    });
                    // Final copy so the success listener can store the storage code.
                    final int finalStorage = storage;
                    serviceConnection.postAuthenJson(true, Constants.URL_RECEIVE, jsonObject, new ServiceConnection.CallBackListener() {
                        @Override
                        public void callback(String data) {
                            new AlertDialog.Builder(context)
                                    .setMessage("บันทึกข้อมูลเรียบร้อยแล้ว \nณ "+UtilApps.getDateBuddha())
                                    .setPositiveButton("ตกลง", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Updates shared state only after the user confirms
                                            // the success dialog, mirroring saveData.
                                            UtilApps.UnitDetail.ballots=ballots;
                                            UtilApps.UnitDetail.voters=voters;
                                            UtilApps.UnitDetail.boxType=boxType;
                                            UtilApps.UnitDetail.storageOther=storageOther;
                                            UtilApps.UnitDetail.storageType= finalStorage;
                                            UtilApps.UnitDetail.straps=straps;
                                            UtilApps.UnitDetail.fenceType=(fenceType==1)?true:false ;
                                            UtilApps.UnitDetail.printType=(printType==1)?true:false;
                                            UtilApps.UnitDetail.other=(other==1)?true:false;
                                            UtilApps.UnitDetail.booths=booths;
                                            UtilApps.UnitDetail.receiveDate=UtilApps.getDateBuddha();
                                            UtilApps.UnitDetail.male_receive=male;
                                            UtilApps.UnitDetail.female_receive=female;
                                            Intent intent=new Intent(context,ActivityMain.class);
                                            // Returns to the main screen already in the task and
                                            // finishes this one.
                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(intent);
                                        }
                                    }).show();
                        }

                        @Override
                        public void fail(String error) {
                            // A 401 in the error text leads to logout after a non-cancelable
                            // alert; other errors show nothing.
                            if (error.contains("401")) {
                                new AlertDialog.Builder(context).setCancelable(false).setMessage(getString(R.string.alert_token))
                                        .setPositiveButton("ตกลง", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                UtilApps.logout(ActivityConclude.this);
                                            }
                                        }).show();
                            }
                        }
                    });
                }catch (Exception e){}
            }
        });

    }
}
