/*
 * Registers the device with a fixed registration service before the first login. The user enters
 * the company URL, licence key and phone number. onCreate checks them in that order, fixes the URL
 * scheme and calls register, which posts the device ID, URL, licence and phone to ROOT_URL through
 * Retrofit. A single-line JSON reply with rescode 1 is stored through insertRegister and the app
 * moves to Login; other codes show the service's resmsg. The progress dialog pd is created in
 * register and dismissed by both callbacks and by toast, so toast relies on register having run.
 */
package com.renravo.hrsales;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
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

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MainActivity extends AppCompatActivity {
EditText hurl,hlic,hmno;
    Button reg;
    String surl,slic,smno;
    String udid;
    private DBHelper mydb;
    private ProgressDialog pd;
    TextView textlogin;
    TextInputLayout tlurl,tllic,tlmno;
    /**
     * Base endpoint of the registration service. It is fixed in code and separate from the URL the
     * user types.
     */
    public static final String ROOT_URL = "http://registration.example/api/util/";
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        hurl=(EditText)findViewById(R.id.e_hurl);
        hlic=(EditText)findViewById(R.id.e_hlic);
        hmno=(EditText)findViewById(R.id.e_hmno);
        reg=(Button)findViewById(R.id.reg);
        tlurl=(TextInputLayout)findViewById(R.id.tl_url);
        tllic=(TextInputLayout)findViewById(R.id.tl_lic);
        tlmno=(TextInputLayout)findViewById(R.id.tl_mno);

        tlurl.setHint("Enter URL provided by Company");
        tllic.setHint("Enter Licence Key");
        tlmno.setHint("Enter Phone Number");

        // This only warns; the form stays usable, and the connection is checked again on submit.
        if (!Global.checkConnection(getApplicationContext())) {
            showConnectionError();
        }
        mydb=new DBHelper(this);
        reg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) MainActivity.this.getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(MainActivity.this.getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
                // Fields are checked in screen order. The first empty one gets the error and the
                // focus, and later fields are not checked on that tap.
                if (TextUtils.isEmpty(hurl.getText().toString()))
                {
                    hurl.setError("Please enter the URL");
                    hurl.requestFocus();
                }
                else if (TextUtils.isEmpty(hlic.getText().toString()))
                {
                    hlic.setError("Please enter the Licence Key");
                    hlic.requestFocus();
                }

                else if (TextUtils.isEmpty(hmno.getText().toString()))
                {
                    hmno.setError("Please enter the Mobile Number");
                    hmno.requestFocus();
                }
                else
                {
                    // The device ID is sent to the service and, on success, stored with the
                    // registration data.
                    udid= Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                    String urlnew=hurl.getText().toString();
                    if(urlnew.contains("http://")){
                        surl= "http://"+urlnew.replaceAll("http://","");
                    }
                    else if (urlnew.contains("https://"))
                    {
                        surl= "https://"+urlnew.replaceAll("https://","");
                    }
                    else
                    {
                        surl="http://"+urlnew;
                    }
                    // Licence key and phone number are sent exactly as typed.
                    slic=hlic.getText().toString();
                    smno=hmno.getText().toString();
                    if (!Global.checkConnection(getApplicationContext())) {
                        showConnectionError();
                    } else {
                        register(udid, surl, slic, smno);
                    }
                }
            }

        });
    }

    /**
     * udid and smno are final because the callback reads them after the request returns and passes
     * them to insertRegister.
     */
    private void register(final String udid, String surl, String slic, final String smno) {
        pd = new ProgressDialog(MainActivity.this);
        pd.setMessage("Registration in progress..Please Wait...");
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.show();
        // Only the endpoint is set here, so Retrofit's default client is used rather than the
        // custom client used at login.
        RestAdapter adapter = new RestAdapter.Builder()
                .setEndpoint(ROOT_URL)
                .build();
        HrsliteAPI api = adapter.create(HrsliteAPI.class);
        api.register(udid, surl, slic, smno, new Callback<Response>() {
            @Override
            public void success(Response result, Response response) {
                // Dismissed first, so every later branch, exceptions included, leaves no spinner
                // showing.
                pd.dismiss();
                BufferedReader reader = null;
                String output = "";
                try {
                    reader = new BufferedReader(new InputStreamReader(result.getBody().in()));
                    // Only the first line of the body is parsed, so the service must reply with
                    // single-line JSON.
                    output = reader.readLine();
                    Log.d("register output",output);
                    JSONObject obj = new JSONObject(output);
                    // rescode and resmsg are read before the branch; if either is missing,
                    // JSONException goes straight to the catch.
                    int rescode=obj.getInt("rescode");
                    String resmsg=obj.getString("resmsg");
                    if (rescode == 1) {
                        String logo=obj.getString("logo");
                        String company=obj.getString("company");
                        String api_url=obj.getString("api_url");
                        String lic_key=obj.getString("lic_key");
                        obj.getString("phoneno");
                        // The stored URL and licence are the service's api_url and lic_key rather
                        // than the typed values, together with the typed phone number and device
                        // ID. A false return keeps the user on this form.
                        if (mydb.insertRegister(api_url,company,logo,lic_key,smno,udid)) {
                            startActivity(new Intent(getApplicationContext(), Login.class));
                            finish();
                        } else {
                            new MaterialDialog.Builder(MainActivity.this).content("Please try again or Contact your Admin").positiveText("OK").build().show();
                        }
                    } else {
                        // For any code other than 1, the service's own resmsg is shown.
                        toast(resmsg);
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

                // Every transport or HTTP failure gets the same generic dialog, without the error
                // details.
                pd.dismiss();
                new MaterialDialog.Builder(MainActivity.this).content("Please Check your API URL\n or \n Contact Your Admin").positiveText("OK").build().show();

            }
        });

    }

    /**
     * Dismisses pd, which register creates, before showing the message in a one-button dialog.
     */
    public void toast(String message){
        pd.dismiss();
        new MaterialDialog.Builder(this).content(message).positiveText("OK").build().show();
    }

    /**
     * The positive button opens the system Wi-Fi settings with request code 0.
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
                        startActivityForResult(intent,0);
                    }
                })

                .build()
                .show();
    }
}
