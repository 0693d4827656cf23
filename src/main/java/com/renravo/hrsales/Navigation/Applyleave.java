/*
 * Shows the leave application screen. It fills the employee name from Global, loads leave codes
 * from a string-array resource into a spinner, and lets the user pick start and end dates. Both
 * date buttons share one picker routine. The button that opened the picker is recorded in the
 * dateTarget field before the dialog shows, and the dialog's callback reads that field later to
 * decide which button gets the chosen date as its label.
 */
package com.renravo.hrsales.Navigation;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;

import com.renravo.hrsales.Global;
import com.renravo.hrsales.R;

import java.util.Calendar;

public class Applyleave extends Fragment {
    Button stdate,endate;
    TextView ename;
    /**
     * Static, so spinner, adapter and context are shared by every instance and hold whatever the
     * most recently created view set.
     */
    static Spinner spinner;
    public static Context context;
    private int mYear, mMonth, mDay, mHour, mMinute;
    String dateTarget;
    static ArrayAdapter<String> adapter;

    public Applyleave() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle("Apply Leave");

        context=view.getContext();

        stdate = (Button) view.findViewById(R.id.bstdate);
        endate = (Button) view.findViewById(R.id.benddate);
        ename = (TextView) view.findViewById(R.id.empname);

        spinner = (Spinner)view.findViewById(R.id.spinner2);
        // Concatenating with an empty string makes a null name display as the text "null" instead
        // of throwing.
        ename.setText(Global.sUSERNAME+"");
        // The same row layout serves both the closed spinner and its drop-down, and the items keep
        // the order of the leavecode array.
        adapter = new ArrayAdapter<>(context,R.layout.spinner_textview,getResources().getStringArray(R.array.leavecode));
        adapter.setDropDownViewResource(R.layout.spinner_textview);

        spinner.setAdapter(adapter);

        stdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setdate("startdate");
            }
        });

        endate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setdate("enddate");
            }
        });
    }

    /**
     * Opens a date picker preset to today. A dateTarget of "startdate" (any case) targets the start
     * button, and any other value, such as "enddate", targets the end button. The value is saved
     * in a field because the listener runs after this method has returned.
     */
    private void setdate(String dateTarget) {
        // Get Current Date
        final Calendar calendar = Calendar.getInstance();
        mYear = calendar.get(Calendar.YEAR);
        mMonth = calendar.get(Calendar.MONTH);
        mDay = calendar.get(Calendar.DAY_OF_MONTH);
        this.dateTarget =dateTarget;

        DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(),
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        if(Applyleave.this.dateTarget.equalsIgnoreCase("startdate")){
                            // DatePicker months are zero-based, so one is added: day 5 with
                            // monthOfYear 2 produces "5-3-" followed by the year, with no zero
                            // padding.
                            stdate.setText( dayOfMonth
                                    + "-" + (monthOfYear + 1) + "-" + year);
                        }else{
                            endate.setText( dayOfMonth
                                    + "-" + (monthOfYear + 1) + "-" + year);
                        }

                    }
                }, mYear, mMonth, mDay);
        datePickerDialog.show();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_applyleave, container, false);
    }



}
