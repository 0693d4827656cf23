/*
 * Lists the current user's timesheet scans from the local newtimelog table and pushes the unsynced
 * ones to the server. Tapping an entry with status N while online first loads that row into the
 * fragment's fields through openlistlog. Then checkforAnother sends every N row through
 * insertTimestamplog and rebuilds the list. Each scan time being sent stays in a static set until
 * its callback runs, so repeated taps skip it. On a ResCode of 1 the row is updated locally and,
 * when uploads are on, the camera opens; onActivityResult then uploads the photo, named from the
 * fields openlistlog filled.
 */
package com.renravo.hrsales.Navigation;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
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
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renravo.hrsales.Client;
import com.renravo.hrsales.DBHelper;
import com.renravo.hrsales.Global;
import com.renravo.hrsales.HrsliteAPI;
import com.renravo.hrsales.R;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Fragment whose onCreateView inflates the layout and whose onViewCreated wires up the database
 * helper, the Retrofit client and the list.
 */
public class Timesheetlog extends Fragment {
    DBHelper db;
    ListView listView;
    TextView clrlog;
    ArrayList<DataModel> dataModels;
    HrsliteAPI api;
    RestAdapter restAdapter;
    Context context;
    private SQLiteDatabase newDB;
    public static final String ROOT_URL = Global.sAPIURL;
    ProgressDialog pd;
    /**
     * Filled by openlistlog from the tapped row and read later in onActivityResult, so they
     * describe the last tapped entry, whichever row's send led to the photo.
     */
    String pstat,lat, lon, sctime, synstat, projectname, projectid, scaneno;
    private String sename = "-";

    private static final String TAG = "Timesheetlog";
    /**
     * Static, so when checkforAnother replaces it, the click listener reads the new instance
     * through this field.
     */
    private static CustomAdapter adapter;
    /** Scan times of the entries sent and not yet answered, which a tap does not send again. */
    private static final Set<String> sending = new HashSet<>();
    static int TAKE_PIC = 1;
    private static final int REQUEST_CAMERA = 1;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getActivity().setTitle("Timesheet Log");

        context = view.getContext();
        db = new DBHelper(context);
        listView = (ListView) view.findViewById(R.id.timesheetlog_list);
        clrlog = (TextView) view.findViewById(R.id.clearlogrecords);
        db.getData();
        db.getEmploginDetails();
        db.getuser();

        // Built before any tap can happen, since both insertTimestamplog and imageUpload call
        // through api.
        Client client = new Client();
        restAdapter = new RestAdapter.Builder()
                .setEndpoint(Global.getsAPIURL())
                .setClient(client)
                .build();
        api = restAdapter.create(HrsliteAPI.class);
        dataModels = new ArrayList<>();

        // openAndQueryDatabase appends to dataModels, so the list must be fresh before this call,
        // as it is here and in checkforAnother.
        openAndQueryDatabase();
        adapter = new CustomAdapter(dataModels, context);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // The hint stays visible only when the query returned no rows; otherwise it is hidden.
        if (!(listView.getAdapter().isEmpty())) {

            clrlog.setVisibility(View.INVISIBLE);

        } else {

            clrlog.setText("No entries are here");
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Reads from the adapter field rather than a captured list, since checkforAnother
                // swaps both the list and the adapter after each sync.
                final String synstat = adapter.getItem(position).synstat;
                final String stime = adapter.getItem(position).stime;

                // Only status N, in either case, starts a sync; tapping an entry already marked
                // otherwise does nothing.
                if (synstat.equalsIgnoreCase("N")) {

                    if (Global.checkConnection(getActivity())) {

                        Log.d("scantime", stime);
                        // openlistlog on the next line overwrites this field with the row's stored
                        // status whenever a row matches.
                        Timesheetlog.this.synstat = "Y";
                        openlistlog(stime);
                        checkforAnother();

                    } else {

                        Toast.makeText(getActivity(), "Check Your Internet Connection", Toast.LENGTH_SHORT).show();
                    }
                }
            }

        });

    }

    /**
     * Sends every unsynced row of the current user, not only the tapped one, then reloads the
     * list. The sends are asynchronous, so the reloaded list shows rows as stored before any reply
     * arrives; statuses updated by replies appear on a later reload.
     */
    private void checkforAnother() {

        try {

            ProgressDialog pd = ProgressDialog.show(getActivity(), "Updating...", "Please wait...", true);
            newDB = new DBHelper(context.getApplicationContext()).getWritableDatabase();
            // uid is matched with LIKE, so a % or _ in the user id acts as a wildcard.
            Cursor c = newDB.rawQuery("Select * from newtimelog where uid like ? and synstat like '%N%'", new String[]{Global.sUSERID});

            if (c != null ) {
                if (c.moveToFirst()) {
                    do {

                        String mode = c.getString(c.getColumnIndex("mode"));
                        String proid = c.getString(c.getColumnIndex("proid"));
                        String proname = c.getString(c.getColumnIndex("proname"));
                        String synstat = c.getString(c.getColumnIndex("synstat"));
                        String lat = c.getString(c.getColumnIndex("lat"));
                        String lon = c.getString(c.getColumnIndex("lon"));
                        String stime = c.getString(c.getColumnIndex("stime"));
                        String eno = c.getString(c.getColumnIndex("eno"));
                        String ename = c.getString(c.getColumnIndex("ename"));

                        // The query matches synstat with a LIKE pattern, so it can return values
                        // that merely contain N. This exact check keeps only rows whose status is
                        // N, in any case, and not already being sent.
                        if (synstat.equalsIgnoreCase("N") && sending.add(stime)) {

                            Log.d("projectname4", proname);
                            // Only the row's own values and Global details go to the server;
                            // proname is used here just for the log line.
                            insertTimestamplog(eno, ename, stime, lat, lon, mode, proid, proname, "Y");


                        }

                    } while (c.moveToNext());
                }
                c.close();
                newDB.close();

            } else {

                pd.dismiss();
            }

            pd.dismiss();

            // Rebuilds dataModels and the adapter from scratch, because openAndQueryDatabase
            // appends to whatever list it is given.
            adapter.notifyDataSetChanged();
            dataModels = new ArrayList<>();
            openAndQueryDatabase();
            adapter = new CustomAdapter(dataModels, context);
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();


        } catch (Exception e) {
        }
    }

    /**
     * Posts one scan along with device, employee, version and user details from Global. On ResCode
     * 1 it records the scanner name through newtimelogupdate and, if uploads are enabled, asks for
     * a photo.
     */
    private void insertTimestamplog(final String scaneno, final String scanename, final String stime, String lat, String lon, String mode, String proid, String proname, final String synstat) {

        api.insertTimestamp(scaneno, stime, lat, lon, Global.sDEVICEID, Global.sEMPNO, mode, proid, Global.sVERSION, Global.sUSERID, Global.sUSERNAME, Global.sAPIURL, Global.sDEVICEID, new Callback<Response>() {
            @Override
            public void success(Response response, Response response2) {

                // The scan time is removed first, in both callbacks, so it is freed for another
                // attempt even if parsing below fails. A reply with any other ResCode leaves the
                // row N, so the next tap sends it again.
                sending.remove(stime);
                try {

                    // Only the first line of the body is parsed, so the JSON reply must fit on one
                    // line.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(response.getBody().in()));
                    String resp = reader.readLine();
                    JSONObject jObj = new JSONObject(resp);

                    Log.d("Timeshhet after qrcode", resp);

                    int rescode=jObj.getInt("ResCode");

                    if (rescode == 1) {

                        // A scanner name of "-", in any case, is stored as "-"; any other name is
                        // passed through unchanged.
                        if (scanename.equalsIgnoreCase("-")) {

                            sename = "-";

                        } else {

                            sename = scanename;
                        }

                        db.newtimelogupdate(scaneno, stime, sename);

                        // Each reply with ResCode 1 makes its own capture request, so syncing
                        // three rows can open the camera three times.
                        if (Global.sUPLOADTOSERVER.equalsIgnoreCase("yes")) {

                            Toast.makeText(getActivity(), "Please capture your Location Now", Toast.LENGTH_LONG).show();
                            Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            startActivityForResult(i, REQUEST_CAMERA);
                        }

                    }


                } catch (JSONException e) {

                    e.printStackTrace();

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();

                } catch (IOException e) {

                    e.printStackTrace();

                } catch (Exception e) {

                    e.printStackTrace();
                }


            }

            @Override
            public void failure(RetrofitError error) {

                sending.remove(stime);
            }
        });


    }

    /**
     * TAKE_PIC and REQUEST_CAMERA are both 1, so a successful capture started by
     * insertTimestamplog passes both checks.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == TAKE_PIC && resultCode == Activity.RESULT_OK) {

            if (requestCode == REQUEST_CAMERA) {

                // Without an output URI, the camera app returns only a small thumbnail in the
                // "data" extra, and that thumbnail is what gets saved and uploaded.
                Bitmap photo = (Bitmap) data.getExtras().get("data");
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                photo.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
                // Each capture overwrites the same temp.jpg on external storage; imageUpload
                // re-encodes the bitmap and does not read this file.
                File destination = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
                FileOutputStream imgout;

                try {

                    imgout = new FileOutputStream(destination);
                    imgout.write(bytes.toByteArray());
                    imgout.close();

                } catch (IOException e) {
                    e.printStackTrace();
                }

                long longdate = System.currentTimeMillis();
                // The name joins user name, epoch milliseconds and projectid, for example
                // "asha_1700000000000_P12". projectid and pstat come from the tapped entry, read
                // by openlistlog.
                String faceimgname = Global.sUSERNAME + "_" + longdate + "_" + projectid;
                imageUpload(photo, faceimgname, pstat, Global.sEMPNO);
            }

        }

    }

    /**
     * Encodes the bitmap as full-quality JPEG and then as Base64, and posts it with the image
     * name, the employee number and the entry's mode as the image type. A failed call is ignored.
     */
    private void imageUpload(Bitmap src, String faceimgname, String imgtype, String employeeid) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        src.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] imgbyte = baos.toByteArray();
        // Base64.DEFAULT inserts line breaks into the encoded text.
        String stringbase64 = Base64.encodeToString(imgbyte, Base64.DEFAULT);

        api.imageUpload(faceimgname, employeeid, imgtype, stringbase64, new Callback<Response>() {
            @Override
            public void success(Response response, Response response2) {

                try {

                    BufferedReader reader = new BufferedReader(new InputStreamReader(response.getBody().in()));
                    String responseString = reader.readLine();
                    JSONObject jObj = new JSONObject(responseString);

                    // This reply uses the key rescode in lower case, unlike the ResCode read in
                    // insertTimestamplog. A missing key throws JSONException, so no toast appears.
                    int res = jObj.getInt("rescode");

                    if (res == 1) {

                        Toast.makeText(getActivity(), "Image Uploaded", Toast.LENGTH_SHORT).show();

                    } else {

                        Toast.makeText(getActivity(), "Image uploading problom...", Toast.LENGTH_SHORT).show();
                    }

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

            }
        });
    }

    /**
     * Appends to dataModels each row whose uid matches the user id or whose uname contains admin.
     * Ascending synstat puts uppercase N rows before Y rows, and within each group rows are
     * ordered by stime descending.
     */
    private void openAndQueryDatabase() {

        try {

            newDB = new DBHelper(context.getApplicationContext()).getWritableDatabase();
            Cursor c = newDB.rawQuery("Select eno,ename,stime,mode,proid,proname,synstat from newtimelog where uid like ? or uname like '%admin%' order by synstat asc,stime desc", new String[]{Global.sUSERID});

            if (c != null) {
                if (c.moveToFirst()) {

                    do {

                        final String eno = c.getString(c.getColumnIndex("eno"));
                        final String ename = c.getString(c.getColumnIndex("ename"));
                        final String stime = c.getString(c.getColumnIndex("stime"));
                        final String mode = c.getString(c.getColumnIndex("mode"));
                        final String proname = c.getString(c.getColumnIndex("proname"));
                        final String proid = c.getString(c.getColumnIndex("proid"));
                        final String synstat = c.getString(c.getColumnIndex("synstat"));

                        // A non-numeric scan time ends the listing here
                        Long.valueOf(stime);

                        // ename is read but not kept in the model. Rows added before a non-numeric
                        // scan time stay in the list, so it shows the sorted rows up to that
                        // point.
                        dataModels.add(new DataModel(eno, stime, mode, proid, proname, synstat));

                    } while (c.moveToNext());
                }
                c.close();
                newDB.close();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Loads the first row whose stime contains scantime into the fragment's fields; with no match,
     * the fields keep their earlier values. Because LIKE wraps the time in %, a scan time of 123
     * also matches a stored 91234.
     */
    private void openlistlog(String scantime) {

        try {

            newDB = new DBHelper(context.getApplicationContext()).getWritableDatabase();
            Cursor c = newDB.rawQuery("Select * from newtimelog where uid like ? and stime like ?", new String[]{Global.sUSERID, "%" + scantime + "%"});

            if (c != null) {
                if (c.moveToFirst()) {

                         // pstat takes the row's mode, which imageUpload later sends as the image
                         // type.
                         pstat = c.getString(c.getColumnIndex("mode"));
						projectid = c.getString(c.getColumnIndex("proid"));
						projectname = c.getString(c.getColumnIndex("proname"));
						synstat = c.getString(c.getColumnIndex("synstat"));
						lat = c.getString(c.getColumnIndex("lat"));
                         lon = c.getString(c.getColumnIndex("lon"));
                         sctime = c.getString(c.getColumnIndex("stime"));
						scaneno = c.getString(c.getColumnIndex("eno"));

                    }
                c.close();
                newDB.close();

                }

        } catch (Exception e) {

        }


    }

    /**
     * Only inflates the layout; the views are found and filled in onViewCreated, which runs after
     * this returns.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_timesheetlog, container, false);
    }

}
