package obvovia.com.ECT.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import backend.BackendStandIn;
import obvovia.com.ECT.R;
import obvovia.com.ECT.Utils.Constants;
import obvovia.com.ECT.Utils.UtilApps;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * Drives the app's screens as a user does, against the backend stand-in started once on loopback.
 * Constants reads ect.backend when it loads, so the stand-in starts before any screen does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTestSupport {
    static final String LOGIN = "unit1007";
    static final String PASSWORD = "ect-2026";
    static final BackendStandIn backend = startBackend();

    private static BackendStandIn startBackend() {
        try {
            BackendStandIn standIn = new BackendStandIn(0);
            System.setProperty("ect.backend", standIn.url());
            return standIn;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Before
    public void freshState() {
        backend.reset();
        UtilApps.UnitDetail = null;
        Constants.listUser.clear();
        ActivityMain.dataCandidateList.clear();
    }

    static JSONObject unitInfo() {
        try {
            return backend.unit().getJSONObject("UNITINFO");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The stand-in as it is once training day was reported: a chairman and four officers.
     */
    static void committeeSaved() throws Exception {
        JSONArray users = new JSONArray();
        for (int i = 0; i < 5; i++) {
            users.put(new JSONObject().put("type", i == 0 ? 1 : 2).put("id_card", i == 0 ? "1100700123456" : "")
                    .put("name", "ชื่อ" + i).put("last_name", "สกุล" + i).put("phone", i == 0 ? "081-234-5678" : ""));
        }
        backend.unit().put("NAME", "ชื่อ0 สกุล0").put("PHONE", "0812345678").put("user", users);
        unitInfo().put("FIELD_16", "2026-12-01T09:30:00");
    }

    /**
     * The stand-in as it is once the materials were received: 500 ballots, 480 voters.
     */
    static void materialsReceived() throws Exception {
        committeeSaved();
        unitInfo().put("FIELD_01", 480).put("FIELD_03", 500).put("FIELD_12", 2).put("FIELD_13", 10)
                .put("FIELD_09", new JSONObject().put("ID", 302).put("NAME", "กระดาษ"))
                .put("FIELD_10", new JSONObject().put("ID", 402).put("NAME", "ที่ทำการ/สถานที่ราชการ"))
                .put("FIELD_29", true).put("FIELD_34", 230).put("FIELD_35", 250).put("FIELD_17", "2026-12-02T10:00:00");
    }

    static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Waits until no request with a progress dialog is still running.
     */
    static void settle() {
        waitUntil("requests to finish", () -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog instanceof ProgressDialog && dialog.isShowing()) {
                    return false;
                }
            }
            return true;
        });
    }

    static <T extends Activity> T launch(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static <T extends Activity> T launch(Class<T> screen) {
        return launch(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    /**
     * The next screen the app started, checked, without launching it.
     */
    static Intent started(Class<? extends Activity> expected) {
        waitUntil(expected.getSimpleName() + " to start",
                () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Launches the next screen the app started, as Android would, after checking which it is.
     */
    static <T extends Activity> T follow(Class<T> expected) {
        return launch(expected, started(expected));
    }

    static boolean nothingStarted() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null;
    }

    /**
     * A tap: only a shown, enabled view can take one.
     */
    static void tap(View view) {
        assertTrue("tapped view is not shown", view.isShown());
        assertTrue("tapped view is disabled", view.isEnabled());
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void tap(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    /**
     * Types one character at a time, so the screen's text watchers see each keystroke.
     */
    static void type(Activity activity, int id, String text) {
        EditText field = activity.findViewById(id);
        field.setText("");
        for (char c : text.toCharArray()) {
            field.append(String.valueOf(c));
        }
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The alert now showing (not a progress dialog), waiting for it.
     */
    static AlertDialog alert() {
        waitUntil("an alert", () -> {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            return dialog != null && dialog.isShowing() && !(dialog instanceof ProgressDialog);
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static String alertMessage() {
        return shadowOf(alert()).getMessage().toString();
    }

    /**
     * Presses the alert's positive button, which also dismisses it.
     */
    static void confirm() {
        tap(alert().getButton(AlertDialog.BUTTON_POSITIVE));
    }

    static void assertAlert(String message) {
        assertEquals(message, alertMessage());
        confirm();
    }

    /**
     * Logs in as the seeded officer from the launcher screen; returns the unit profile it opens.
     */
    static ActivityEditProfile signIn() {
        ActivityLogin login = launch(ActivityLogin.class);
        type(login, R.id.edt_user, LOGIN);
        type(login, R.id.edt_pass, PASSWORD);
        tap(login, R.id.btn_login);
        ActivityEditProfile profile = follow(ActivityEditProfile.class);
        waitUntil("the unit to load", () -> UtilApps.UnitDetail != null && !text(profile, R.id.edt_unit).isEmpty());
        return profile;
    }

    /**
     * Signs in and presses OK on the unit profile; returns the main menu with its data loaded.
     */
    static ActivityMain openMainMenu() {
        ActivityEditProfile profile = signIn();
        tap(profile, R.id.btn_ok);
        ActivityMain main = follow(ActivityMain.class);
        settle();
        return main;
    }
}
