/*
 * Records time: a spinner of the stored projects (Global.gcodeList, "proname;projcode" rows),
 * refreshed from the company server when online, and IN and OUT buttons that each store one
 * unsent entry through DBHelper.newtimelog, then show the Timesheet Log that sends it.
 */
package com.renravo.hrsales.Navigation;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import com.renravo.hrsales.Client;
import com.renravo.hrsales.DBHelper;
import com.renravo.hrsales.Global;
import com.renravo.hrsales.HrsliteAPI;
import com.renravo.hrsales.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class Timesheet extends Fragment {
    Context context;
    DBHelper db;
    Spinner spinner;
    Button bin, bout;
    /**
     * Built in the same order as Global.gcodeList, so a spinner position indexes both lists alike;
     * newentry relies on this.
     */
    ArrayList<String> pronames = new ArrayList<>();
    ArrayAdapter<String> adapter;

    public Timesheet() {
        // Required empty public constructor
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle("Timesheet");
        context = view.getContext();
        db = new DBHelper(context);
        spinner = (Spinner) view.findViewById(R.id.ts_project);
        bin = (Button) view.findViewById(R.id.ts_in);
        bout = (Button) view.findViewById(R.id.ts_out);

        // The adapter wraps pronames itself, so showprojects refills that list and only notifies
        // the adapter.
        adapter = new ArrayAdapter<>(context, R.layout.spinner_textview, pronames);
        adapter.setDropDownViewResource(R.layout.spinner_textview);
        spinner.setAdapter(adapter);
        // Runs before showprojects, which reads Global.gcodeList.
        db.getprolist();
        showprojects();
        // Offline, the spinner keeps just the stored list; online, loadprojects replaces it when
        // the reply arrives.
        if (Global.checkConnection(context)) {
            loadprojects();
        }

        bin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                newentry("IN");
            }
        });
        bout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                newentry("OUT");
            }
        });
    }

    private void showprojects() {
        pronames.clear();
        for (String row : Global.gcodeList) {
            // Keeps the text before the last ';', so a name that itself holds ';' stays whole:
            // "Site;A;P7" shows as "Site;A".
            pronames.add(row.substring(0, row.lastIndexOf(';')));
        }
        adapter.notifyDataSetChanged();
    }

    private void loadprojects() {
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(Global.getsAPIURL())
                .setClient(new Client())
                .build();
        HrsliteAPI api = restAdapter.create(HrsliteAPI.class);
        // The callback runs after the request completes, so the spinner first shows the stored
        // list and may change later.
        api.getProjectdetails(Global.sDEVICEID, Global.sEMPNO, new Callback<Response>() {
            @Override
            public void success(Response response, Response response2) {
                try {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(response.getBody().in()));
                    // Only the first line of the body is read, so the whole JSON reply must sit on
                    // one line.
                    JSONObject jObj = new JSONObject(reader.readLine());
                    // Only rescode 1 changes anything; any other code leaves the stored projects
                    // and the spinner as they were.
                    if (jObj.getInt("rescode") == 1) {
                        JSONArray plist = jObj.getJSONArray("plist");
                        // Cleared before inserting, so the stored list is replaced by the server's
                        // list rather than added to.
                        db.clearprolist();
                        for (int i = 0; i < plist.length(); i++) {
                            JSONObject project = plist.getJSONObject(i);
                            db.insertprojectlist(project.getString("proname"), project.getString("projcode"));
                        }
                        // Reload and then redraw, in that order, so showprojects sees the new
                        // rows.
                        db.getprolist();
                        showprojects();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // A failed request is ignored, and the stored list stays on screen.
            @Override
            public void failure(RetrofitError error) {
            }
        });
    }

    private void newentry(String mode) {
        int position = spinner.getSelectedItemPosition();
        // An empty spinner gives -1, and the size check covers the case where gcodeList changed
        // after the spinner drew.
        if (position < 0 || position >= Global.gcodeList.size()) {
            Toast.makeText(context, "No project to choose", Toast.LENGTH_SHORT).show();
            return;
        }
        String row = Global.gcodeList.get(position);
        // Uses the same last-';' split as showprojects: "Site;P7" gives name "Site" and id "P7".
        int split = row.lastIndexOf(';');
        String proname = row.substring(0, split);
        String proid = row.substring(split + 1);
        // The timestamp is the current epoch milliseconds as a string, and the final "N" is the
        // sync flag of a new entry.
        db.newtimelog(Global.sEMPNO, Global.sUSERNAME, String.valueOf(System.currentTimeMillis()),
                Global.lat1, Global.long1, Global.sDEVICEID, Global.sUSERID, Global.sUSERNAME,
                mode, proid, proname, "N");
        // Replaces this screen in the activity's content_hrsmain container with the log screen, so
        // the entry just stored is visible.
        getFragmentManager().beginTransaction().replace(R.id.content_hrsmain, new Timesheetlog()).commit();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view to the container.
        return inflater.inflate(R.layout.fragment_timesheet, container, false);
    }
}
