/*
 * Displays the fragment_leavebalance layout and titles the activity "Leave Balance". It also keeps
 * the host activity and the view's context in fields once the view exists.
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
import android.widget.TextView;

import com.renravo.hrsales.R;

public class Leavebalance extends Fragment {
    Activity activity;
    Context context;
    TextView textView;

    public Leavebalance() {
        // Required empty public constructor
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle("Leave Balance");
        // Taken in onViewCreated rather than the constructor, because a fragment has no activity
        // or view context until it is attached and its view is built.
        activity = getActivity( );
        context = view.getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_leavebalance, container, false);
    }

}
