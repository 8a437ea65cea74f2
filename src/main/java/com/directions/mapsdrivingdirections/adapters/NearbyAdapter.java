/*
 * Lists place types by name, each beside a circle showing the name's first letter over a fill
 * picked at random from the colors array on each bind. Each holder looks up its three views once
 * when it is created. Binding only reads from the caller's list, which the adapter keeps by
 * reference.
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
import com.directions.mapsdrivingdirections.models.MapsType;

import java.util.ArrayList;
import java.util.Random;

public class NearbyAdapter extends RecyclerView.Adapter<NearbyAdapter.ViewHolder> {
    private ArrayList<MapsType> types;
    private Context context;

    public NearbyAdapter(Context context, ArrayList<MapsType> types) {
        this.context = context;
        this.types = types;
    }

    @Override
    public int getItemCount() {
        return types.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MapsType mapsType = types.get(position);
        holder.tvName.setText(mapsType.getName());
        // Takes the first character after trimming, so " bank" gives "b". A name that is empty or
        // only whitespace throws here.
        String firstLetter = String.valueOf(mapsType.getName().toString().trim().charAt(0));
        holder.tvCharacter.setText(firstLetter);
        Resources res = context.getResources();
        String[] strColorCodesArray = res.getStringArray(R.array.colors);
        Random random = new Random();
        // A new color is picked on every bind, so a row may show a different color each time it is
        // rebound. The array must not be empty.
        String color = strColorCodesArray[random.nextInt(strColorCodesArray.length)];
        // mutate gives this view its own copy of the shape's state, so setting the color does not
        // spread to other rows that load the same drawable.
        GradientDrawable drawable = (GradientDrawable) holder.imgType.getBackground().mutate();
        drawable.setColor(Color.parseColor(color));
        drawable.setShape(GradientDrawable.OVAL);
        holder.imgType.setBackground(drawable);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context)
                .inflate(R.layout.row_nearby, parent, false);
        return new ViewHolder(itemView);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvName,tvCharacter;
        private ImageView imgType;

        public ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name);
            tvCharacter = itemView.findViewById(R.id.tv_text_character);
            imgType = itemView.findViewById(R.id.img);
        }
    }
}
