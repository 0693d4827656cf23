/*
 * Drives the main screen through Robolectric with a login already stored. It checks that Home
 * comes first, that each drawer item sets its screen's title, that the Home button reaches
 * Timesheet, and that Logout hands over to Login, which then clears the stored login.
 */
package com.renravo.hrsales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.DatabaseUtils;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The main screen's drawer, Home, and Logout. */
@RunWith(RobolectricTestRunner.class)
public class HrsmainTest {
    Application app;

    @Before
    public void setUp() throws Exception {
        // The servers start before the login is stored, because screens opened in the tests may
        // call them.
        Harness.startServers();
        app = RuntimeEnvironment.getApplication();
        Harness.logIn(app);
    }

    @Test
    public void opensHomeFirstAndEachScreenOfTheMenu() {
        // setup() runs the activity up to resumed with no saved state, so Home is shown.
        Hrsmain main = Robolectric.buildActivity(Hrsmain.class).setup().get();
        assertEquals("Home", main.getTitle().toString());
        // Home shows the company name that Harness.register stored.
        assertTrue(Harness.texts(main.findViewById(R.id.content_hrsmain)).contains("Renravo Sales"));
        // nav_home comes last, so Home must return through the default branch after the other
        // screens.
        int[] items = {R.id.nav_timesheet, R.id.nav_timesheetlog, R.id.nav_profile, R.id.nav_applyleave,
            R.id.nav_leavebalance, R.id.nav_leavehistory, R.id.nav_support, R.id.nav_supportlist,
            R.id.nav_settings, R.id.nav_home};
        String[] titles = {"Timesheet", "Timesheet Log", "Profile", "Apply Leave", "Leave Balance",
            "Leave History", "Support", "Support History", "Settings", "Home"};
        for (int i = 0; i < items.length; i++) {
            Harness.choose(main, items[i]);
            assertEquals(titles[i], main.getTitle().toString());
        }
    }

    @Test
    public void homeButtonOpensTimesheet() {
        Hrsmain main = Robolectric.buildActivity(Hrsmain.class).setup().get();
        main.findViewById(R.id.gototimesheet).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Timesheet", main.getTitle().toString());
    }

    @Test
    public void logoutOpensLoginWhichClearsTheLogin() {
        Hrsmain main = Harness.openMain(R.id.nav_logout);
        assertTrue(main.isFinishing());
        assertEquals(Login.class, Harness.nextActivity(main));
        // Robolectric only records the started intent, so Login is built here to run its startup,
        // which empties HRSLOGIN and Global.sEMPNO.
        Robolectric.buildActivity(Login.class).setup();
        assertEquals(0, DatabaseUtils.queryNumEntries(new DBHelper(app).getReadableDatabase(), "HRSLOGIN"));
        assertEquals("", Global.sEMPNO);
    }
}
