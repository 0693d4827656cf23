/*
 * Runs Profile, Apply Leave and Settings inside the main screen with a stored login. It checks the
 * profile fetch and its updates, including one that lands after the screen is left. It also checks
 * the leave types and the two date pickers, and that a saved upload setting survives a Splash
 * restart. The last test checks that Clear deletes only this user's sent time entries.
 */
package com.renravo.hrsales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Profile, Apply Leave and Settings. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    Application app;

    @Before
    public void setUp() throws Exception {
        Harness.startServers();
        app = RuntimeEnvironment.getApplication();
        Harness.logIn(app);
        // Emptied so each await below detects a value the screen has just fetched or updated.
        Global.sHRSUSER = Global.sEMAIL = Global.sMOBILENO = "";
    }

    private static String text(Hrsmain main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void profileIsFetchedShownAndUpdated() throws Exception {
        Hrsmain main = Harness.openMain(R.id.nav_profile);
        // The profile fetch fills Global.sEMAIL, which marks that the fields are populated.
        Harness.await(() -> Global.sEMAIL.length() > 0);
        assertEquals("E1001", text(main, R.id.pr_uid));
        assertEquals("asha@renravo.example", text(main, R.id.pr_email));

        EditText mobile = main.findViewById(R.id.pr_mobile);
        assertTrue(mobile.isEnabled());
        mobile.setText("9811111111");
        main.findViewById(R.id.pr_button_update).performClick();
        Harness.await(() -> Global.sMOBILENO.equals("9811111111"));
        assertEquals("Profile Updated", ShadowToast.getTextOfLatestToast());
        assertEquals("9811111111", Global.sMOBILENO);

        ((TextView) main.findViewById(R.id.pr_uid)).setText("E9999");
        main.findViewById(R.id.pr_button_update).performClick();
        Harness.await(() -> "Profile Not Updated...".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Profile Not Updated...", ShadowToast.getTextOfLatestToast());

        // The screen is reopened and the update sent, then Home replaces it at once;
        // Global.sMOBILENO still changes, so the update completes after the fragment is gone.
        Harness.choose(main, R.id.nav_profile);
        ((EditText) main.findViewById(R.id.pr_mobile)).setText("9822222222");
        main.findViewById(R.id.pr_button_update).performClick();
        Harness.choose(main, R.id.nav_home);
        Harness.await(() -> Global.sMOBILENO.equals("9822222222"));
        assertEquals("9822222222", Global.sMOBILENO);
    }

    @Test
    public void applyLeaveOffersLeaveTypesAndPicksBothDates() {
        Hrsmain main = Harness.openMain(R.id.nav_applyleave);
        assertEquals("Asha Menon", text(main, R.id.empname));
        Spinner types = main.findViewById(R.id.spinner2);
        // Four entries, where position 1 is the first real leave type.
        assertEquals(4, types.getCount());
        assertEquals("Sick Leave", types.getItemAtPosition(1));
        int[] buttons = {R.id.bstdate, R.id.benddate};
        String[] labels = {"5-3-2027", "9-3-2027"};
        for (int i = 0; i < 2; i++) {
            main.findViewById(buttons[i]).performClick();
            // The month counts from 0, so day 5 with month 2 shows in the label as 5-3 followed by
            // the year.
            Harness.pickDate(2027, 2, i == 0 ? 5 : 9);
        }
        assertEquals(labels[0], text(main, R.id.bstdate));
        assertEquals(labels[1], text(main, R.id.benddate));
    }

    @Test
    public void savedUploadSettingIsInForceAfterSplashStartsAgain() {
        Hrsmain main = Harness.openMain(R.id.nav_settings);
        Switch upload = main.findViewById(R.id.switch2);
        // The switch text follows the stored setting, and it reads NO before any save.
        assertEquals("NO", upload.getText().toString());
        upload.setChecked(true);
        main.findViewById(R.id.se_savebut).performClick();
        assertEquals("Save Sucessfully", ShadowToast.getTextOfLatestToast());

        // Emptied so that only Splash reading the saved setting can set it; allowAll gives Splash
        // the permissions and GPS it checks.
        Global.sUPLOADTOSERVER = "";
        Harness.allowAll(app);
        Robolectric.buildActivity(Splash.class).setup();
        assertEquals("yes", Global.sUPLOADTOSERVER);
        // Runs Splash's delayed steps before Settings is reopened on the main screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        Harness.choose(main, R.id.nav_settings);
        // Reopening creates a fresh Settings, which reads the saved setting again.
        assertEquals("YES", ((Switch) main.findViewById(R.id.switch2)).getText().toString());
    }

    @Test
    public void clearAsksThenDeletesOnlyThisUsersSentEntries() {
        DBHelper db = new DBHelper(app);
        // Three rows: this user's sent entry, this user's unsent entry, and another user's sent
        // entry. uid 7 matches the user id the login stored.
        db.newtimelog("E1001", "Asha Menon", "1000", "0", "0", "d", "7", "Asha Menon", "IN", "P100", "Head Office", "Y");
        db.newtimelog("E1001", "Asha Menon", "2000", "0", "0", "d", "7", "Asha Menon", "OUT", "P100", "Head Office", "N");
        db.newtimelog("E1002", "Ravi Kumar", "3000", "0", "0", "d", "8", "Ravi Kumar", "IN", "P100", "Head Office", "Y");
        Hrsmain main = Harness.openMain(R.id.nav_settings);
        main.findViewById(R.id.clearlog).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shadowOf(ask).getMessage().toString().contains("Clear All Records"));
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Only the row with uid 7 and synstat Y is removed, leaving two of the three.
        assertEquals(2, DatabaseUtils.queryNumEntries(db.getReadableDatabase(), "newtimelog"));
        assertEquals(0, DatabaseUtils.queryNumEntries(db.getReadableDatabase(), "newtimelog", "uid='7' and synstat='Y'"));
    }
}
