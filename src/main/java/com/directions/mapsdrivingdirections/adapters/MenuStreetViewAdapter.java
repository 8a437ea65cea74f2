/*
 * Shows a fixed menu whose rows pair a name, description and icon taken from MenuStreet items.
 * Each row's look and click target depend on its position, not on the item it shows. Row 0 opens
 * the country list for street view and row 1 opens the street view search. Every later row gets
 * the find-route background but does nothing when tapped. Reordering the list therefore changes
 * which item leads where.
 */
package com.directions.mapsdrivingdirections.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.directions.mapsdrivingdirections.R;
import com.directions.mapsdrivingdirections.models.MenuStreet;
import com.directions.mapsdrivingdirections.streetviews.CountryListStreetViewActivity;
import com.directions.mapsdrivingdirections.streetviews.SearchStreetViewActivity;

import java.util.ArrayList;

public class MenuStreetViewAdapter extends RecyclerView.Adapter<MenuStreetViewAdapter.MenuStreetViewViewHolder> {
    private Context context;
    private ArrayList<MenuStreet> menuStreets;

    public MenuStreetViewAdapter(Context context, ArrayList<MenuStreet> menuStreets) {
        this.context = context;
        this.menuStreets = menuStreets;
    }

    @Override
    public int getItemCount() {
        return menuStreets.size();
    }

    @Override
    public void onBindViewHolder(final MenuStreetViewViewHolder holder, final int position) {
        MenuStreet menuStreet = menuStreets.get(position);
        holder.tvName.setText(menuStreet.getName());
        holder.tvDescription.setText(menuStreet.getDes());
        holder.imgStreet.setImageDrawable(menuStreet.getDrawable());
        // Tints the icon white so it stands out against the colored oval set below.
        holder.imgStreet.setColorFilter(ContextCompat.getColor(context, R.color.white));
        // The background is chosen by position: 0 and 1 each get their own oval, and every other
        // position shares the find-route oval.
        if (position== 0) {
            holder.imgStreet.setBackground(ContextCompat.getDrawable(context, R.drawable.oval_street_view));
        } else if (position== 1) {
            holder.imgStreet.setBackground(ContextCompat.getDrawable(context, R.drawable.oval_menu_driving_directions));
        } else {
            holder.imgStreet.setBackground(ContextCompat.getDrawable(context, R.drawable.oval_menu_find_route));
        }
        // A new listener is set on every bind, replacing the one a recycled holder carried, and it
        // captures the position passed in at bind time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = null;
                // Position 2 and any position not listed leave intent null, so the null check
                // below skips startActivity and the tap has no effect.
                switch (position) {
                    case 0:
                        intent = new Intent(context, CountryListStreetViewActivity.class);
                        break;
                    case 1:
                        intent = new Intent(context, SearchStreetViewActivity.class);
                        break;
                    case 2:
                        break;
                }
                if (intent != null) {
                    context.startActivity(intent);
                }
            }
        });
    }

    @Override
    public MenuStreetViewViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflates with the adapter's stored context rather than the parent's context.
        View view = LayoutInflater.from(context).inflate(R.layout.item_menu_street_view,viewGroup,false);
        return new MenuStreetViewViewHolder(view);
    }

    public static class MenuStreetViewViewHolder extends RecyclerView.ViewHolder {
        public TextView tvName, tvDescription;
        public ImageView imgStreet;

        public MenuStreetViewViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name);
            tvDescription = itemView.findViewById(R.id.tv_description);
            imgStreet = itemView.findViewById(R.id.img_menu);
        }
    }
}
