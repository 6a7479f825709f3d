/*
 * Covers ActivityLogin as the app's launch screen: a full sign-in, a stored token that skips the
 * form, refusals for incomplete fields and a wrong password, a server message that must be
 * accepted before any token is kept, and the policy link that opens a browser.
 */
package obvovia.com.ECT.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;

import obvovia.com.ECT.R;
import obvovia.com.ECT.Utils.UtilApps;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class LoginJobTest extends JobTestSupport {

    @Test
    public void theLauncherOpensTheLoginFormAndTheOfficerReachesTheUnitProfile() {
        // Asks the package manager for the launch Intent, so this checks the manifest's launcher
        // entry rather than a hand-built Intent.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(ActivityLogin.class.getName(), launcher.getComponent().getClassName());
        ActivityLogin login = launch(ActivityLogin.class, launcher);
        assertTrue(login.findViewById(R.id.btn_login).isShown());

        ActivityEditProfile profile = signIn();

        assertEquals("7", text(profile, R.id.edt_unit));
        String token = UtilApps.getToken(profile);
        // A successful sign-in leaves a non-empty token stored for later requests.
        assertFalse(token.isEmpty());
    }

    @Test
    public void aStoredTokenSkipsTheForm() {
        // The form does not show; it starts the profile and finishes itself, so going back does
        // not reach it.
        UtilApps.setToken(RuntimeEnvironment.getApplication(), "stored");

        ActivityLogin login = launch(ActivityLogin.class);

        started(ActivityEditProfile.class);
        assertTrue(login.isFinishing());
    }

    @Test
    public void emptyFieldsAndAWrongPasswordAreRefused() {
        ActivityLogin login = launch(ActivityLogin.class);
        tap(login, R.id.btn_login);
        assertAlert("กรุณากรอกข้อมูลให้ครบถ้วน");

        // A user name alone is still incomplete.
        type(login, R.id.edt_user, LOGIN);
        tap(login, R.id.btn_login);
        assertAlert("กรุณากรอกข้อมูลให้ครบถ้วน");

        type(login, R.id.edt_pass, "wrong");
        tap(login, R.id.btn_login);
        assertAlert("Username หรือ Password ไม่ถูกต้อง");
        // A wrong password starts no screen and stores no token.
        assertTrue(nothingStarted());
        assertEquals("", UtilApps.getToken(login));
    }

    @Test
    public void theServerMessageMustBeAcceptedBeforeConfirming() throws Exception {
        // A msg in the account reply makes the login show it in a cancellable alert before going
        // on.
        backend.account().put("msg", "โปรดยืนยันการเข้าใช้งาน");
        ActivityLogin login = launch(ActivityLogin.class);
        type(login, R.id.edt_user, LOGIN);
        type(login, R.id.edt_pass, PASSWORD);
        tap(login, R.id.btn_login);

        assertEquals("โปรดยืนยันการเข้าใช้งาน", alertMessage());
        assertTrue(nothingStarted());
        // Cancelled: nothing was confirmed, so the next start must show the form again.
        tap(alert().getButton(AlertDialog.BUTTON_NEGATIVE));
        assertEquals("", UtilApps.getToken(login));

        // The fields still hold their text, so a second tap signs in again, and confirming the
        // message starts the profile and keeps the token.
        tap(login, R.id.btn_login);
        confirm();
        started(ActivityEditProfile.class);
        assertFalse(UtilApps.getToken(login).isEmpty());
    }

    @Test
    public void thePolicyLinkOpensTheNoticeInABrowser() {
        ActivityLogin login = launch(ActivityLogin.class);

        tap(login, R.id.btn_policy);

        // No wait is needed, because the browser Intent is started within the tap itself.
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("https://www.ect.go.th/ect_th/news_page.php?nid=5201"), view.getData());
    }
}
