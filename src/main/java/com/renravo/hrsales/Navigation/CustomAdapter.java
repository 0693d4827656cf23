/*
 * Turns each DataModel in a list into a row of the tslist layout. The row shows employee number,
 * formatted time, mode, project name and sync status, plus an icon that marks synced rows. A small
 * holder object caches the row's child views in the row's tag, so recycled rows skip the
 * findViewById lookups.
 */
package com.renravo.hrsales.Navigation;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renravo.hrsales.R;

import java.util.ArrayList;

class CustomAdapter extends ArrayAdapter<DataModel> implements View.OnClickListener{
    /**
     * Holds the same list handed to the superclass, which getItem reads from.
     */
    private ArrayList<DataModel> dataSet;
    Context mContext;

    private static class MyViewHolder {
        TextView tvscaneno;
        TextView tvstime;
        TextView  tvmodeio;
        TextView  tvproname;
        TextView tvstatus;
        ImageView statusicon;

    }

    public CustomAdapter(ArrayList<DataModel> data, Context context) {
        super(context, R.layout.tslist, data);
        this.dataSet = data;
        this.mContext=context;
    }

    @Override
    public void onClick(View v) {

    }


    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // Get the data item for this position
        DataModel dataModel = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        MyViewHolder viewHolder; // view lookup cache stored in tag

        final View result;

        // A null convertView means no recycled row is available, so a new one is inflated and its
        // holder stored as the tag. Otherwise the holder is read back from the tag, which works
        // only for views this method created.
        if (convertView == null) {

            viewHolder = new MyViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.tslist, parent, false);
            viewHolder.tvscaneno = (TextView) convertView.findViewById(R.id.tsleno);
            viewHolder.tvstime = (TextView) convertView.findViewById(R.id.tslst);
            viewHolder.tvmodeio = (TextView) convertView.findViewById(R.id.tslmode);
            viewHolder.tvproname = (TextView) convertView.findViewById(R.id.tslpid);
            viewHolder.tvstatus = (TextView) convertView.findViewById(R.id.tslstatus);
            viewHolder.statusicon = (ImageView) convertView.findViewById(R.id.imageView_statusicon);

            result=convertView;

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (MyViewHolder) convertView.getTag();
            result=convertView;
        }

        // Every field is rebound on each call, because a recycled row still carries the previous
        // item's text and icon.
        viewHolder.tvscaneno.setText(dataModel.getEno());
        viewHolder.tvstime.setText(dataModel.getStime());
        viewHolder.tvmodeio.setText(dataModel.getModeio());
        viewHolder.tvproname.setText(dataModel.getProname());
        viewHolder.tvstatus.setText(dataModel.getSynstat());

        //this code for differentiate record is Updated or not to user.
        if(dataModel.getSynstat().equalsIgnoreCase("Updated")){
            // getSynstat turns a stored "Y" into "Updated", so synced rows get the active icon and
            // every other status gets the clock icon.
            viewHolder.statusicon.setImageDrawable(getContext().getResources().getDrawable(R.drawable.active_icon));
        }else{
            viewHolder.statusicon.setImageDrawable(getContext().getResources().getDrawable(R.drawable.clock));
        }


        // Return the completed view to render on screen
        return result;
    }
}
