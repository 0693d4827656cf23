/*
 * Hosts a navigation drawer and swaps the screen fragments inside the content_hrsmain container.
 * onCreate wires the drawer toggle to the action bar and registers this activity as the menu
 * listener. It shows Home only on a first start. Each drawer selection closes the drawer and then
 * routes through show(), which replaces whatever fragment is there. Logout is the one item that
 * leaves the activity instead of swapping a fragment.
 */
package com.renravo.hrsales;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.renravo.hrsales.Navigation.Applyleave;
import com.renravo.hrsales.Navigation.Home_nav;
import com.renravo.hrsales.Navigation.Leavebalance;
import com.renravo.hrsales.Navigation.Leavehistory;
import com.renravo.hrsales.Navigation.Profile_nav;
import com.renravo.hrsales.Navigation.Setting;
import com.renravo.hrsales.Navigation.Support;
import com.renravo.hrsales.Navigation.SupportList;
import com.renravo.hrsales.Navigation.Timesheet;
import com.renravo.hrsales.Navigation.Timesheetlog;

/**
 * The main screen: a drawer menu whose items put their screen into content_hrsmain, Home first.
 */
public class Hrsmain extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Kept as a field so onNavigationItemSelected can close the drawer after every selection.
     */
    DrawerLayout drawer;
    ActionBarDrawerToggle toggle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hrsmain);
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle ties the drawer to the action bar's home button; the two strings are the
        // accessibility descriptions for the open and closed states.
        toggle = new ActionBarDrawerToggle(this, drawer, R.string.drawer_open, R.string.drawer_close);
        drawer.addDrawerListener(toggle);
        // Shows the home button that the toggle turns into the drawer indicator.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Called after the listener is attached, so the indicator matches whether the drawer is
        // currently open or closed.
        toggle.syncState();
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // On recreation the fragment manager restores the fragment that was showing, and showing
        // Home again here would replace it.
        if (savedInstanceState == null) {
            show(new Home_nav());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle consumes taps on the home button to open or close the drawer; any other item
        // falls through to the default handling.
        return toggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Closed first for every item, logout included, so the drawer is not left open over the
        // new screen.
        drawer.closeDrawer(GravityCompat.START);
        switch (item.getItemId()) {
            case R.id.nav_timesheet:
                show(new Timesheet());
                break;
            case R.id.nav_timesheetlog:
                show(new Timesheetlog());
                break;
            case R.id.nav_profile:
                show(new Profile_nav());
                break;
            case R.id.nav_applyleave:
                show(new Applyleave());
                break;
            case R.id.nav_leavebalance:
                show(new Leavebalance());
                break;
            case R.id.nav_leavehistory:
                show(new Leavehistory());
                break;
            case R.id.nav_support:
                show(new Support());
                break;
            case R.id.nav_supportlist:
                show(new SupportList());
                break;
            case R.id.nav_settings:
                show(new Setting());
                break;
            case R.id.nav_logout:
                startActivity(new Intent(getApplicationContext(), Login.class));
                // Finishing removes the main screen, so Back from Login cannot return to it.
                finish();
                break;
            // Catches nav_home and any id not listed above, so an unknown item still lands on
            // Home.
            default:
                show(new Home_nav());
        }
        // Returning true marks the chosen item as selected in the drawer.
        return true;
    }

    /**
     * No back-stack entry is added, so Back leaves the activity instead of stepping through
     * earlier screens.
     */
    private void show(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.content_hrsmain, fragment).commit();
    }
}
