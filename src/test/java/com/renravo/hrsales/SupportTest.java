package com.renravo.hrsales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;

/** Support requests (Support) and their history (Support History). */
@RunWith(RobolectricTestRunner.class)
public class SupportTest {
    Application app;

    @Before
    public void setUp() throws Exception {
        Harness.startServers();
        app = RuntimeEnvironment.getApplication();
        Harness.logIn(app);
    }

    @Test
    public void requestWithPickedImageIsSentAndListedInTheHistory() throws Exception {
        File image = new File(Harness.DIR, "../target/standin-uploads/E1001/Support/Asha Menon.jpg");
        image.delete();
        Hrsmain main = Harness.openMain(R.id.nav_support);
        main.findViewById(R.id.sdate).performClick();
        Harness.pickDate(2026, 11, 17);
        String description = "Cannot clock in " + System.nanoTime();
        ((EditText) main.findViewById(R.id.issue)).setText("Clock");
        ((EditText) main.findViewById(R.id.rectification)).setText(description);

        main.findViewById(R.id.imageView2).performClick();
        ShadowActivity shadow = shadowOf(main);
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://photos.example/1")));
        main.findViewById(R.id.imageView2).performClick();
        pick = shadow.getNextStartedActivityForResult().intent;
        Uri picked = Uri.parse("content://gallery.example/images/1");
        RoboCursor row = new RoboCursor();
        row.setColumnNames(Collections.singletonList(MediaStore.Images.Media.DATA));
        row.setResults(new Object[][] {{new File("src/main/res/drawable/clock.png").getAbsolutePath()}});
        shadowOf(app.getContentResolver()).setCursor(picked, row);
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));

        main.findViewById(R.id.support_but).performClick();
        Harness.await(() -> Harness.dialogText().contains("Support request received") && image.length() > 0);
        assertTrue(Harness.dialogText().contains("Support request received"));
        assertEquals("", ((TextView) main.findViewById(R.id.rectification)).getText().toString());
        assertEquals("Select Date", ((TextView) main.findViewById(R.id.sdate)).getText().toString());
        assertTrue(image.length() > 0);

        Harness.choose(main, R.id.nav_supportlist);
        Harness.await(() -> Harness.texts(main.findViewById(R.id.recycler_view)).contains(description));
        assertTrue(Harness.texts(main.findViewById(R.id.recycler_view)).contains(description + "\n12-17-2026\nOpen"));
    }

    @Test
    public void offlineBothScreensSaySo() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Hrsmain main = Harness.openMain(R.id.nav_support);
        main.findViewById(R.id.support_but).performClick();
        assertTrue(Harness.dialogText().contains("Please Check Your Internet Connection"));
        Harness.choose(main, R.id.nav_supportlist);
        assertTrue(Harness.dialogText().contains("Check Your Internet Connection"));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
