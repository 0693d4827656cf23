/*
 * Lets an employee file a support request made of a date picked in a dialog, an issue title, a
 * description and an optional gallery image, all sent through a Retrofit client built on a fixed
 * endpoint. The date dialog fills datevalue, and the gallery result fills the ImageView and sets
 * isimageselect. addSupport reads both when the submit button is pressed after a connection check.
 * On a resCode of 1 the form is cleared and, if an image was chosen, imageUpload sends it as a
 * Base64 JPEG in a second call. All server feedback reaches the user through materialtoast
 * dialogs.
 */
package com.renravo.hrsales.Navigation;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.renravo.hrsales.Global;
import com.renravo.hrsales.HrsliteAPI;
import com.renravo.hrsales.R;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class Support extends Fragment {

    /**
     * issue and description are read as plain text at submit time and are emptied only after a
     * resCode of 1, so a refused request keeps what the user typed.
     */
    private EditText issue, description;
    private ProgressDialog pd;
    /**
     * True only between a successful gallery pick and the next accepted submit; it decides whether
     * imageUpload runs after addSupport succeeds.
     */
    private boolean isimageselect = false;
    Button sdate;
    /**
     * mYear, mMonth and mDay seed the picker with today's date each time it opens; mMonth keeps
     * Calendar's zero-based month, which DatePickerDialog also expects.
     */
    private int mYear, mMonth, mDay, mHour, mMinute;
    String datevalue;
    String dateTarget;
    ImageView iv;

    public static final String ROOT_URL = Global.sAPIURL;
    /**
     * The client is built once per fragment instance when the field is initialised, and both
     * AddSupport and imageUpload go through it.
     */
    RestAdapter adapter = new RestAdapter.Builder().setEndpoint("https://support-api.example/api/util/").build();
    HrsliteAPI api = adapter.create(HrsliteAPI.class);

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle("Support");
        sdate = (Button) view.findViewById(R.id.sdate);
        issue = (EditText) view.findViewById(R.id.issue);
        description = (EditText) view.findViewById(R.id.rectification);
        iv = (ImageView) view.findViewById(R.id.imageView2);
        sdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setdate("startdate");
            }
        });
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_PICK,
                        android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // The result comes back through onActivityResult with TAKE_PIC as the request
                // code; a cancelled pick leaves the current image and flag unchanged.
                startActivityForResult(i, TAKE_PIC);
            }
        });
    }

    /**
     * dateTarget records which button opened the picker, and onDateSet only acts on "startdate". It is
     * stored in a field because the listener reads Support.this.dateTarget, not the parameter.
     */
    private void setdate(String dateTarget){
        // Get Current Date
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        this.dateTarget = dateTarget;

        DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(),
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        if(Support.this.dateTarget.equalsIgnoreCase("startdate")){
                            // The button shows day-month-year while datevalue holds
                            // month-day-year, and monthOfYear is zero-based, so day 5 of the third
                            // month of year Y (monthOfYear 2) shows 5-3-Y and is stored as 3-5-Y.
                            sdate.setText(dayOfMonth + "-"
                                    + (monthOfYear + 1) + "-" + year);
                            // datevalue stays null until a date is picked, and addSupport sends
                            // it as it is.
                            datevalue = (monthOfYear + 1) + "-" + dayOfMonth + "-" + year;
                            Log.d("date",""+datevalue);
                        }
                    }
                }, mYear, mMonth, mDay);
        datePickerDialog.show();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.activity_support, container, false);
        Button support = (Button) rootView.findViewById(R.id.support_but);
        support.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each submit is gated by Global.checkConnection; without a connection only a
                // dialog appears and no progress dialog is opened.
                if (!Global.checkConnection(getActivity())) {
                    materialtoast("Please Check Your Internet Connection");
                } else {
                    addSupport();
                }
            }
        });
        return rootView;
    }

    private void addSupport() {
        // A new progress dialog is created for each submit and dismissed first thing in both
        // callbacks, so it closes whether the call works or fails.
        pd = new ProgressDialog(getActivity());
        pd.setMessage("Registration in progress..Please Wait...");
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.show();

        // Arguments go in this order: employee number, the latitude and longitude held in Global,
        // the picked date string, then the issue and description text.
        api.AddSupport(Global.getsEMPNO(),
                Global.lat1,
                Global.long1,
                datevalue,
                Support.this.issue.getText().toString(),
                Support.this.description.getText().toString(),
                new Callback<Response>() {
                    @Override
                    public void success(Response response, Response response2) {
                        pd.dismiss();
                        BufferedReader reader = null;
                        String regoutput = "";
                        try {
                            //Initializing buffered reader
                            reader = new BufferedReader(new InputStreamReader(response.getBody().in()));
                            // Only the first line of the body is read, so the whole JSON reply
                            // must arrive on one line or the JSONObject parse throws.
                            regoutput = reader.readLine();

                            JSONObject JO = new JSONObject(regoutput);
                            int resCode = JO.getInt("resCode");
                            String resMsg = JO.getString("resMsg");

                            // resCode 1 means the request was accepted. The form is then reset to
                            // its empty state; the picked image is sent first, then the
                            // placeholder image comes back.
                            if (resCode == 1) {
                                issue.setText("");
                                description.setText("");
                                sdate.setText("Select Date");
                                materialtoast(resMsg);
                                // After submit success then calling to send image

                                if (isimageselect) {
                                    // Get the bitmap from the ImageView
                                    iv.buildDrawingCache();
                                    Bitmap scaledBitmap = iv.getDrawingCache();
                                    Bitmap image = ((BitmapDrawable) iv.getDrawable()).getBitmap();
                                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                                    scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                                    image.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                                    File filePath = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
                                    FileOutputStream fos = null;
                                    try {
                                        fos = new FileOutputStream(filePath);
                                        fos.write(bos.toByteArray());
                                        fos.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    // imageUpload gets the bitmap held by the ImageView, which is
                                    // the one decoded in onActivityResult, with Support as the
                                    // module id and the employee number from Global.
                                    imageUpload(image,
                                            Global.sUSERNAME,
                                            "Support",
                                            Global.sEMPNO
                                    );
                                }
                                // The placeholder and the cleared flag are set on every accepted
                                // submit, whether or not an image was sent, so a later submit does
                                // not send the old picture again.
                                iv.setImageResource(R.drawable.ic_menu_gallery);
                                isimageselect = false;
                            } else {
                                // Any other resCode shows the server's resMsg and leaves the form
                                // filled so the user can try again.
                                materialtoast(resMsg);
                            }
                        } catch (IOException mue) {
                            mue.printStackTrace();
                            materialtoast("Problem in Submit Details, Please Contact Your Administrator");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            materialtoast("Problem in Submit Details, Please Contact Your Administrator");
                        } catch (Exception e) {
                            e.printStackTrace();

                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // Network and HTTP errors both land here; the details go only to the log
                        // and the user sees a generic message.
                        Log.d("", "" + error.toString());
                        pd.dismiss();
                        materialtoast("Problem in Submit Details, Please Contact Your Administrator");
                    }
                });
    }


    private void materialtoast(String msg) {
        // An answer that comes after the user has left this screen shows nothing.
        if (!isAdded()) {
            return;
        }
        // Custom Dialog Using Material - Dialogs
        MaterialDialog materialDialog = new MaterialDialog.Builder(getActivity())
                .content(msg)
                .positiveText("OK")
                .build();
        materialDialog.show();
    }

    static int TAKE_PIC = 1;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // data is read only when the pick succeeded; a cancelled pick or another request code is
        // ignored.
        if (requestCode == TAKE_PIC && resultCode == Activity.RESULT_OK) {
            Uri selectedImageUri = data.getData();
            String[] filePath = {MediaStore.Images.Media.DATA};
            // The picked URI is resolved to a file path through the DATA column, and that file is
            // decoded at full size. A provider that gives no such path leaves the image unpicked.
            Cursor c = getContext().getApplicationContext().getContentResolver().query(selectedImageUri, filePath,
                    null, null, null);
            if (c == null || !c.moveToFirst() || c.getColumnIndex(filePath[0]) == -1) {
                if (c != null) {
                    c.close();
                }
                return;
            }
            int columnIndex = c.getColumnIndex(filePath[0]);
            String picturePath = c.getString(columnIndex);
            c.close();
            Bitmap thumbnail = BitmapFactory.decodeFile(picturePath);
            iv.setImageBitmap(thumbnail);
            //after selecting the imageview make the flag true.
            isimageselect = true;
        }
    }

    private static final int REQUEST_CAMERA = 1;

    /**
     * Compresses the bitmap to JPEG at quality 100 and sends it Base64-encoded with the DEFAULT
     * flag, which breaks the text into lines; userId, no and moduleId are passed to the API in
     * that order.
     */
    private void imageUpload(Bitmap bitmap, String userId, String moduleId, String no) {
        ByteArrayOutputStream ba = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, ba);
        String byte64file = Base64.encodeToString(ba.toByteArray(), Base64.DEFAULT);

        api.imageUpload(userId, no, moduleId, byte64file, new Callback<Response>() {
            @Override
            public void success(Response response, Response response2) {
                BufferedReader reader = null;
                String regoutput = "";
                try {
                    //Initializing buffered reader
                    reader = new BufferedReader(new InputStreamReader(response.getBody().in()));
                    // A successful reply is read and parsed but shows nothing, so the user hears
                    // about the upload only when the call fails.
                    regoutput = reader.readLine();

                    JSONObject JO = new JSONObject(regoutput);
                    int rescode = JO.getInt("rescode");

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // This runs after addSupport has already shown its success dialog, so the upload
                // error can appear on top of it.
                materialtoast("Problem while upload the image");
            }
        });

    }
}
