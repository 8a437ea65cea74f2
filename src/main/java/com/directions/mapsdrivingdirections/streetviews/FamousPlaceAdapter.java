/*
 * Shows a list of places in a RecyclerView and narrows it by a name search. The constructor keeps
 * the caller's list as the displayed list and copies its current contents into a second list.
 * filter() rebuilds the displayed list from that copy, so the caller's list object is changed in
 * place. Each row shows the name, the address, the coordinates and a thumbnail that Picasso loads
 * from the place's URL.
 */
package com.directions.mapsdrivingdirections.streetviews;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.directions.mapsdrivingdirections.R;
import com.directions.mapsdrivingdirections.models.FamousPlace;

import java.util.ArrayList;
import java.util.Locale;

import com.squareup.picasso.Picasso;

public class FamousPlaceAdapter extends RecyclerView.Adapter<FamousPlaceAdapter.FamousViewHolder> {

    private Context context;
    /**
     * The list that is shown; it is the caller's own object, so filter() changes it in place.
     */
    private ArrayList<FamousPlace> famousPlaces;
    /**
     * A copy of the places taken once, in the constructor; later additions to the caller's list
     * never reach it.
     */
    private ArrayList<FamousPlace> allPlaces;

    public FamousPlaceAdapter(Context context, ArrayList<FamousPlace> famousPlaces) {
        this.context=context;
        this.famousPlaces=famousPlaces;
        allPlaces = new ArrayList<FamousPlace>();
        allPlaces.addAll(famousPlaces);

    }

    //Filter places by name
    public void filter(String charText) {
        // Both sides are lowercased with the same locale, so the match ignores case: "TOW" becomes
        // "tow" and matches "Eiffel Tower".
        charText = charText.toLowerCase(Locale.getDefault());
        famousPlaces.clear();
        // An empty query restores every place from the copy.
        if (charText.length() == 0) {
            famousPlaces.addAll(allPlaces);
        } else {
            for (FamousPlace place : allPlaces) {
                if (place.getName().toLowerCase(Locale.getDefault()).contains(charText)) {
                    famousPlaces.add(place);
                }
            }
        }


        // The whole list may have changed, so all rows are redrawn.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return famousPlaces.size();
    }

    @Override
    public void onBindViewHolder(FamousViewHolder famousViewHolder, int i) {
        FamousPlace place=famousPlaces.get(i);
        famousViewHolder.tvName.setText(place.getName());
        famousViewHolder.tvAddress.setText(place.getAddress());
        // Doubles are joined as text, e.g. 48.85 and 2.29 give "(48.85,2.29)".
        famousViewHolder.tvCoodinate.setText("("+place.getLatitude()+","+place.getLongitude()+")");
        // Picasso loads in the background; centerCrop needs the resize before it, which scales and
        // crops the image to fill 100 by 60.
        Picasso.with(context).load(place.getUrl())
                //override size to decode
                .resize(100, 60)
                //centerCrop
                .centerCrop()
                //show in the item's image view
                .into(famousViewHolder.imgPlace);
    }

    @Override
    public FamousViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_famous_place, viewGroup,false);

        return new FamousViewHolder(v);
    }

    class FamousViewHolder extends RecyclerView.ViewHolder
    {
        private TextView tvName,tvAddress,tvCoodinate;
        private ImageView imgPlace;


        public FamousViewHolder(View itemView) {
            super(itemView);
            tvName=itemView.findViewById(R.id.tv_name);
            tvAddress=itemView.findViewById(R.id.tv_address);
            tvCoodinate=itemView.findViewById(R.id.tv_coodinate);
            imgPlace=itemView.findViewById(R.id.img_place);

        }
    }
}
