/*
 * Shows the home screen with the company name from Global, plus a button that swaps the main
 * content area over to the timesheet screen.
 */
package com.renravo.hrsales.Navigation;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.renravo.hrsales.Global;
import com.renravo.hrsales.R;

public class Home_nav extends Fragment {
    Button gototimesheet;
    TextView cname;


    public Home_nav() {
        // Required empty public constructor
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle("Home");

        gototimesheet=(Button)view.findViewById(R.id.gototimesheet);
        cname=(TextView) view.findViewById(R.id.txt_companyname);
        // Appending an empty string displays a null company name as "null" instead of throwing.
        cname.setText(Global.sCOMPANY+"");

        gototimesheet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Replaces whatever fragment occupies content_hrsmain with a new Timesheet. The
                // transaction is not added to the back stack, so Back does not return to this
                // screen through it.
                Fragment mf = new Timesheet();

                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.replace(R.id.content_hrsmain, mf);
                transaction.commit();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_home_nav, container, false);
    }

}
