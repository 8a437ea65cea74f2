/*
 * Lists countries with a flag, capital, coordinates and a street-view marker, and narrows the list
 * by name. filter rebuilds the shown list from the allCountries snapshot and then refreshes every
 * row. After each filter, the shown list holds the matching snapshot entries in their snapshot
 * order.
 */
package com.directions.mapsdrivingdirections.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.directions.mapsdrivingdirections.R;
import com.directions.mapsdrivingdirections.models.Country;

import java.util.ArrayList;
import java.util.Locale;

import com.squareup.picasso.Picasso;

public class CountryAdapter extends RecyclerView.Adapter<CountryAdapter.CountryViewHolder> {
    private Context context;
    private ArrayList<Country> countries;
    /**
     * The full set that filter searches; countries is the subset currently shown.
     */
    public ArrayList<Country> allCountries;

    /**
     * countries is kept by reference and is the list that is shown and that filter rewrites, so
     * the caller's list changes too. allCountries is a snapshot: countries added later are lost on
     * the next filter.
     */
    public CountryAdapter(Context context, ArrayList<Country> countries) {
        this.context = context;
        this.countries = countries;
        this.allCountries = new ArrayList<Country>();
        this.allCountries.addAll(countries);
    }

    /**
     * charText must not be null. Matching is a case-insensitive substring test in the default
     * locale, so "an" keeps both "France" and "Canada". An empty string restores the full
     * snapshot.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        // Clearing first means a query that matches nothing leaves an empty list rather than the
        // previous results.
        countries.clear();
        if (charText.length() == 0) {
            countries.addAll(allCountries);
        } else {
            for (Country country : allCountries) {
                if (country.getName().toLowerCase(Locale.getDefault()).contains(charText)) {
                    countries.add(country);
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return countries.size();
    }

    @Override
    public void onBindViewHolder(CountryViewHolder holder, int position) {
        Country country = countries.get(position);
        holder.tvName.setText(country.getName());
        holder.tvCapital.setText(country.getCapital());
        // Latitude and longitude are joined by a comma, for example 48.85,2.35.
        holder.tvCoodinate.setText(country.getLatitude() + "," + country.getLongitude());
        // The flag is loaded from its URL, scaled to 100 by 60 pixels and center-cropped into the
        // row's image.
        Picasso.with(context)
                .load(country.getUrl()).resize(100, 60)
                .centerCrop().into(holder.imgFlags);
        // Zero hides the street marker and any other value shows it. Both branches set visibility
        // because holders are reused, so a marker hidden for one country would otherwise stay
        // hidden in a recycled row.
        if(country.getIsStreet() == 0){
            holder.imgIsStreet.setVisibility(View.GONE);
        }else{
            holder.imgIsStreet.setVisibility(View.VISIBLE);
        }
        holder.imgIsStreet.setColorFilter(ContextCompat.getColor(context,R.color.white));
    }

    @Override
    public CountryViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_country, viewGroup, false);
        return new CountryViewHolder(view);
    }

    static class CountryViewHolder extends RecyclerView.ViewHolder {
        private TextView tvName, tvCoodinate, tvCapital;
        private ImageView imgFlags,imgIsStreet;

        public CountryViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name);
            tvCoodinate = itemView.findViewById(R.id.tv_coodinate);
            tvCapital = itemView.findViewById(R.id.tv_capital);
            imgFlags = itemView.findViewById(R.id.img_flag);
            imgIsStreet = itemView.findViewById(R.id.img_is_street);
        }
    }
}
