/*
 * Startup screen that loads saved data, checks the device time, permissions and GPS, then routes
 * to MainActivity, Login or Hrsmain. onCreate calls the DBHelper loaders and GetPro_Time.gettime;
 * a result of "changed" shows a five-second notice and closes. Otherwise it asks for camera,
 * storage and location permissions when needed. It routes at once when GPS is on; if not, it
 * connects a GoogleApiClient whose onConnected asks the settings API to turn location on. Results
 * return through onRequestPermissionsResult and onActivityResult, and location updates write the
 * coordinates into Global.
 */
package com.renravo.hrsales;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;

public class Splash extends AppCompatActivity implements
        LocationListener,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {
    DBHelper dbHelper;
    GetPro_Time gt;
    Location location;
    LocationManager locationManager;
    boolean isGPSEnabled;
    /**
     * Request code for the location-settings prompt, matched in onActivityResult.
     */
    static final int REQUEST_LOCATION = 199;
    /**
     * Request code for the runtime permission request, matched in onRequestPermissionsResult.
     */
    private static final int REQ_CODE = 200;
    GoogleApiClient mGoogleApiClient;
    LocationRequest mLocationRequest;
    /**
     * Pending settings check made in onConnected; its callback decides between routing now and
     * showing the system prompt.
     */
    PendingResult<LocationSettingsResult> result;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        String udid = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        dbHelper = new DBHelper(this);
        // These loaders run before routing; runmain later reads Global.sAPIURL, sLICKEY, sEMPNO
        // and sUSERID.
        dbHelper.getuser();
        dbHelper.getEmploginDetails();
        dbHelper.getSettings();
        dbHelper.getData();
        dbHelper.getprolist();
        gt = new GetPro_Time();
        // The result is kept in GetPro_Time's static timechange. A case-insensitive "changed"
        // stops startup here.
        GetPro_Time.timechange = gt.gettime(udid);
        locationManager = (LocationManager)
                getSystemService(Context.LOCATION_SERVICE);
        isGPSEnabled = locationManager
                .isProviderEnabled(LocationManager.GPS_PROVIDER);

        if (GetPro_Time.timechange.equalsIgnoreCase("changed")) {
            timecheckbox();
        } else {
            try {
                // If any of the four permissions is missing, all four are requested in one call,
                // and the answer arrives under REQ_CODE.
                if (Build.VERSION.SDK_INT >= 23 && ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, REQ_CODE);
                } else {
                    // With GPS on, routing starts right away; otherwise the settings flow started
                    // from onConnected decides.
                    if (isGPSEnabled) {
                        runmain();
                    } else {
                        EnableGPSAutoMatically();
                        // Called right after connect, before onConnected has run; the one-second
                        // delay in registerRequestUpdate, with its retries, covers the time the
                        // client needs.
                        registerRequestUpdate(Splash.this);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Asks for high-accuracy updates every 1000 ms, posted 1000 ms later on this thread's Handler.
     * A SecurityException is logged and ends the attempt. Any other exception posts the whole
     * request again after another second, until the activity is finishing.
     */
    public void registerRequestUpdate(final LocationListener listener) {
        mLocationRequest = LocationRequest.create();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setInterval(1000);
        Handler h = new Handler();
        int delay = 1000; //milliseconds
        h.postDelayed(new Runnable() {
            public void run() {
                try {
                    // Updates go to the listener's onLocationChanged; here the listener is this
                    // activity, which copies the coordinates into Global.
                    LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, listener);
                } catch (SecurityException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                    if (!isFinishing()) {
                        registerRequestUpdate(listener);
                    }
                }
            }
        }, delay);
    }

    private void EnableGPSAutoMatically() {
        try {
            // The client reports back to this activity through onConnected and onConnectionFailed.
            mGoogleApiClient = new GoogleApiClient.Builder(Splash.this).addApi(LocationServices.API).
                    addConnectionCallbacks(Splash.this).addOnConnectionFailedListener(Splash.this).build();
            mGoogleApiClient.connect();
        } catch (Exception e) {
        }
    }

    /**
     * After 850 ms, routes to MainActivity when both the API URL and the licence key are empty.
     * Otherwise it routes to Login when both the employee number and the user ID are empty, and to
     * Hrsmain in all other cases. For example, an empty URL with a licence key set goes on to the
     * second check. Each branch finishes this activity.
     */
    private void runmain() {
        try {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {

                    if (Global.sAPIURL.length() == 0 && Global.sLICKEY.length() == 0) {
                        startActivity(new Intent(getApplicationContext(), MainActivity.class));
                        finish();
                    } else if (Global.sEMPNO.length() == 0 && Global.sUSERID.length() == 0) {
                        startActivity(new Intent(getApplicationContext(), Login.class));
                        finish();
                    } else {
                        startActivity(new Intent(getApplicationContext(), Hrsmain.class));
                        finish();
                    }
                }
            }, 850);
        } catch (Exception e) {

        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQ_CODE:
                int permissionCheck = PackageManager.PERMISSION_GRANTED;
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        permissionCheck = grantResults[i];
                    }
                }
                // Indexes 0 to 3 follow the order of the array passed to requestPermissions in
                // onCreate: camera, storage, fine location, coarse location.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults.length > 0 && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults.length > 0 && grantResults[2] == PackageManager.PERMISSION_GRANTED && grantResults.length > 0 && grantResults[3] == PackageManager.PERMISSION_GRANTED) {
                    if (isGPSEnabled) {
                        runmain();
                    } else {
                        EnableGPSAutoMatically();
                        registerRequestUpdate(Splash.this);
                    }
                } else {
                    finish();
                }
                break;
        }
    }

    public void showConnectionCheck() {
        new MaterialDialog.Builder(this)
                .title("Please Check Your Internet Connection")
                .build()
                .show();
    }

    @Override
    public void onLocationChanged(Location location) {
        Global.lat1 = String.valueOf(location.getLatitude());
        Global.long1 = String.valueOf(location.getLongitude());
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // Builds a high-accuracy request with a 30 s interval and a 5 s fastest interval, used
        // here for the settings check; setAlwaysShow(true) asks for the enable-location prompt to
        // be shown.
        mLocationRequest = LocationRequest.create();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setInterval(30 * 1000);
        mLocationRequest.setFastestInterval(5 * 1000);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(mLocationRequest);
        builder.setAlwaysShow(true);
        result = LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult result) {
                final Status status = result.getStatus();
                switch (status.getStatusCode()) {
                    // SUCCESS and SETTINGS_CHANGE_UNAVAILABLE route at once. RESOLUTION_REQUIRED
                    // shows the system prompt, whose answer returns to onActivityResult as
                    // REQUEST_LOCATION; if the prompt can't be launched, routing goes ahead
                    // directly.
                    case LocationSettingsStatusCodes.SUCCESS:
                        runmain();
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        try {
                            status.startResolutionForResult(
                                    Splash.this,
                                    REQUEST_LOCATION);
                        } catch (IntentSender.SendIntentException e) {
                            runmain();
                        }
                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        runmain();
                        break;
                }
            }
        });
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("onActivityResult()", Integer.toString(resultCode));

        // A cancelled location prompt closes this screen; an accepted one routes and starts
        // location updates. Other request codes and results are ignored.
        switch (requestCode) {
            case REQUEST_LOCATION:
                switch (resultCode) {
                    case Activity.RESULT_CANCELED:
                        finish();
                        break;
                    case Activity.RESULT_OK:
                        runmain();
                        registerRequestUpdate(this);
                        break;
                }
                break;
        }
    }

    /**
     * Shows the oopstime layout for 5000 ms, then dismisses it and closes this activity without
     * routing anywhere.
     */
    void timecheckbox() {
        final MaterialDialog dialog = new MaterialDialog.Builder(this).customView(R.layout.oopstime, false).build();
        dialog.show();
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    dialog.dismiss();
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 5000);
    }
}
