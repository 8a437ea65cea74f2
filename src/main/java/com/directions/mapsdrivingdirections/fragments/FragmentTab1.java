/*
 * Builds the first tab. It inflates the tab layout and wires a rate row and three store-link rows
 * to lauchStore. The compass button is shown only when the device reports both an accelerometer
 * and a compass; otherwise two text views show in its place. Taps on the route, directions,
 * location and compass tiles all go to this fragment's onClick, which dispatches on the view id.
 * Three of those tiles share the static interstitial and flagAds held on MenuTabMainActivity, so a
 * loaded ad may be shown in place of the target activity.
 */
package com.directions.mapsdrivingdirections.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.directions.mapsdrivingdirections.MenuTabMainActivity;
import com.directions.mapsdrivingdirections.R;
import com.directions.mapsdrivingdirections.activities.CompassActivity;
import com.directions.mapsdrivingdirections.activities.DrivingDirectionsActivity;
import com.directions.mapsdrivingdirections.activities.FindRouteActivity;
import com.directions.mapsdrivingdirections.activities.Map4DistanceMapActivity;

public class FragmentTab1 extends Fragment implements View.OnClickListener{

    private LinearLayout llFindRoute,llDrivingDirections,llFindLocation,llRate;
    private LinearLayout llAds1,llAds2,llAds3;
    private Button btnCompass;
    private TextView tvName,tvThanks;

    /**
     * Returns true only when both features are reported. Any exception during the lookup, such as
     * a NullPointerException from a fragment with no activity, is treated as no sensor support.
     */
    private boolean getHasSupportSensor(){
        boolean accel=false;
        boolean compass=false;
        try {
            accel=getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_ACCELEROMETER);
            compass=getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_COMPASS);
            if (accel&&compass){
                return true;
            }else {
                return false;
            }
        }catch(Exception e){
            return false;
        }
    }

    private void lauchStore(String package_name) {
        Uri uri = Uri.parse("market://details?id=" +package_name);
        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(myAppLinkToMarket);
        } catch (ActivityNotFoundException e) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + package_name)));
            }catch (Exception ex){
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated with attachToRoot false because the fragment manager attaches the
        // returned view to the container itself.
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.tab1,container,false);
        llAds1 = v.findViewById(R.id.ll_ads_1);
        llAds2= v.findViewById(R.id.ll_ads_2);
        llAds3 = v.findViewById(R.id.ll_ads_3);
        llRate = v.findViewById(R.id.ll_rate);
        tvName= v.findViewById(R.id.tv_name);
        tvThanks= v.findViewById(R.id.tv_thnks);
        btnCompass= v.findViewById(R.id.btn_compass);
        llRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The rate row points the store at this app's own package name, read at click
                // time.
                String appId=getActivity().getPackageName();
                lauchStore(appId);
            }
        });
        // Each of the three ad rows passes a fixed package name to the same store launcher.
        llAds1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lauchStore("com.onetclassic.gameonet.arcade");
            }
        });
        llAds2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lauchStore("com.gameonetclassic.onetconnect");
            }
        });
        llAds3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lauchStore("mylocation.maps.nearby.forgooglemaps");
            }
        });
        // The sensor check runs once per view creation. The compass button and the two text views
        // are toggled as opposites, so either the button or the two text views show, never both.
        if(getHasSupportSensor()){
            tvName.setVisibility(View.GONE);
            tvThanks.setVisibility(View.GONE);
            btnCompass.setVisibility(View.VISIBLE);
        }
        else{
            tvName.setVisibility(View.VISIBLE);
            tvThanks.setVisibility(View.VISIBLE);
            btnCompass.setVisibility(View.GONE);
        }
        llFindRoute = v.findViewById(R.id.ll_find_route);
        llDrivingDirections = v.findViewById(R.id.ll_driving_directions);
        llFindLocation = v.findViewById(R.id.ll_find_location);
        // These four listeners go to this fragment's onClick; the rate and ad rows above use their
        // own anonymous listeners instead.
        llFindRoute.setOnClickListener(this);
        llDrivingDirections.setOnClickListener(this);
        llFindLocation.setOnClickListener(this);
        btnCompass.setOnClickListener(this);
        return v;
    }

    /**
     * In the three gated cases flagAds is written before the check, so it holds that case's value
     * on both paths. When mInterstitialAd is non-null and isLoaded() is true, show() runs and the handler
     * returns without starting anything. Otherwise a new load is asked of the ad, if there is one,
     * and the target starts at the end.
     */
    @Override
    public void onClick(View view) {
        Intent intent=null;
        switch (view.getId()){
            case R.id.ll_find_route:
                // Each gated tile writes its own code before the check: 1 here, 0 for find
                // location and 4 for compass. The value left in the static field therefore records
                // which tile triggered the ad.
                MenuTabMainActivity.flagAds=1;
                if(MenuTabMainActivity.mInterstitialAd!=null&&MenuTabMainActivity.mInterstitialAd.isLoaded()){
                    MenuTabMainActivity.mInterstitialAd.show();
                    return;
                }else{
                    if(MenuTabMainActivity.mInterstitialAd!=null)
                        MenuTabMainActivity.mInterstitialAd.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
                    intent = new Intent(getActivity(), FindRouteActivity.class);
                }
                break;
            case R.id.ll_driving_directions:
                // Driving directions is not gated by the interstitial and always starts directly.
                intent = new Intent(getActivity(), DrivingDirectionsActivity.class);
                break;
            case R.id.ll_find_location:
                MenuTabMainActivity.flagAds=0;
                if(MenuTabMainActivity.mInterstitialAd!=null&&MenuTabMainActivity.mInterstitialAd.isLoaded()){
                    MenuTabMainActivity.mInterstitialAd.show();
                    return;
                }else{
                    if(MenuTabMainActivity.mInterstitialAd!=null)
                        MenuTabMainActivity.mInterstitialAd.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
                    intent = new Intent(getActivity(), Map4DistanceMapActivity.class);
                }
                break;
            case R.id.btn_compass:
                MenuTabMainActivity.flagAds=4;
                if(MenuTabMainActivity.mInterstitialAd!=null&&MenuTabMainActivity.mInterstitialAd.isLoaded()){
                    MenuTabMainActivity.mInterstitialAd.show();
                    return;
                }else{
                    if(MenuTabMainActivity.mInterstitialAd!=null)
                        MenuTabMainActivity.mInterstitialAd.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
                    intent = new Intent(getActivity(), CompassActivity.class);
                }
                break;
            default:
                // Unknown ids return here, so startActivity below is only reached with a non-null
                // intent.
                return;
        }
        startActivity(intent);
    }
}
