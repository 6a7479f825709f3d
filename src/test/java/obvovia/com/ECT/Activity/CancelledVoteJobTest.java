/*
 * Walks the cancelled-vote report as a user does: a cause is picked on ActivityCause and confirmed
 * on ActivityEditProfile, and then the stored UNITINFO and the election menu's later behaviour are
 * checked. Each test first brings the backend to the materials-received state, because only then
 * does the main menu lead to the election menu. chooseCause is the shared step from a picked cause
 * to a loaded confirmation screen.
 */
package obvovia.com.ECT.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import obvovia.com.ECT.R;

import org.json.JSONObject;
import org.junit.Test;

public class CancelledVoteJobTest extends JobTestSupport {

    /**
     * Picks a named cause and goes on to its confirmation.
     */
    static ActivityEditProfile chooseCause(ActivityCause screen, int cause) {
        tap(screen, cause);
        tap(screen, R.id.btn_next);
        ActivityEditProfile confirmation = follow(ActivityEditProfile.class);
        // Waits for the confirmation screen's requests, so its fields are filled before the caller
        // reads them.
        settle();
        return confirmation;
    }

    @Test
    public void aNamedCauseIsReportedThenTheSurveyAndAfterwardsShown() throws Exception {
        materialsReceived();
        ActivityElection menu = ElectionMenuJobTest.openFromMainMenu();
        tap(menu, R.id.btn_cause);
        ActivityEditProfile confirmation = chooseCause(follow(ActivityCause.class), R.id.button2);
        assertEquals("อุทกภัย", text(confirmation, R.id.edt_cause));
        // A named cause needs no detail, so its detail field stays hidden.
        assertEquals(View.GONE, confirmation.findViewById(R.id.edt_detail_cause).getVisibility());

        tap(confirmation, R.id.btn_ok);
        // The first press answers the confirmation question; the next alert is the success
        // message.
        confirm();
        assertAlert("ท่านได้รายงานผลการนับคะแนนเป็นที่เรียบร้อยแล้ว");
        ActivityEasy survey = follow(ActivityEasy.class);
        assertEquals("การประกาศงดการลงคะแนน/นับคะแนน", text(survey, R.id.tv_title));

        // The report stores the cause in FIELD_11, with ID 502 for button2, leaves the detail in
        // FIELD_24 empty and fills FIELD_19.
        JSONObject cause = unitInfo().getJSONObject("FIELD_11");
        assertEquals(502, cause.getInt("ID"));
        assertEquals("อุทกภัย", cause.getString("NAME"));
        assertEquals("", unitInfo().getString("FIELD_24"));
        assertFalse(unitInfo().getString("FIELD_19").isEmpty());

        // The same menu now opens the profile, so UnitDetail.unitStatus is 3 at this point; the
        // logout area stays hidden there.
        tap(menu, R.id.btn_cause);
        ActivityEditProfile shown = follow(ActivityEditProfile.class);
        settle();
        assertEquals("อุทกภัย", text(shown, R.id.edt_cause));
        assertFalse(shown.findViewById(R.id.layout_logout).isShown());
    }

    @Test
    public void anOtherCauseNeedsItsDetailWhichIsReportedAndShown() throws Exception {
        materialsReceived();
        ActivityElection menu = ElectionMenuJobTest.openFromMainMenu();
        tap(menu, R.id.btn_cause);
        ActivityCause screen = follow(ActivityCause.class);
        // Next is refused with nothing picked, and again with button4 but no detail; neither
        // refusal starts a screen.
        tap(screen, R.id.btn_next);
        assertAlert("กรุณาระบุข้อมูลให้ครบถ้วน");
        tap(screen, R.id.button4);
        tap(screen, R.id.btn_next);
        assertAlert("กรุณากรอกสาเหตุของการประกาศงดการลงคะแนน/นับคะแนน");
        assertTrue(nothingStarted());
        type(screen, R.id.edt_detail, "ไฟฟ้าดับทั้งตำบล");
        tap(screen, R.id.btn_next);

        ActivityEditProfile confirmation = follow(ActivityEditProfile.class);
        settle();
        assertEquals("เหตุสุดวิสัย/อื่นๆ", text(confirmation, R.id.edt_cause));
        assertEquals("ไฟฟ้าดับทั้งตำบล", text(confirmation, R.id.edt_detail_cause));
        tap(confirmation, R.id.btn_ok);
        confirm();
        confirm();
        started(ActivityEasy.class);
        // button4 is stored as ID 504, with the typed detail in FIELD_24.
        assertEquals(504, unitInfo().getJSONObject("FIELD_11").getInt("ID"));
        assertEquals("ไฟฟ้าดับทั้งตำบล", unitInfo().getString("FIELD_24"));

        tap(menu, R.id.btn_cause);
        ActivityEditProfile shown = follow(ActivityEditProfile.class);
        settle();
        assertEquals("เหตุสุดวิสัย/อื่นๆ", text(shown, R.id.edt_cause));
        assertEquals("ไฟฟ้าดับทั้งตำบล", text(shown, R.id.edt_detail_cause));
    }

    @Test
    public void eachNamedCauseHasItsIdAndAnEndedTokenLogsOut() throws Exception {
        materialsReceived();
        ElectionMenuJobTest.openFromMainMenu();
        // Each pair is a cause button and the ID it must store; ActivityCause is launched directly
        // because the menu path is covered above.
        int[][] causes = {{R.id.button1, 501}, {R.id.button3, 503}};
        for (int[] cause : causes) {
            tap(chooseCause(launch(ActivityCause.class), cause[0]), R.id.btn_ok);
            confirm();
            confirm();
            started(ActivityEasy.class);
            assertEquals(cause[1], unitInfo().getJSONObject("FIELD_11").getInt("ID"));
        }

        ActivityEditProfile confirmation = chooseCause(launch(ActivityCause.class), R.id.button1);
        // After a reset the backend no longer accepts the signed-in token, so the report is
        // answered with the ended-token alert and the app returns to the login screen.
        backend.reset();
        tap(confirmation, R.id.btn_ok);
        assertEquals(confirmation.getString(R.string.alert_token), alertMessage());
        confirm();
        started(ActivityLogin.class);
    }
}
