package com.renravo.hrsales.Navigation;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.MaterialDialog;
import com.renravo.hrsales.Global;
import com.renravo.hrsales.HrsliteAPI;
import com.renravo.hrsales.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Fragment that shows the employee's past support requests in a single-column RecyclerView.
 */
public class SupportList extends Fragment{

    private RecyclerView recyclerView;
    private GridLayoutManager gridLayoutManager;
    private CustomAdapterSupport adapter; //Adapter class object
    private List<MyData> data_list;
    private ProgressDialog pDialog;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle("Support History");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_support_list, container, false);

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);

        //calling to load the data over the network and saving in the data_list
        data_list = new ArrayList<>();
        // When offline, nothing is loaded and the list stays empty.
        if (!Global.checkConnection(getActivity())) {
            materialtoast("Check Your Internet Connection");
        } else {
            load_data_from_server();
        }

        //creating the grid view layout manager with number of columns
        gridLayoutManager = new GridLayoutManager(getActivity().getApplicationContext(), 1);

        //SETTING LAYOUT MANAGER
        recyclerView.setLayoutManager(gridLayoutManager);
        //Now create an adapter class object and pass the required data
        adapter = new CustomAdapterSupport(getActivity(), data_list);

        //setting adapter
        recyclerView.setAdapter(adapter);

        //SETTING SCROLL LISTENER FOR RECYCLER VIEW
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                //Calculating the last index locations
                int lastvisibleitemposition = gridLayoutManager.findLastCompletelyVisibleItemPosition();

                //Calculating number of data present in the data_list
                int numberofitems = data_list.size();
            }
        });
        return view;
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

    /**
     * Called only after the response has been parsed. It hands the filled list to the adapter and
     * sets it on the view again. This runs from the Retrofit callback, which Retrofit 1 delivers
     * on the main thread.
     */
    public void showList() {
        //Reloading the adapter with the loaded data
        Log.d("response", Integer.toString(data_list.size()));
        adapter.reloadData(data_list);
        //setting the adapter
        recyclerView.setAdapter(adapter);
    }

    private void load_data_from_server() {

        // This local adapter is the REST client. showList still uses the RecyclerView adapter
        // field of the same name.
        RestAdapter adapter = new RestAdapter.Builder().setEndpoint("https://support-api.example/api/util/").build();
        HrsliteAPI api = adapter.create(HrsliteAPI.class);

        api.ListSupport(Global.getsEMPNO(), new Callback<Response>() {
            @Override
            public void success(Response response, Response response2) {

                BufferedReader reader = null;
                String output = "";
                try {
                    //Initializing buffered reader
                    reader = new BufferedReader(new InputStreamReader(response.getBody().in()));
                    //Reading the output in the string
                    output = reader.readLine();
                    reader.close();
                    // Only the first line of the body is read, so the JSON must arrive on one
                    // line.
                    Log.d("register output", output);
                    //Parsing the response JSON
                    JSONObject JO = new JSONObject(output);
                    int resCode = JO.getInt("resCode");
                    String resMsg = JO.getString("resMsg");

                    // Every item must have description, issue_date and status. A missing key
                    // throws JSONException, which is only logged. Items added before it stay in
                    // data_list, but showList is then not called.
                    if (resCode == 1) {
                        JSONArray jsonArray = JO.getJSONArray("slist");//Holding the parent JSON array object in a seperate JOSNArray
                        //Lets run for loop to all the JOSN array objects to put data into our array list
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);//Getting perticular JSON
                            //Adding data to the array list from JSON obj
                            //description, issue_date, status

                            MyData data = new MyData(
                                    jsonObject.getString("description"),
                                    jsonObject.getString("issue_date"),
                                    jsonObject.getString("status")
                            );
                            data_list.add(data);
                        }

                        // The view is refreshed once, after all items have been added.
                        showList();
                    } else if (isAdded()) {
                        // Custom Dialog Using Material - Dialogs
                        MaterialDialog materialDialog = new MaterialDialog.Builder(getActivity())
                                .content(resMsg)
                                .positiveText("OK")
                                .build();
                        materialDialog.show();
                    }
                } catch (IOException mue) {
                    mue.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(RetrofitError error) {

                Log.d("error", "" + error.toString());
                // A transport failure shows a dialog and leaves the list as it was.
                materialtoast("Error while send the data, Contact your admin for details");

            }
        });
    }

}
