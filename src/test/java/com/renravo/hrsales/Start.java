package com.renravo.hrsales;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start as a new user's (permissions granted, GPS on): Splash under Robolectric, beside
 * the stand-in servers of stubs/. Prints the screen that Splash opens and that screen's texts.
 * Run: mvn -q test -Dtest=Start (not part of the test run: the name is not a test's).
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        Harness.startServers();
        Harness.allowAll(RuntimeEnvironment.getApplication());
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
        System.out.println("Splash opened " + screen.getClass().getSimpleName() + ":");
        System.out.println(Harness.texts(screen.getWindow().getDecorView()));
    }
}
