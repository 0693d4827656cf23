/*
 * Shows the employee profile and syncs it with a REST service through Retrofit. When the view is
 * built, the fields are filled from Global. If no stored user is found and the device is online,
 * the profile is fetched, and the response is copied into Global and saved through DBHelper. The
 * update button sends the field texts to the server, then clears the cached email and fetches
 * again. A fetched profile is shown at once while the screen is still open.
 */
package com.renravo.hrsales.Navigation;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.renravo.hrsales.DBHelper;
import com.renravo.hrsales.Global;
import com.renravo.hrsales.HrsliteAPI;
import com.renravo.hrsales.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class Profile_nav extends Fragment {
    TextView tnum,tname;
    TextView temail, tmobile, tadd1, tadd2, tpincode;
    String sname, snum, sadd1, sadd2, semail, smobile, spincode, snational, sdepartment;
    Button bupdate;
    RestAdapter adapter;
    HrsliteAPI api;
    Context context;
    Activity activity;
    public static DBHelper db;
    /**
     * A static final field is set once when the class is initialised, so later changes to
     * Global.sAPIURL do not reach it.
     */
    public static final String ROOT_URL = Global.sAPIURL;

    /**
     * The REST client is built once per fragment instance here, so both network methods are ready
     * as soon as the view exists.
     */
    public Profile_nav() {
        // Required empty public constructor
        adapter = new RestAdapter.Builder()
                .setEndpoint(ROOT_URL)
                .build();
        api = adapter.create(HrsliteAPI.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        return inflater.inflate(R.layout.fragment_profile_nav, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle("Profile");

        activity = getActivity();
        context = view.getContext();

        db = new DBHelper(context);


        tnum = (TextView) view.findViewById(R.id.pr_uid);
        tname = (TextView) view.findViewById(R.id.pr_name);
        temail = (EditText) view.findViewById(R.id.pr_email);
        tmobile = (EditText) view.findViewById(R.id.pr_mobile);
        tadd1 = (EditText) view.findViewById(R.id.pr_add1);
        tadd2 = (EditText) view.findViewById(R.id.pr_add2);
        tpincode = (EditText) view.findViewById(R.id.pr_pincode);

        // The contact fields are the ones that the user edits and the update sends.
        temail.setEnabled(true);
        tmobile.setEnabled(true);
        tadd1.setEnabled(true);
        tadd2.setEnabled(true);
        tpincode.setEnabled(true);

        tnum.setText("");
        tname.setText("");

        settextvalues();

        bupdate = (Button) view.findViewById(R.id.pr_button_update);


        bupdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Log.d("update", "update method");
                String stnum, sdeviceid, semail, smobileno, sadd1, sadd2, spincode;
                // The update sends the employee number shown on screen and the device id from
                // Global, together with the current text of each contact field.
                stnum = tnum.getText().toString();
                sdeviceid = Global.sDEVICEID;
                semail = temail.getText().toString();
                smobileno = tmobile.getText().toString();
                sadd1 = tadd1.getText().toString();
                sadd2 = tadd2.getText().toString();
                spincode = tpincode.getText().toString();

                updateProfiledetails(stnum, sdeviceid, semail, smobileno, sadd1, sadd2, spincode);
            }
        });

        db.getEmploginDetails();
        String sempno = Global.sEMPNO;
        String sdeviceid = Global.sDEVICEID;

        db.getuser();
        // If Global.sHRSUSER is empty after db.getuser(), the code fetches from the network when a
        // connection exists and repeats db.getuser() when it does not. A non-empty value shows the
        // held values at once.
        if (Global.sHRSUSER.length() == 0) {
            if (!Global.checkConnection(context)) {
                db.getuser();
            } else {
                getProfiledetails(sempno, sdeviceid);
            }
        } else {
            settextvalues();
        }

        // Runs immediately and shows the values Global holds at this point; a fetch started above
        // shows its own when it answers.
        settextvalues();
    }


    /**
     * Copies the Global profile strings into the seven views. It must run after onViewCreated has
     * found them, since the fields are null before that.
     */
    public void settextvalues() {
        tnum.setText(Global.sEMPNO);
        tname.setText(Global.sUSERNAME);
        temail.setText(Global.sEMAIL);
        tmobile.setText(Global.sMOBILENO);
        tadd1.setText(Global.sADDRESS1);
        tadd2.setText(Global.sADDRESS2);
        tpincode.setText(Global.sPINCODE);
    }


    public void getProfiledetails(String empno, String deviceid) {
        api.getProfiledetails(empno, deviceid, new Callback<Response>() {
            @Override
            public void success(Response result, Response response) {
                BufferedReader reader = null;
                String output = "";
                int rescode = 0;
                try {
                    // Only the first line of the body is read, so the whole JSON object must
                    // arrive on one line.
                    reader = new BufferedReader(new InputStreamReader(result.getBody().in()));

                    //Reading the output in the string
                    output = reader.readLine();
                    reader.close();

                    //Creating json obj from response string
                    JSONObject json = new JSONObject(output);
                    Log.d("profileview", output + "");
                    rescode = json.getInt("rescode");
                    // The Global fields are assigned one by one, so a missing key stops the
                    // sequence with a JSONException. Fields before it keep the new values, the
                    // rest keep the old ones, and insertuser is skipped.
                    Global.sEMAIL = json.getString("email");
                    Global.sADDRESS1 = json.getString("address1");
                    Global.sADDRESS2 = json.getString("address2");
                    Global.sMOBILENO = json.getString("mobileno");
                    Global.sPINCODE = json.getString("pincode");
                    Global.sNATIONALITY = json.getString("nationality");
                    Global.sDEPARTMENT = json.getString("department");

                    // Success updates Global and the database, and the views while this screen
                    // is still shown.
                    db.insertuser(Global.sEMAIL, Global.sADDRESS1, Global.sADDRESS2, Global.sMOBILENO, Global.sPINCODE, Global.sNATIONALITY, Global.sDEPARTMENT);
                    if (isAdded()) {
                        settextvalues();
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (isAdded()) {
                    Toast.makeText(Profile_nav.this.getActivity(), error.toString() + "", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    //The Update funtion
    public void updateProfiledetails(final String empno, String deviceid, String email, String mobileno, String add1, String add2, String pincode) {
        api.updateProfiledetails(empno, deviceid, email, mobileno, add1, add2, pincode, new Callback<Response>() {
            @Override
            public void success(Response result, Response response) {
                BufferedReader reader = null;
                String output = "";
                int rescode = 0;

                try {
                    reader = new BufferedReader(new InputStreamReader(result.getBody().in()));
                    //Reading the output in the string
                    output = reader.readLine();
                    reader.close();
                    //Creating json obj from response string
                    JSONObject json = new JSONObject(output);
                    Log.d("profileview", output + "");
                    rescode = json.getInt("rescode");
                    String resmsg = json.getString("resmsg");
                    // A rescode of 1 is the only value reported as success; any other number, for
                    // example 0, shows the not-updated message, while this screen is still shown.
                    if (isAdded()) {
                        if (rescode == 1) {
                            Toast.makeText(Profile_nav.this.getActivity(), "Profile Updated", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(Profile_nav.this.getActivity(), "Profile Not Updated...", Toast.LENGTH_LONG).show();
                        }
                    }
                    // The cached email is cleared and the profile fetched again, so the stored
                    // profile follows the server's copy. The fetch uses the employee number and
                    // device id from Global, not the empno argument.
                    Global.sEMAIL = "";
                    getProfiledetails(Global.sEMPNO, Global.sDEVICEID);

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // A failed update is dropped with no message or retry.
            @Override
            public void failure(RetrofitError error) {
            }
        });
    }


}
