package com.renravo.hrsales;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** What the tests share: the stand-in servers of stubs/, a stored registration and login, waiting. */
final class Harness {
    static final String DIR = System.getProperty("standin.dir");
    static final String PORT = System.getProperty("standin.port");
    static final String COMPANY_URL = "http://127.0.0.1:" + PORT + "/api/util/";

    private Harness() {
    }

    /** Starts the stand-in once for the whole run (the JVM stops it at exit). */
    static synchronized void startServers() throws IOException {
        try (Socket running = new Socket("127.0.0.1", Integer.parseInt(PORT))) {
            return;
        } catch (IOException notYet) {
            // start it below
        }
        String java = Paths.get(System.getProperty("java.home"), "bin", "java").toString();
        Process p = new ProcessBuilder(java, DIR + "/HrServers.java", PORT, System.getProperty("standin.tunnel"), DIR)
                .redirectErrorStream(true).start();
        Runtime.getRuntime().addShutdownHook(new Thread(p::destroy));
        BufferedReader out = new BufferedReader(new InputStreamReader(p.getInputStream()));
        String line = out.readLine();
        if (line == null || !line.contains("ready")) {
            throw new IOException("stand-in servers did not start: " + line);
        }
        Thread drain = new Thread(() -> out.lines().forEach(System.out::println));
        drain.setDaemon(true);
        drain.start();
    }

    /** Stores a registration, as the registration screen would (its licence server refuses all). */
    static void register(Context context) {
        new DBHelper(context).insertRegister(COMPANY_URL, "Renravo Sales", "", "", "9800000001", "device-1");
    }

    /** Stores the registration and the login of employee E1001 (asha), and loads them into Global. */
    static void logIn(Context context) {
        register(context);
        DBHelper db = new DBHelper(context);
        db.login_res("7", "session-1", "E1001", "Asha Menon", "Y", "Y", "Y");
        db.getData();
        db.getEmploginDetails();
    }

    /** A device as a user gives it to the app: its permissions granted and GPS on. */
    static void allowAll(Application app) {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /** Runs the main looper until done holds, waiting for the stand-in's answers; 10 s at most. */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); // frames too
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sets the date picker that shows and presses its OK; month counts from 0. */
    static void pickDate(int year, int month, int day) {
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the latest dialog, or "" when none shows. */
    static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? "" : texts(dialog.getWindow().getDecorView());
    }

    /** Every text shown under view, one per line. */
    static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        CharSequence text = view instanceof TextView ? ((TextView) view).getText()
                : view instanceof TextInputLayout ? ((TextInputLayout) view).getHint() : null;
        if (text != null && text.length() > 0) {
            sb.append(text).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), sb);
            }
        }
    }

    /** Opens the main screen (a login must be stored) and chooses a drawer item, as a user would. */
    static Hrsmain openMain(int item) {
        Hrsmain main = Robolectric.buildActivity(Hrsmain.class).setup().get();
        choose(main, item);
        return main;
    }

    static void choose(Hrsmain main, int item) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu()
                .performIdentifierAction(item, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Class<?> nextActivity(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        return next == null ? null : shadowOf(next).getIntentClass();
    }
}
