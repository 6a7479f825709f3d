/*
 * Drives the materials-receiving flow through its screens in order: counts, box, kinds, place and
 * a concluding summary. It checks what the screens show, which entries they refuse and which
 * UNITINFO fields the backend's unit holds afterwards. Each test starts from committeeSaved or
 * materialsReceived, and each step works on the screen that follow hands over after the previous
 * tap. With materials already received, the entry screen finishes at once and the summary opens
 * read-only, and its edit button walks the same steps again with their values prefilled.
 */
package obvovia.com.ECT.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.RadioButton;

import obvovia.com.ECT.R;

import org.json.JSONObject;
import org.junit.Test;

public class ReceiveMaterialsJobTest extends JobTestSupport {

    /**
     * Fills the four counts and taps next, but never checks for an alert, so the caller decides
     * whether the screen is expected to move on.
     */
    static void counts(ActivityReceiveMaterials screen, String received, String eligible, String male, String female) {
        type(screen, R.id.edt_received_card, received);
        type(screen, R.id.edt_eligible, eligible);
        type(screen, R.id.edt_male, male);
        type(screen, R.id.edt_female, female);
        tap(screen, R.id.btn_next);
    }

    static ActivityReceiveMaterials openFromMainMenu() {
        ActivityMain main = openMainMenu();
        tap(main, R.id.btn_receiveMaterials);
        return follow(ActivityReceiveMaterials.class);
    }

    @Test
    public void theMaterialsAreCountedDescribedAndSaved() throws Exception {
        committeeSaved();
        ActivityReceiveMaterials materials = openFromMainMenu();
        // 700 men plus 780 women make the 1480 eligible, which does not exceed the 1500 received,
        // so the screen accepts the counts; the received field then reads back with a thousands
        // separator.
        counts(materials, "1500", "1480", "700", "780");
        assertEquals("1,500", text(materials, R.id.edt_received_card));

        ActivityReceiveBox box = follow(ActivityReceiveBox.class);
        tap(box, R.id.btn_3);
        type(box, R.id.edt_received_card, "3");
        type(box, R.id.edt_eligible, "12");
        tap(box, R.id.btn_next);

        ActivityTypeReceive kind = follow(ActivityTypeReceive.class);
        // These three choices are stored as FIELD_29 true, FIELD_30 false and FIELD_31 true, as
        // asserted below.
        tap(kind, R.id.btn_bar1);
        tap(kind, R.id.btn_printing2);
        tap(kind, R.id.btn_other1);
        tap(kind, R.id.btn_next);

        ActivityPlace place = follow(ActivityPlace.class);
        // This place is saved as FIELD_10 ID 403 with an empty FIELD_23 detail.
        tap(place, R.id.button4);
        tap(place, R.id.btn_next);

        ActivityConclude conclude = follow(ActivityConclude.class);
        assertEquals("เหล็ก", text(conclude, R.id.edt_type));
        assertEquals("สถานีตำรวจ/สภ.", text(conclude, R.id.edt_place));
        tap(conclude, R.id.btn_ok);
        confirm();
        started(ActivityMain.class);

        JSONObject info = unitInfo();
        assertEquals(1480, info.getInt("FIELD_01"));
        assertEquals(1500, info.getInt("FIELD_03"));
        assertEquals(303, info.getJSONObject("FIELD_09").getInt("ID"));
        assertEquals(403, info.getJSONObject("FIELD_10").getInt("ID"));
        assertEquals("", info.getString("FIELD_23"));
        assertEquals(3, info.getInt("FIELD_12"));
        assertEquals(12, info.getInt("FIELD_13"));
        assertTrue(info.getBoolean("FIELD_29"));
        assertFalse(info.getBoolean("FIELD_30"));
        assertTrue(info.getBoolean("FIELD_31"));
        // The gender counts are polled rather than read at once, and FIELD_34 is only asserted
        // after that wait.
        waitUntil("the men and women counts", () -> unitInfo().optInt("FIELD_35") == 780);
        assertEquals(700, info.getInt("FIELD_34"));
        // FIELD_17 is the value UnitDetail2 reads as receiveDate.
        assertFalse(info.getString("FIELD_17").isEmpty());
    }

    /**
     * The seeded 500 received reads back without a separator, and the hidden layout_ok row marks
     * the summary as read-only.
     */
    @Test
    public void receivedMaterialsShowReadOnlyAndTheirEditWalksTheStepsPrefilled() throws Exception {
        materialsReceived();
        ActivityReceiveMaterials entry = openFromMainMenu();
        assertTrue(entry.isFinishing());
        ActivityConclude shown = follow(ActivityConclude.class);
        assertEquals("ที่ทำการ/สถานที่ราชการ", text(shown, R.id.edt_place));
        assertEquals("กระดาษ", text(shown, R.id.edt_type));
        assertFalse(shown.findViewById(R.id.layout_ok).isShown());

        tap(shown, R.id.btn_edit);
        ActivityReceiveMaterials materials = follow(ActivityReceiveMaterials.class);
        assertEquals("500", text(materials, R.id.edt_received_card));
        assertEquals("230", text(materials, R.id.edt_male));
        tap(materials, R.id.btn_next);
        ActivityReceiveBox box = follow(ActivityReceiveBox.class);
        assertTrue(((RadioButton) box.findViewById(R.id.btn_2)).isChecked());
        assertEquals("2", text(box, R.id.edt_received_card));
        tap(box, R.id.btn_next);
        ActivityTypeReceive kind = follow(ActivityTypeReceive.class);
        assertTrue(((RadioButton) kind.findViewById(R.id.btn_bar1)).isChecked());
        assertTrue(((RadioButton) kind.findViewById(R.id.btn_printing2)).isChecked());
        tap(kind, R.id.btn_next);
        ActivityPlace place = follow(ActivityPlace.class);
        // In the seeded place the detail field stays disabled; choosing button3 enables it, and
        // that choice is saved as ID 404 with the typed text in FIELD_23.
        assertTrue(((RadioButton) place.findViewById(R.id.button2)).isChecked());
        assertFalse(place.findViewById(R.id.edt_detail).isEnabled());
        tap(place, R.id.button3);
        type(place, R.id.edt_detail, "ศาลาวัดโพธิ์");
        tap(place, R.id.btn_next);
        ActivityConclude edited = follow(ActivityConclude.class);
        tap(edited, R.id.btn_ok);
        confirm();
        started(ActivityMain.class);

        assertEquals(404, unitInfo().getJSONObject("FIELD_10").getInt("ID"));
        assertEquals("ศาลาวัดโพธิ์", unitInfo().getString("FIELD_23"));
        // FIELD_03 keeps the seeded 500 because the prefilled count was passed through unchanged.
        assertEquals(500, unitInfo().getInt("FIELD_03"));

        // The "other" place comes back from the unit as its text.
        ActivityReceiveMaterials again = openFromMainMenu();
        assertTrue(again.isFinishing());
        assertEquals("ศาลาวัดโพธิ์", text(follow(ActivityConclude.class), R.id.edt_place));
    }

    @Test
    public void countsThatDoNotAddUpAndMissingChoicesAreRefused() throws Exception {
        committeeSaved();
        ActivityReceiveMaterials materials = openFromMainMenu();
        // First a blank female count is refused, then 501 eligible against 500 received, then 250
        // plus 220, which makes 470 and not 480; none of the three opens a screen.
        counts(materials, "500", "480", "250", "");
        assertAlert("กรุณากรอกข้อมูลให้ครบถ้วน\n(ถ้าไม่มีข้อมูลให้ใส่ 0)");
        counts(materials, "500", "501", "250", "251");
        assertAlert("จำนวนผู้มีสิทธิต้องไม่มากกว่าจำนวนบัตรที่รับมา");
        counts(materials, "500", "480", "250", "220");
        assertAlert("จำนวนชายหญิงไม่เท่ากับจำนวนผู้มีสิทธิ");
        assertTrue(nothingStarted());
        // Eligible equal to received is allowed, so this set passes.
        counts(materials, "500", "500", "250", "250");

        ActivityReceiveBox box = follow(ActivityReceiveBox.class);
        type(box, R.id.edt_received_card, "2");
        type(box, R.id.edt_eligible, "10");
        tap(box, R.id.btn_next);
        // No box button has been chosen yet; once btn_1 is chosen, the blank eligible field is
        // what gets refused.
        assertAlert("กรุณาระบุข้อมูลให้ครบถ้วน");
        tap(box, R.id.btn_1);
        type(box, R.id.edt_eligible, "");
        tap(box, R.id.btn_next);
        assertAlert("กรุณากรอกข้อมูลให้ครบถ้วน\n(ถ้าไม่มีข้อมูลให้ใส่ 0)");
        type(box, R.id.edt_eligible, "10");
        tap(box, R.id.btn_next);

        ActivityTypeReceive kind = follow(ActivityTypeReceive.class);
        // An answer in the bar group alone is refused until the printing and other groups are
        // answered too.
        tap(kind, R.id.btn_bar2);
        tap(kind, R.id.btn_next);
        assertAlert("กรุณาระบุข้อมูลให้ครบถ้วน");
        tap(kind, R.id.btn_printing1);
        tap(kind, R.id.btn_other2);
        tap(kind, R.id.btn_next);

        ActivityPlace place = follow(ActivityPlace.class);
        tap(place, R.id.btn_next);
        assertAlert("กรุณาระบุข้อมูลให้ครบถ้วน");
        // button3 needs its detail text; button1 needs none, goes through and passes its label to
        // the summary as the place extra.
        tap(place, R.id.button3);
        tap(place, R.id.btn_next);
        assertAlert("กรุณากรอกสถานที่เก็บรักษาวัสดุอุปกรณ์");
        tap(place, R.id.button1);
        tap(place, R.id.btn_next);
        assertEquals("บ้านพักประธาน/กรรมการประจำหน่วย", started(ActivityConclude.class).getStringExtra("place"));
    }
}
