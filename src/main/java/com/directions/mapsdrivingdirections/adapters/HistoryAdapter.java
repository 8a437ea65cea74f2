/*
 * Binds a list of History records to RecyclerView rows inflated from item_history_row and shows
 * only each record's name; the time and coordinates are not displayed. The list is kept by
 * reference, so later changes to it show only after a notify call on this adapter.
 */
package com.directions.mapsdrivingdirections.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.directions.mapsdrivingdirections.R;
import com.directions.mapsdrivingdirections.models.History;

import java.util.ArrayList;

/**
 * Shows the name of each searched place, one row per History.
 */
public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.HistoryViewHolder> {
    private Context context;
    private ArrayList<History> histories;

    /**
     * histories must not be null, since getItemCount calls size on it.
     */
    public HistoryAdapter(Context context, ArrayList<History> histories) {
        this.context = context;
        this.histories = histories;
    }

    @Override
    public int getItemCount() {
        return histories.size();
    }

    @Override
    public void onBindViewHolder(HistoryViewHolder holder, int position) {
        holder.tvName.setText(histories.get(position).getName());
    }

    @Override
    public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // so the row's layout params apply.
        View view = LayoutInflater.from(context).inflate(R.layout.item_history_row, parent, false);
        return new HistoryViewHolder(view);
    }

    /**
     * Holds the name TextView so that binding a recycled row does no lookup.
     */
    static class HistoryViewHolder extends RecyclerView.ViewHolder {
        private TextView tvName;

        HistoryViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name);
        }
    }
}
