/*
 * Checks the unit profile reached by signing in: the fields loaded from the backend's unit, OK
 * opening the main menu, and logout ending the session so that a copy of the old token only leads
 * back to the login form.
 */
package obvovia.com.ECT.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import obvovia.com.ECT.R;
import obvovia.com.ECT.Utils.UtilApps;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ProfileJobTest extends JobTestSupport {

    @Test
    public void theProfileShowsTheUnitAndOkOpensTheMainMenu() {
        ActivityEditProfile profile = signIn();

        // Each field shows the signed-in account's unit as the backend holds it.
        assertEquals("7", text(profile, R.id.edt_unit));
        assertEquals("1", text(profile, R.id.edt_area));
        assertEquals("เขตพระนคร", text(profile, R.id.edt_district));
        assertEquals("แขวงพระบรมมหาราชวัง", text(profile, R.id.edt_sub_district));
        assertEquals("พระบรมมหาราชวัง", text(profile, R.id.edt_sub_district2));
        assertEquals("กรุงเทพมหานคร", text(profile, R.id.edt_province));
        assertEquals("โรงเรียนวัดพระเชตุพน", text(profile, R.id.edt_place));
        tap(profile, R.id.btn_ok);
        started(ActivityMain.class);
    }

    @Test
    public void logoutEndsTheTokenAndAnEndedTokenSendsTheUserBackToLogIn() {
        ActivityEditProfile profile = signIn();
        String token = UtilApps.getToken(profile);

        tap(profile, R.id.btn_logout);
        // A new, cleared task: no screen of the session stays reachable behind the form.
        int newClearedTask = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        assertEquals(newClearedTask, started(ActivityLogin.class).getFlags() & newClearedTask);
        assertTrue(profile.isFinishing());
        assertEquals("", UtilApps.getToken(profile));

        // The same token again, as a stale copy would hold it: the stand-in no longer takes it.
        UtilApps.setToken(RuntimeEnvironment.getApplication(), token);
        // Relaunching with the old token makes the profile's first request fail as an ended token,
        // which shows alert_token, clears the token and starts the login form.
        ActivityEditProfile stale = launch(ActivityEditProfile.class);
        assertEquals(stale.getString(R.string.alert_token), alertMessage());
        confirm();
        started(ActivityLogin.class);
        assertEquals("", UtilApps.getToken(stale));
    }
}
