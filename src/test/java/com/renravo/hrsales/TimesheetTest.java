package com.renravo.hrsales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.Spinner;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Recording time (Timesheet) and sending it (Timesheet Log). */
@RunWith(RobolectricTestRunner.class)
public class TimesheetTest {
    Application app;

    @Before
    public void setUp() throws Exception {
        Harness.startServers();
        app = RuntimeEnvironment.getApplication();
        Harness.logIn(app);
        Global.sUPLOADTOSERVER = "";
    }

    private String entries(String columns) {
        Cursor c = new DBHelper(app).getReadableDatabase().rawQuery("select " + columns + " from newtimelog", null);
        StringBuilder sb = new StringBuilder();
        while (c.moveToNext()) {
            for (int i = 0; i < c.getColumnCount(); i++) {
                sb.append(c.getString(i)).append(i + 1 < c.getColumnCount() ? "," : "\n");
            }
        }
        c.close();
        return sb.toString();
    }

    /** Taps the first row of the Timesheet Log, as a user would. */
    private static void tapFirstRow(Hrsmain main) {
        ListView list = main.findViewById(R.id.timesheetlog_list);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
    }

    @Test
    public void inOnAProjectStoresAnEntryThatTheLogShowsAndSends() throws Exception {
        Hrsmain main = Harness.openMain(R.id.nav_timesheet);
        Spinner projects = main.findViewById(R.id.ts_project);
        Harness.await(() -> projects.getCount() == 3);
        assertEquals("Site Alpha", projects.getItemAtPosition(1));
        projects.setSelection(1);
        main.findViewById(R.id.ts_in).performClick();
        Harness.await(() -> "Timesheet Log".contentEquals(main.getTitle()));
        assertEquals("E1001,IN,P200,Site Alpha,N\n", entries("eno,mode,proid,proname,synstat"));
        String log = Harness.texts(main.findViewById(R.id.content_hrsmain));
        assertTrue(log, log.contains("Site Alpha\nNot Updated"));

        tapFirstRow(main);
        Harness.await(() -> entries("synstat").equals("Y\n"));
        assertEquals("Y\n", entries("synstat"));
        Harness.choose(main, R.id.nav_timesheetlog);
        assertTrue(Harness.texts(main.findViewById(R.id.content_hrsmain)).contains("Site Alpha\nUpdated"));
    }

    @Test
    public void withNoProjectNothingIsStored() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Hrsmain main = Harness.openMain(R.id.nav_timesheet);
        main.findViewById(R.id.ts_out).performClick();
        assertEquals("No project to choose", ShadowToast.getTextOfLatestToast());
        assertEquals("", entries("*"));
    }

    @Test
    public void emptyLogSaysSo() {
        Hrsmain main = Harness.openMain(R.id.nav_timesheetlog);
        assertEquals("No entries are here\n", Harness.texts(main.findViewById(R.id.content_hrsmain)));
    }

    @Test
    public void withUploadOnTheEntrySentOnceAsksForOnePhotoNamedWithItsProjectAndMode() throws Exception {
        File dir = new File(Harness.DIR, "../target/standin-uploads/E1001/OUT");
        new DBHelper(app).newtimelog("E1001", "Asha Menon", "" + System.currentTimeMillis(), "0.0", "0.0",
                "device-1", "7", "Asha Menon", "OUT", "P300", "Site Beta", "N");
        Global.sUPLOADTOSERVER = "yes";
        Hrsmain main = Harness.openMain(R.id.nav_timesheetlog);
        long before = System.currentTimeMillis();
        tapFirstRow(main);
        tapFirstRow(main);
        ShadowActivity shadow = shadowOf(main);
        Harness.await(() -> shadow.peekNextStartedActivityForResult() != null);
        Intent camera = shadow.getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());

        Intent photo = new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        shadow.receiveResult(camera, Activity.RESULT_OK, photo);
        File[] sent = new File[1];
        // The stand-in creates the file before it writes the photo into it.
        Harness.await(() -> (sent[0] = newest(dir, before)) != null && sent[0].length() > 0);
        assertTrue(sent[0].getName(), sent[0].getName().matches("Asha Menon_\\d+_P300\\.jpg"));
        assertTrue(sent[0].length() > 0);
        assertNull(shadow.getNextStartedActivityForResult());
    }

    private static File newest(File dir, long since) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.lastModified() >= since - 1000) {
                    return f;
                }
            }
        }
        return null;
    }
}
