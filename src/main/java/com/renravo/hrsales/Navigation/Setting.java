/*
 * Lets the user turn server upload on or off, save that choice, and delete synced time-log rows.
 * The saved setting is loaded into Global through db.getSettings() and decides the switch's
 * starting state. Moving the switch changes Global at once, while the Save button stores the
 * choice through db.insSettings. Clearing asks for confirmation first, then deletes only the
 * current user's rows already marked as synced.
 */
package com.renravo.hrsales.Navigation;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.Toast;

import com.renravo.hrsales.DBHelper;
import com.renravo.hrsales.Global;
import com.renravo.hrsales.R;

public class Setting extends Fragment {
    Activity activity;
    Context context;
    DBHelper db;
    Button clearlog, save;
    Switch sw;
    private SQLiteDatabase newDB;
    String up_server;

    public Setting() {
        // Required empty public constructor
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle("Settings");
        context = view.getContext();
        db = new DBHelper(context);
        clearlog = (Button) view.findViewById(R.id.clearlog);
        sw = (Switch) view.findViewById(R.id.switch2);
        save = (Button) view.findViewById(R.id.se_savebut);

        db.getSettings();
        // Any value equal to "yes" in any case, or any three-character value, starts the switch
        // on. Everything else, including an empty value, starts it off.
        if (Global.sUPLOADTOSERVER.equalsIgnoreCase("yes") || Global.sUPLOADTOSERVER.length()==3) {
            sw.setChecked(true);
            sw.setText("YES");
            up_server="yes";
        } else {
            sw.setChecked(false);    //No
            sw.setText("NO");
            up_server="no";
        }

        // The listener is attached after the initial setChecked, so loading the stored value does
        // not count as a user change.
        sw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {   //Yes
                    // Global changes as soon as the switch moves, before Save is pressed, so code
                    // reading it sees the new value even if it is never saved.
                    Global.sUPLOADTOSERVER="yes";
                    sw.setText("YES");
                    up_server="yes";
                } else {
                    Global.sUPLOADTOSERVER="no";
                    sw.setText("NO");
                    up_server="no";
                }
            }
        });


        clearlog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage("Do You want to Clear All Records...");

                builder.setPositiveButton("Clear!", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        DBHelper mDbHelper = new DBHelper(context.getApplicationContext());
                        newDB = mDbHelper.getWritableDatabase();
                        // Only rows of newtimelog whose uid matches Global.sUSERID and whose
                        // synstat is "Y" are removed, so unsynced rows survive. The toast appears
                        // whatever number of rows was deleted.
                        newDB.delete("newtimelog","uid=? and synstat=?",new String[]{Global.sUSERID,"Y"});
                        newDB.close();
                        Toast.makeText(context,"All records deleted...",Toast.LENGTH_SHORT).show();
                    }
                });
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });
                AlertDialog dialog1 = builder.create();
                dialog1.show();
            }
        });

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toast appears only when insSettings returns true; a false result shows
                // nothing.
                if (db.insSettings(up_server)) {
                    Toast.makeText(getActivity(), "Save Sucessfully", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_settings, container, false);
    }

}
