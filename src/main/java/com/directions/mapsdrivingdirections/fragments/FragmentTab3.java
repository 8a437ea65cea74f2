/*
 * Builds the third tab: a list of place types made from two parallel string resources, sorted by
 * display name and shown through NearbyAdapter. Tapping an item records its position in the static
 * selectedPostion. It then asks the maps app named in the intent to search for that type's name,
 * or shows the shared interstitial instead when one is loaded. mapsTypes is static and replaced on
 * every view creation, so code reading it sees the sorted order that positions refer to.
 */
package com.directions.mapsdrivingdirections.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.directions.mapsdrivingdirections.MenuTabMainActivity;
import com.directions.mapsdrivingdirections.R;
import com.directions.mapsdrivingdirections.adapters.NearbyAdapter;
import com.directions.mapsdrivingdirections.models.MapsType;
import com.directions.mapsdrivingdirections.streetviews.RecyclerItemClickListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class FragmentTab3 extends Fragment{

    public static int selectedPostion;
    public static ArrayList<MapsType> mapsTypes;
    private RecyclerView recyclerNearby;
    private NearbyAdapter adapter;
    private String[] arrName,arrSign;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.tab3,container,false);
        recyclerNearby = v.findViewById(R.id.recycler_view);
        mapsTypes=new ArrayList<>();
        arrName=getResources().getStringArray(R.array.types_name);
        arrSign=getResources().getStringArray(R.array.types);
        // The loop runs over the types array, so types_name needs at least as many entries. Name
        // and sign are paired by index before sorting.
        for(int i=0;i<arrSign.length;i++){
            MapsType mapsType=new MapsType();
            mapsType.setName(arrName[i]);
            mapsType.setSign(arrSign[i]);
            mapsTypes.add(mapsType);
        }
        // String.compareTo orders by character code, so uppercase names sort before lowercase
        // ones; for example, Zoo comes before atm.
        Collections.sort(mapsTypes, new Comparator<MapsType>() {
            @Override
            public int compare(MapsType mapsType, MapsType t1) {
                return mapsType.getName().compareTo(t1.getName());
            }
        });
        adapter=new NearbyAdapter(getActivity(),mapsTypes);
        recyclerNearby.setHasFixedSize(true);
        recyclerNearby.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerNearby.setAdapter(adapter);
        recyclerNearby.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(),
                new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                selectedPostion=position;
                // The geo URI centres on 0,0 and queries the type's display name; for example,
                // Bank gives geo:0,0?q=Bank.
                Uri gmmIntentUri = Uri.parse("geo:0,0?q="+mapsTypes.get(position).getName());
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                mapIntent.setPackage("com.google.android.apps.maps");
                // Without a handler in the Google Maps package, the tap does nothing. When the show()
                // branch runs, the map is not started from here.
                if (mapIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                    // Code 3 marks this tab as the source of a shown ad.
                    MenuTabMainActivity.flagAds=3;
                    if(MenuTabMainActivity.mInterstitialAd!=null&&MenuTabMainActivity.mInterstitialAd.isLoaded()){
                        MenuTabMainActivity.mInterstitialAd.show();
                    }else{
                        startActivity(mapIntent);
                    }
                }
            }
        }));
        return v;
    }
}
