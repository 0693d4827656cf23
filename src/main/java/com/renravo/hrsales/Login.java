/*
 * Signs a user in against the endpoint held in Global.sAPIURL and, on success, opens Hrsmain.
 * onCreate binds the views, calls the database helper's logout and getData, and warns when there
 * is no network or no stored API URL. It then sets two click handlers: one returns to MainActivity
 * for registration, the other checks both fields and posts device ID, user name and password
 * through a Retrofit adapter. The callback parses one JSON line, stores the session fields through
 * login_res when ResCode is 1, loads profile data via Profile_nav and opens Hrsmain. Errors and
 * rejected credentials end in a dialog.
 */
package com.renravo.hrsales;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.renravo.hrsales.Navigation.Profile_nav;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class Login extends AppCompatActivity {

    /**
     * Set from Global.sAPIURL in onCreate; the login request itself reads Global.sAPIURL directly.
     */
    public static String ROOT_URL;
    EditText euname, epwd;
    TextView register;
    Button login;
    /**
     * Raw text of the two fields, captured on each login tap and sent exactly as typed, with no
     * trimming.
     */
    String suname,spwd;
    /**
     * ANDROID_ID of this device, read just before the request and sent as the first loginUser
     * argument.
     */
    String udid;
    DBHelper dbHelper;
    TextView cname;
    /**
     * Progress dialog created anew for each login attempt; toast dismisses it when it exists, so
     * every error path clears the spinner.
     */
    private ProgressDialog pd;
    TextInputLayout tiluname, tilpwd;

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        euname = (EditText) findViewById(R.id.euname);
        epwd = (EditText) findViewById(R.id.epwd);
        login = (Button) findViewById(R.id.login);
        cname = (TextView) findViewById(R.id.login_company);
        register = (TextView) findViewById(R.id.textView13);
        tiluname = (TextInputLayout) findViewById(R.id.tluname);
        tilpwd = (TextInputLayout) findViewById(R.id.tlpwd);
        ROOT_URL = Global.sAPIURL;
        dbHelper = new DBHelper(this);
        // logout is called each time this screen is created, ahead of getData and the API URL
        // check below.
        dbHelper.logout();
        dbHelper.getData();
        // Without a connection only the dialog is shown; setup continues, so the form is usable
        // once the network returns.
        if (!Global.checkConnection(getApplicationContext())) {
            showConnectionError();
        }
        // Runs after getData and prompts for registration when Global.sAPIURL is empty.
        checkApiurl();
        Log.d("database values", Global.getsAPIURL() + Global.getsDEVICEID());
        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Replaces this screen with the registration form; finish keeps Login off the back
                // stack.
                startActivity(new Intent(getApplicationContext(), MainActivity.class));
                finish();
            }
        });
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) Login.this.getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(Login.this.getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
                suname = euname.getText().toString();
                spwd = epwd.getText().toString();
                // Checks stop at the first empty field, so one tap shows at most one error: with
                // both fields empty, only the user ID is marked.
                if (TextUtils.isEmpty(euname.getText().toString())) {
                    euname.setError("Please enter User ID");
                } else if (TextUtils.isEmpty(epwd.getText().toString())) {
                    epwd.setError("Please enter the password");
                } else {
                    udid = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                    // Connectivity is checked again at tap time, since it may have changed since
                    // onCreate.
                    if (!Global.checkConnection(getApplicationContext())) {
                        showConnectionError();
                    } else {
                        pd = new ProgressDialog(Login.this);
                        pd.setMessage("Authenticate Profile Details..Please Wait...");
                        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        pd.show();
                        // The adapter is rebuilt on each tap with the project's Client, so it uses
                        // whatever Global.sAPIURL holds at that moment.
                        final Client client = new Client();
                        RestAdapter adapter = new RestAdapter.Builder()
                                .setEndpoint(Global.sAPIURL)
                                .setClient(client)
                                .build();
                        HrsliteAPI api = adapter.create(HrsliteAPI.class);
                        // The call returns at once; success or failure runs later, after onClick
                        // has finished.
                        api.loginUser(udid, suname, spwd, new Callback<Response>() {
                            @Override
                            public void success(Response result, Response response) {
                                BufferedReader reader = null;
                                String output = "";
                                try {
                                    reader = new BufferedReader(new InputStreamReader(result.getBody().in()));
                                    // Only the first line of the body is parsed, so the server
                                    // must reply with single-line JSON.
                                    output = reader.readLine();
                                    JSONObject obj = new JSONObject(output);
                                    // ResCode 1 means accepted; any other value shows the
                                    // credentials dialog. A missing key throws JSONException and
                                    // ends in the error dialog below.
                                    if (obj.getInt("ResCode") == 1) {
                                        int uid = obj.getInt("uid");
                                        String sessionID = obj.getString("sessionID");
                                        String empno = obj.getString("empno");
                                        String fname = obj.getString("fname");
                                        String leaveaccess = obj.getString("leave_access");
                                        String claimaccess = obj.getString("claims_access");
                                        String time_access = obj.getString("timesheet_access");
                                        // uid becomes a string by concatenation, e.g. 42 becomes
                                        // "42". A false return from login_res keeps the user here
                                        // with an error dialog.
                                        if (dbHelper.login_res("" + uid, sessionID, empno, fname, leaveaccess, claimaccess, time_access)) {
                                            dbHelper.getData();
                                            dbHelper.getEmploginDetails();
                                            pd.setMessage("Retrive User Details..Please Wait...");
                                            pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                                            pd.show();
                                            Log.d("check", "global values:" + Global.sEMPNO + Global.sDEVICEID);
                                            // Hands this helper to Profile_nav through its static
                                            // db field before getProfiledetails is called with
                                            // Global.sEMPNO and Global.sDEVICEID, which are read
                                            // after getEmploginDetails and getData.
                                            Profile_nav.db = dbHelper;
                                            new Profile_nav().getProfiledetails(Global.sEMPNO, Global.sDEVICEID);
                                            dbHelper.getuser();
                                            dbHelper.getprolist();
                                            pd.dismiss();
                                            // Hrsmain replaces the login screen, and finish
                                            // removes Login from the back stack.
                                            startActivity(new Intent(getApplicationContext(), Hrsmain.class));
                                            finish();
                                        } else {
                                            toast("Authentication Problom");
                                        }
                                    } else {
                                        new MaterialDialog.Builder(Login.this).content("Please Check Your Credentials").positiveText("OK").build().show();
                                    }
                                    pd.dismiss();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    toast("Authentication Problom");
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    toast("Authentication Problom");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    toast("Authentication Problom");
                                }
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                // A host-resolution failure is named in the message; any other
                                // failure asks the user to check the connection. Both append the
                                // current Global.sAPIURL, e.g. "Please Check Your API URL Unable
                                // to resolve host" followed directly by the URL.
                                String s = ((error.toString().contains("Unable to resolve host")) ? "Unable to resolve host" : " and check with internet connection");
                                toast("Please Check Your API URL " + s + Global.sAPIURL);
                                error.printStackTrace();
                            }
                        });
                    }
                }
            }
        });
    }
    /**
     * Shows the message in a one-button dialog. pd starts null, so this can be called before any
     * login attempt.
     */
    public void toast(String message){
        if (pd != null) {
            pd.dismiss();
        }
        new MaterialDialog.Builder(this).content(message).positiveText("OK").build().show();
    }
    /**
     * An empty Global.sAPIURL is treated as not registered and prompts registration; the screen
     * itself stays open.
     */
    public void checkApiurl() {
        if (Global.sAPIURL.length() == 0) {
            toast("You are not Registered in HRSLite, Please Register First");
        }
    }

    /**
     * The positive button opens the system Wi-Fi settings with request code 0; this class handles
     * no activity result for that code.
     */
    public void showConnectionError() {
        new MaterialDialog.Builder(this)
                .title("Connection Error")
                .content("Unable to connect to network. Check Your Internet connection settings")
                .positiveText("Turn On Wifi")
                .negativeText("Close")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                        startActivityForResult(intent, 0);
                    }
                })
                .build()
                .show();
    }
}
