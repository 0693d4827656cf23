/*
 * Covers device registration in MainActivity and login in Login, through their own fields and
 * buttons. Replies come either from the servers Harness starts or from a local HTTP server. Each
 * path is judged by the error text, the dialog, the next activity, or what is left in Global and
 * the database.
 */
package com.renravo.hrsales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.EditText;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Registering the device (MainActivity) and logging in (Login). */
@RunWith(RobolectricTestRunner.class)
public class RegisterLoginTest {
    Application app;

    @Before
    public void setUp() throws Exception {
        Harness.startServers();
        app = RuntimeEnvironment.getApplication();
        // These Global fields are static and outlive a test within the JVM, so each test starts
        // them empty.
        Global.sAPIURL = Global.sEMPNO = Global.sUSERID = Global.sHRSUSER = Global.sEMAIL = "";
    }

    /** Types into the fields, as a user would (the click handlers need the focus), then clicks. */
    private static void submit(Activity activity, int button, int[] fields, String... values) {
        // fields and values pair up by index, so a values array must be at least as long as
        // fields.
        for (int i = 0; i < fields.length; i++) {
            EditText field = activity.findViewById(fields[i]);
            field.setText(values[i]);
            // Focus moves to each field as it is filled, so the last field holds the focus when
            // the button is clicked.
            shadowOf(activity).setCurrentFocus(field);
        }
        activity.findViewById(button).performClick();
    }

    private static final int[] REGISTRATION = {R.id.e_hurl, R.id.e_hlic, R.id.e_hmno};
    private static final int[] LOGIN = {R.id.euname, R.id.epwd};

    @Test
    public void registrationAsksForEachEmptyField() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Each submit fills one more field, so the error moves along to the first field that is
        // still empty.
        submit(main, R.id.reg, REGISTRATION, "", "", "");
        assertEquals("Please enter the URL", ((EditText) main.findViewById(R.id.e_hurl)).getError().toString());
        submit(main, R.id.reg, REGISTRATION, "company.example", "", "");
        assertEquals("Please enter the Licence Key", ((EditText) main.findViewById(R.id.e_hlic)).getError().toString());
        submit(main, R.id.reg, REGISTRATION, "company.example", "KEY", "");
        assertEquals("Please enter the Mobile Number", ((EditText) main.findViewById(R.id.e_hmno)).getError().toString());
    }

    @Test
    public void registrationOfflineShowsConnectionError() {
        // A null active network makes the device look offline, and the error dialog appears at
        // startup without any click.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(Harness.dialogText().contains("Connection Error"));
    }

    @Test
    public void registrationRefusedByLicenceServerShowsItsMessage() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        submit(main, R.id.reg, REGISTRATION, "company.example", "ANY-KEY", "9800000001");
        // await keeps looping until the refusal dialog shows or its limit runs out; the assert
        // that follows catches the timeout case.
        Harness.await(() -> Harness.dialogText().contains("Licence key is not valid"));
        assertTrue(Harness.dialogText().contains("Licence key is not valid"));
        assertNull(Harness.nextActivity(main));
        // sAPIURL staying empty shows the refused registration stored nothing.
        assertEquals("", Global.sAPIURL);
    }

    @Test
    public void loginWithoutRegistrationSaysSo() {
        // No registration is stored here, so Login reports that on startup.
        Robolectric.buildActivity(Login.class).setup();
        assertTrue(Harness.dialogText().contains("not Registered"));
    }

    @Test
    public void loginAsksForEachEmptyFieldAndLinksToRegistration() {
        Harness.register(app);
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        submit(login, R.id.login, LOGIN, "", "");
        assertEquals("Please enter User ID", ((EditText) login.findViewById(R.id.euname)).getError().toString());
        submit(login, R.id.login, LOGIN, "asha", "");
        assertEquals("Please enter the password", ((EditText) login.findViewById(R.id.epwd)).getError().toString());
        // The textView13 link leads back to registration.
        login.findViewById(R.id.textView13).performClick();
        assertEquals(MainActivity.class, Harness.nextActivity(login));
    }

    @Test
    public void loginRefusedShowsCheckCredentials() throws Exception {
        Harness.register(app);
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        // The company server refuses this password, and Login stays open.
        submit(login, R.id.login, LOGIN, "asha", "wrong");
        Harness.await(() -> Harness.dialogText().contains("Please Check Your Credentials"));
        assertTrue(Harness.dialogText().contains("Please Check Your Credentials"));
        assertNull(Harness.nextActivity(login));
    }

    @Test
    public void loginReplyLackingItsFieldsShowsAProblem() throws Exception {
        // Port 0 takes any free port, so this server cannot clash with the shared one.
        HttpServer company = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        company.createContext("/", exchange -> {
            // ResCode 1 with no other fields makes the reply look accepted while it lacks the data
            // Login reads.
            byte[] reply = "{\"ResCode\":1}\n".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        company.start();
        // The URL uses the same path as Harness.COMPANY_URL, only with this server's port.
        String url = "http://127.0.0.1:" + company.getAddress().getPort() + "/api/util/";
        new DBHelper(app).insertRegister(url, "Renravo Sales", "", "", "9800000001", "device-1");
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        submit(login, R.id.login, LOGIN, "asha", "asha@123");
        Harness.await(() -> Harness.dialogText().contains("Authentication Problom"));
        // Stopped before the asserts, so a failing assert cannot leave it running.
        company.stop(0);
        assertTrue(Harness.dialogText().contains("Authentication Problom"));
        assertNull(Harness.nextActivity(login));
    }

    @Test
    public void loginAcceptedStoresLoginAndProfileAndOpensMainScreen() throws Exception {
        Harness.register(app);
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        submit(login, R.id.login, LOGIN, "asha", "asha@123");
        // Login finishes once it has started the main screen, so that is the signal to wait for.
        Harness.await(() -> login.isFinishing());
        assertEquals(Hrsmain.class, Harness.nextActivity(login));
        assertEquals("E1001", Global.sEMPNO);
        // The profile arrives after the main screen opens. Clearing Global.sEMAIL and reloading it
        // with getuser proves it was stored in the database.
        Harness.await(() -> Global.sEMAIL.length() > 0);
        Global.sEMAIL = "";
        new DBHelper(app).getuser();
        assertEquals("asha@renravo.example", Global.sEMAIL);
    }
}
