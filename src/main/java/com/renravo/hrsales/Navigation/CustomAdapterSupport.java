/*
 * Turns each MyData of the support history into a row of the support_row layout: description,
 * date and status.
 */
package com.renravo.hrsales.Navigation;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renravo.hrsales.R;

import java.util.List;

public class CustomAdapterSupport extends RecyclerView.Adapter<CustomAdapterSupport.ViewHolder> {
    private Context context;
    /**
     * Held by reference and swapped whole by reloadData; getItemCount and binding both read this
     * field.
     */
    private List<MyData> my_data;

    public CustomAdapterSupport(Context context, List<MyData> my_data) {
        this.context = context;
        this.my_data = my_data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches each row itself.
        View itemView = LayoutInflater.from(context).inflate(R.layout.support_row, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // position runs from 0 to getItemCount() - 1, so it always indexes the current list.
        MyData data = my_data.get(position);
        holder.description.setText(data.getDescription());
        holder.date.setText(data.getDate());
        holder.status.setText(data.getStatus());
    }

    @Override
    public int getItemCount() {
        return my_data.size();
    }

    /**
     * Every row rebinds because the whole list is replaced with no diff.
     */
    public void reloadData(List<MyData> data) {
        my_data = data;
        notifyDataSetChanged();
    }

    /**
     * Caches the three TextViews, so findViewById runs once per row view rather than on every
     * bind.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView description, date, status;

        ViewHolder(View itemView) {
            super(itemView);
            description = (TextView) itemView.findViewById(R.id.support_description);
            date = (TextView) itemView.findViewById(R.id.support_date);
            status = (TextView) itemView.findViewById(R.id.support_status);
        }
    }
}
