/*
 * Starts Splash under Robolectric and advances the main looper to see where it goes. With all
 * permissions and GPS allowed, it opens registration, login or the main screen depending on what
 * is stored. A time mismatch, GPS off, or refused permissions stop it instead.
 */
package com.renravo.hrsales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Looper;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start: Splash's checks and where it goes. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    Application app;

    @Before
    public void setUp() throws Exception {
        Harness.startServers();
        app = RuntimeEnvironment.getApplication();
        Harness.allowAll(app);
        // Static state from earlier tests is reset. iTimevalue 300 is a value the time check
        // accepts, unlike the -1 used further down.
        Global.sAPIURL = Global.sLICKEY = Global.sEMPNO = Global.sUSERID = Global.sUSERNAME = "";
        Global.iTimevalue = 300;
        GetPro_Time.timechange = "nochange";
    }

    private Splash start(long millis) {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        return splash;
    }

    private Class<?> opened() {
        // 900 ms lets Splash's delayed move run before its finishing is checked.
        Splash splash = start(900);
        assertTrue(splash.isFinishing());
        return Harness.nextActivity(splash);
    }

    @Test
    public void opensRegistrationWhenNothingIsStored() {
        assertEquals(MainActivity.class, opened());
    }

    @Test
    public void opensLoginWhenRegistered() {
        Harness.register(app);
        assertEquals(Login.class, opened());
    }

    @Test
    public void opensMainScreenWhenLoggedIn() {
        Harness.logIn(app);
        // Emptied after the login so Splash has to read the login back from the database.
        Global.sAPIURL = Global.sEMPNO = Global.sUSERID = "";
        assertEquals(Hrsmain.class, opened());
    }

    @Test
    public void timeServerMismatchShowsOopstimeThenCloses() {
        // -1 makes Splash show the mismatch dialog; five seconds later it has finished without
        // opening anything.
        Global.iTimevalue = -1;
        Splash splash = start(0);
        assertTrue(Harness.dialogText().contains("device time differs"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(splash.isFinishing());
        assertNull(Harness.nextActivity(splash));
    }

    @Test
    public void withGpsOffOpensNothing() {
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // Even after 2000 ms Splash neither finishes nor opens anything while GPS is off.
        Splash splash = start(2000);
        assertFalse(splash.isFinishing());
        assertNull(Harness.nextActivity(splash));
    }

    @Test
    public void asksForPermissionsAndClosesWhenRefused() {
        // Denying CAMERA makes Splash request permissions, with camera first in its list.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        Splash splash = start(900);
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.CAMERA, asked[0]);
        int denied = PackageManager.PERMISSION_DENIED;
        // Request code 200 with four denials stands for the user refusing everything, after which
        // Splash finishes.
        splash.onRequestPermissionsResult(200, asked, new int[] {denied, denied, denied, denied});
        assertTrue(splash.isFinishing());
    }
}
