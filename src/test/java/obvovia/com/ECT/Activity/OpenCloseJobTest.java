/*
 * Drives opening and closing the vote on ActivityOpenClose and checks what the backend stores for
 * each. Opening asks whether the staff is full or how many officers are missing, confirms, reports
 * success and finishes the screen. Closing is offered only after opening, and once both are done
 * neither button is enabled.
 */
package obvovia.com.ECT.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import obvovia.com.ECT.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class OpenCloseJobTest extends JobTestSupport {

    static ActivityOpenClose openFromElectionMenu() {
        ActivityElection menu = ElectionMenuJobTest.openFromMainMenu();
        tap(menu, R.id.btn_openClose);
        return follow(ActivityOpenClose.class);
    }

    @Test
    public void votingOpensWithFullStaffAndThenCloses() throws Exception {
        materialsReceived();
        ActivityOpenClose screen = openFromElectionMenu();
        assertFalse(screen.findViewById(R.id.btn_close).isEnabled());

        tap(screen, R.id.btn_open);
        // btn_1 is the full-staff answer, which stores FIELD_33 true and 0 in FIELD_14.
        tap(screen, R.id.btn_1);
        assertEquals("ท่านต้องการยืนยันการเปิดการลงคะแนนหรือไม่", alertMessage());
        confirm();
        assertAlert("ท่านได้จัดทำประกาศจำนวนบัตรเลือกตั้งก่อนการลงคะแนนเรียบร้อยแล้ว");
        assertTrue(screen.isFinishing());
        assertTrue(unitInfo().getBoolean("OPEN"));
        assertTrue(unitInfo().getBoolean("FIELD_33"));
        assertEquals(0, unitInfo().getInt("FIELD_14"));

        // A fresh launch reads the opened state and enables only closing.
        ActivityOpenClose open = launch(ActivityOpenClose.class);
        assertFalse(open.findViewById(R.id.btn_open).isEnabled());
        tap(open, R.id.btn_close);
        assertEquals("ท่านต้องการยืนยันการปิดการลงคะแนนหรือไม่", alertMessage());
        confirm();
        assertAlert("ท่านได้จัดทำประกาศจำนวนบัตรเลือกตั้ง เมื่อเสร็จสิ้นการลงคะแนนเรียบร้อยแล้ว");
        assertTrue(unitInfo().getBoolean("CLOSE"));

        ActivityOpenClose closed = launch(ActivityOpenClose.class);
        assertFalse(closed.findViewById(R.id.btn_open).isEnabled());
        assertFalse(closed.findViewById(R.id.btn_close).isEnabled());
    }

    @Test
    public void openingWithMissingOfficersTakesOneToNine() throws Exception {
        materialsReceived();
        ActivityOpenClose screen = openFromElectionMenu();
        tap(screen, R.id.btn_open);
        tap(screen, R.id.btn_2);
        // btn_2 opens a dialog asking for the number of missing officers.
        Dialog count = ShadowDialog.getLatestDialog();
        EditText field = count.findViewById(R.id.edt_search);
        View ok = count.findViewById(R.id.btn_ok);

        // The count is checked before any request: empty, 0 and 10 are each refused, so only 1 to
        // 9 pass, and the vote stays unopened.
        tap(ok);
        assertAlert("กรุณากรอกจำนวน กปน. ที่ขาด");
        field.setText("0");
        tap(ok);
        assertAlert("จำนวน กปน. ที่ขาดต้องมากกว่า 0");
        field.setText("10");
        tap(ok);
        assertAlert("จำนวน กปน. ที่ขาดต้องไม่มากกว่า 9");
        assertFalse(unitInfo().getBoolean("OPEN"));

        field.setText("3");
        tap(ok);
        confirm();
        // Confirming also closes the count dialog.
        assertFalse(count.isShowing());
        assertAlert("ท่านได้จัดทำประกาศจำนวนบัตรเลือกตั้งก่อนการลงคะแนนเรียบร้อยแล้ว");
        assertTrue(unitInfo().getBoolean("OPEN"));
        // An opening with missing staff stores FIELD_33 false and the count, here 3, in FIELD_14.
        assertFalse(unitInfo().getBoolean("FIELD_33"));
        assertEquals(3, unitInfo().getInt("FIELD_14"));
    }

    @Test
    public void aRefusalFromTheBackendShowsItsMessage() throws Exception {
        materialsReceived();
        ActivityOpenClose screen = openFromElectionMenu();
        // Opened meanwhile from elsewhere: the screen still offers to open.
        unitInfo().put("OPEN", true);

        tap(screen, R.id.btn_open);
        tap(screen, R.id.btn_1);
        confirm();

        // The backend's refusal text is shown as the alert, and the screen stays open.
        assertAlert("หน่วยนี้เปิดการลงคะแนนไปแล้ว");
        assertFalse(screen.isFinishing());
    }
}
