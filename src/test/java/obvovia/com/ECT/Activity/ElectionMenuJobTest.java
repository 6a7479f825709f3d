/*
 * Checks where the election-day menu's buttons lead, reaching the menu the way a user does:
 * through sign-in and the main menu.
 */
package obvovia.com.ECT.Activity;

import static org.junit.Assert.assertTrue;

import obvovia.com.ECT.R;

import org.json.JSONObject;
import org.junit.Test;

public class ElectionMenuJobTest extends JobTestSupport {

    /**
     * Callers must first bring the backend to the materials-received state; before that, the main
     * menu leaves the election-day button without a listener.
     */
    static ActivityElection openFromMainMenu() {
        ActivityMain main = openMainMenu();
        tap(main, R.id.btn_electionDay);
        return follow(ActivityElection.class);
    }

    @Test
    public void theMenuOpensEachElectionDayJob() throws Exception {
        materialsReceived();
        ActivityElection menu = openFromMainMenu();

        tap(menu, R.id.btn_openClose);
        started(ActivityOpenClose.class);
        tap(menu, R.id.btn_score);
        started(ActivityElectionDay.class);
        tap(menu, R.id.btn_cause);
        started(ActivityCause.class);
    }

    @Test
    public void aReportedCancellationOpensWhatWasReported() throws Exception {
        materialsReceived();
        // A stored cause and FIELD_19 make the unit load with status 3, so the cause button opens
        // the profile in show mode.
        unitInfo().put("FIELD_11", new JSONObject().put("ID", 501).put("NAME", "จลาจล")).put("FIELD_19", "2026-12-03T11:00:00");
        ActivityElection menu = openFromMainMenu();

        tap(menu, R.id.btn_cause);
        assertTrue(started(ActivityEditProfile.class).getBooleanExtra("Show Cause", false));
    }
}
