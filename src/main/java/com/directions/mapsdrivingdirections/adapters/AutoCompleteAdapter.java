/*
 * Shows a list of AutoComplete entries as rows of name text beside a circular icon, filling each
 * circle with a color picked at random from the colors string array. The adapter keeps the
 * caller's list by reference, so its size and entries are read live whenever the RecyclerView
 * asks. The caller must notify the adapter after changing that list.
 */
package com.directions.mapsdrivingdirections.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.directions.mapsdrivingdirections.R;
import com.directions.mapsdrivingdirections.models.AutoComplete;

import java.util.ArrayList;
import java.util.Random;

public class AutoCompleteAdapter extends RecyclerView.Adapter<AutoCompleteAdapter.MyViewHolder> {
    private ArrayList<AutoComplete> arrAutoComple;
    private Context context;


    public AutoCompleteAdapter(Context context, ArrayList<AutoComplete> arrAutoComple) {
        this.arrAutoComple = arrAutoComple;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return arrAutoComple.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the row index, so it does not stay with an entry when the list changes.
        return position;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        AutoComplete autoComplete = arrAutoComple.get(position);
        holder.autoCompleteText.setText(autoComplete.getName());
        Resources res = context.getResources();
        // The colors array must hold at least one entry, because nextInt(0) throws. Each entry
        // must parse with Color.parseColor, for example a #RRGGBB string.
        String[] strColorCodesArray = res.getStringArray(R.array.colors);
        Random random = new Random();
        String color = strColorCodesArray[random.nextInt(strColorCodesArray.length)];
        // The row layout's background must be a GradientDrawable for this cast to work. mutate
        // gives this view its own drawable state, so recoloring one row does not recolor other
        // views that share the same resource.
        GradientDrawable drawable = (GradientDrawable) holder.imgIcon.getBackground().mutate();
        drawable.setColor(Color.parseColor(color));
        drawable.setShape(GradientDrawable.OVAL);
        holder.imgIcon.setBackground(drawable);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.autocomplete_list_item, parent, false);
        return new MyViewHolder(itemView);
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView autoCompleteText;
        private ImageView imgIcon;

        public MyViewHolder(View itemView) {
            super(itemView);
            autoCompleteText =  itemView.findViewById(R.id.autocompleteText);
            imgIcon = itemView.findViewById(R.id.img_icon);
        }
    }
}
