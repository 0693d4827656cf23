/*
 * Shows the leave history layout, titles the activity, and creates a database helper on the view's
 * context once the view exists.
 */
package com.renravo.hrsales.Navigation;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renravo.hrsales.DBHelper;
import com.renravo.hrsales.R;

public class Leavehistory extends Fragment {
    Activity activity;
    Context context;
    /**
     * Static, so every instance shares one helper, and each newly created view replaces it with a
     * fresh DBHelper built on its own context.
     */
    public static DBHelper db;

    public Leavehistory() {
        // Required empty public constructor
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle("Leave History");
        activity = getActivity( );
        context = view.getContext();
        db = new DBHelper(context);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_leavehistory, container, false);
    }

}
