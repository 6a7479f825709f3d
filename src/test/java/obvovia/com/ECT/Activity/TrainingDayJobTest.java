/*
 * Drives the committee entry: a chairman, then four officers on repeated ActivityEditName screens,
 * and a summary listing all five. Its confirm stores them in the backend's user list and sets the
 * unit's NAME and PHONE from the chairman. The tests check what each person must supply, that a
 * saved committee opens in a read-only summary whose edit walks the names prefilled, and that the
 * profile screen fetches the unit itself when UtilApps.UnitDetail is empty.
 */
package obvovia.com.ECT.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import obvovia.com.ECT.R;
import obvovia.com.ECT.Utils.UtilApps;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class TrainingDayJobTest extends JobTestSupport {

    /**
     * Only types; the caller taps next or finish.
     */
    static void enter(ActivityEditName screen, String idCard, String name, String last, String phone) {
        type(screen, R.id.edt_id_card, idCard);
        type(screen, R.id.edt_name, name);
        type(screen, R.id.edt_last, last);
        type(screen, R.id.edt_tel, phone);
    }

    /**
     * Walks the officers after the chairman up to the fifth person and finishes there.
     */
    static ActivityUserSummary officersAndFinish(ActivityEditName screen, String lastName) {
        // The passed screen is replaced by each officer's screen in turn, and only the fourth
        // shows btn_finish. Only last names are retyped, as lastName plus the officer's number, so
        // first names stay prefilled.
        for (int i = 1; i <= 4; i++) {
            screen = follow(ActivityEditName.class);
            assertEquals(i == 4 ? View.VISIBLE : View.GONE, screen.findViewById(R.id.btn_finish).getVisibility());
            type(screen, R.id.edt_last, lastName + i);
            tap(screen, i == 4 ? R.id.btn_finish : R.id.btn_next);
        }
        ActivityUserSummary summary = follow(ActivityUserSummary.class);
        settle();
        return summary;
    }

    @Test
    public void theCommitteeIsEnteredConfirmedAndSaved() throws Exception {
        ActivityMain main = openMainMenu();
        tap(main, R.id.btn_trainingDay);
        ActivityEditName chairman = follow(ActivityEditName.class);
        enter(chairman, "1100700123456", "สมศักดิ์", "ตั้งใจ", "0812345678");
        // The phone shows dashes as it is typed but is stored as its ten plain digits, as the
        // PHONE check below shows.
        assertEquals("081-234-5678", text(chairman, R.id.edt_tel));
        tap(chairman, R.id.btn_next);
        for (int i = 1; i <= 4; i++) {
            ActivityEditName officer = follow(ActivityEditName.class);
            assertEquals("กรุณาบันทึกข้อมูล\nเจ้าหน้าที่ กปน. คนที่ " + i, text(officer, R.id.tv_title));
            // Officers are entered with no id card or phone, and that is accepted.
            enter(officer, "", "ชื่อ" + i, "สกุล" + i, "");
            tap(officer, i == 4 ? R.id.btn_finish : R.id.btn_next);
        }
        ActivityUserSummary summary = follow(ActivityUserSummary.class);
        settle();
        assertEquals(5, ((LinearLayout) summary.findViewById(R.id.layout_user)).getChildCount());

        tap(summary, R.id.btn_ok);
        confirm();
        started(ActivityMain.class);
        JSONArray users = backend.unit().getJSONArray("user");
        assertEquals(5, users.length());
        // The chairman is saved first with type 1 and the officers with type 2, and NAME joins his
        // first and last names with one space.
        assertEquals(1, users.getJSONObject(0).getInt("type"));
        assertEquals("1100700123456", users.getJSONObject(0).getString("id_card"));
        assertEquals(2, users.getJSONObject(4).getInt("type"));
        assertEquals("สกุล4", users.getJSONObject(4).getString("last_name"));
        assertEquals("สมศักดิ์ ตั้งใจ", backend.unit().getString("NAME"));
        assertEquals("0812345678", backend.unit().getString("PHONE"));
        assertFalse(unitInfo().getString("FIELD_16").isEmpty());
    }

    /**
     * An empty form is refused, a 12-digit id card gets the id-card alert, a 9-digit phone gets
     * the phone alert, and a blank first name gets the completeness alert again.
     */
    @Test
    public void theChairmanNeedsAnIdCardAndAPhoneAndEveryoneANameButOfficersNothingMore() {
        ActivityMain main = openMainMenu();
        tap(main, R.id.btn_trainingDay);
        ActivityEditName chairman = follow(ActivityEditName.class);
        tap(chairman, R.id.btn_next);
        assertAlert("กรุณากรอกข้อมูลให้ครบถ้วน");
        enter(chairman, "110070012345", "สมศักดิ์", "ตั้งใจ", "0812345678");
        tap(chairman, R.id.btn_next);
        assertAlert("กรุณาตรวจเช็ครหัสบัตรประชาชน");
        enter(chairman, "1100700123456", "สมศักดิ์", "ตั้งใจ", "081234567");
        tap(chairman, R.id.btn_next);
        assertAlert("กรุณาตรวจเช็คเบอร์โทรศัพท์มือถือ");
        enter(chairman, "1100700123456", "", "ตั้งใจ", "0812345678");
        tap(chairman, R.id.btn_next);
        assertAlert("กรุณากรอกข้อมูลให้ครบถ้วน");
        assertTrue(nothingStarted());

        type(chairman, R.id.edt_name, "สมศักดิ์");
        tap(chairman, R.id.btn_next);
        // An officer with a first name but no last name is refused; with both, the next officer
        // screen opens.
        ActivityEditName officer = follow(ActivityEditName.class);
        type(officer, R.id.edt_name, "สมใจ");
        tap(officer, R.id.btn_next);
        assertAlert("กรุณากรอกข้อมูลให้ครบถ้วน");
        type(officer, R.id.edt_last, "ใจดี");
        tap(officer, R.id.btn_next);
        started(ActivityEditName.class);
    }

    /**
     * A saved committee opens straight on the summary with btn_ok hidden. Editing only the
     * chairman's last name makes NAME his first name plus the new last name, and the officers'
     * first names come through unchanged.
     */
    @Test
    public void aSavedCommitteeOpensInEditModeAndItsEditWalksTheNamesPrefilled() throws Exception {
        committeeSaved();
        ActivityMain main = openMainMenu();
        tap(main, R.id.btn_trainingDay);
        ActivityUserSummary saved = follow(ActivityUserSummary.class);
        settle();
        assertEquals(View.GONE, saved.findViewById(R.id.btn_ok).getVisibility());
        assertEquals(5, ((LinearLayout) saved.findViewById(R.id.layout_user)).getChildCount());

        tap(saved, R.id.btn_edit);
        ActivityEditName chairman = follow(ActivityEditName.class);
        assertEquals("1100700123456", text(chairman, R.id.edt_id_card));
        assertEquals("ชื่อ0", text(chairman, R.id.edt_name));
        assertEquals("081-234-5678", text(chairman, R.id.edt_tel));
        type(chairman, R.id.edt_last, "ใหม่");
        tap(chairman, R.id.btn_next);
        ActivityUserSummary summary = officersAndFinish(chairman, "สกุลใหม่");
        tap(summary, R.id.btn_ok);
        confirm();

        started(ActivityMain.class);
        assertEquals("ชื่อ0 ใหม่", backend.unit().getString("NAME"));
        JSONArray users = backend.unit().getJSONArray("user");
        assertEquals("ชื่อ1", users.getJSONObject(1).getString("name"));
        assertEquals("สกุลใหม่4", users.getJSONObject(4).getString("last_name"));
    }

    @Test
    public void theSavedCommitteeShowsOnceTheUnitLoadsWhenAndroidReopensTheScreen() throws Exception {
        committeeSaved();
        signIn();
        // The app's process was ended and Android reopens the screen on its own: nothing is cached.
        UtilApps.UnitDetail = null;
        ActivityEditProfile shown = launch(ActivityEditProfile.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityEditProfile.class).putExtra("Show Data", true));

        // The chairman's full name only appears once the screen has fetched the unit, so it is
        // polled.
        waitUntil("the chairman", () -> text(shown, R.id.edt_name).equals("ชื่อ0 สกุล0"));
        tap(shown, R.id.btn_edit);
        started(ActivityEditName.class);
    }
}
