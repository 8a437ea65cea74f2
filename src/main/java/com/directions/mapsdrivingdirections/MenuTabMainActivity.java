/*
 * Hosts the app's main screen: a four-page ViewPager kept in step with a bottom navigation bar, a
 * banner ad, and an interstitial ad whose close event opens the screen chosen by flagAds. On each
 * creation it advances a launch counter in shared preferences and may offer a rating dialog. In
 * that dialog, low faces go to an e-mail chooser and high faces go to the store page. onCreate
 * must build the preferences editor before startCount runs, because the counter and the dialog's
 * listeners both write through it. Leaving by back needs two presses within two seconds.
 */
package com.directions.mapsdrivingdirections;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.directions.mapsdrivingdirections.activities.CompassActivity;
import com.directions.mapsdrivingdirections.activities.FindCoordinateActivity;
import com.directions.mapsdrivingdirections.activities.FindRouteActivity;
import com.directions.mapsdrivingdirections.activities.Map4DistanceMapActivity;
import com.directions.mapsdrivingdirections.adapters.ViewPagerAdapter;
import com.directions.mapsdrivingdirections.fragments.FragmentTab1;
import com.directions.mapsdrivingdirections.fragments.FragmentTab2;
import com.directions.mapsdrivingdirections.fragments.FragmentTab3;
import com.directions.mapsdrivingdirections.fragments.FragmentTab4;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.hsalf.smilerating.SmileRating;

public class MenuTabMainActivity extends AppCompatActivity {
    public static final String PREFS_NAME = "RATE_APP";
    /**
     * Selects what onAdClosed opens: 0 the distance map, 1 the route finder, 2 the coordinate
     * finder, 3 a Google Maps search, 4 the compass; any other value opens nothing. It is public
     * and static, so code outside this activity can set it before the interstitial is shown.
     */
    public static int flagAds=0;
    BottomNavigationView bottomNavigationView;
    /**
     * Bottom-bar item checked for the current page; it is null until the first page change, and
     * until then item 0 is unchecked instead.
     */
    MenuItem prevMenuItem;
    FragmentTab1 fragmentTab1;
    FragmentTab2 fragmentTab2;
    FragmentTab3 fragmentTab3;
    FragmentTab4 fragmentTab4;
    /**
     * Static, so it can be reached without a reference to this activity; onCreate replaces it on
     * each creation and onDestroy clears it.
     */
    public static InterstitialAd mInterstitialAd;
    /**
     * True until the single delayed retry fires; after that, load failures are not retried.
     */
    private boolean isLoad= true;
    /**
     * Non-null only while the retry countdown is pending; onFinish clears it and onDestroy cancels
     * it.
     */
    private CountDownTimer waitTimer2;
    private SharedPreferences sharedPreferences;
    /**
     * This launch's place in the 12-launch cycle, 1..12; see startCount.
     */
    private int totalCount;
    private SharedPreferences.Editor editor;
    private AdView mAdBottomView;
    private ViewPager viewPager;
    boolean doubleBackToExitPressedOnce = false;

    /**
     * Builds and shows the rating dialog from its layout. The ways out differ in what they save:
     * picking a face or pressing the ask button commits IS_RATE, so startCount stops offering the
     * dialog. Remind-later only dismisses it, so it comes back at the next trigger count.
     */
    private void ratingUS(Context context){
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        LayoutInflater mInflater = LayoutInflater.from(context);
        final View viewLout = mInflater.inflate(R.layout.dialog_enjoying_rate, null);
        final SmileRating smileRating = viewLout.findViewById(R.id.smile_rating);
        final TextView btnAsk = viewLout.findViewById(R.id.btn_ask);
        final TextView btnRemindLater = viewLout.findViewById(R.id.btn_remid);
        alertDialogBuilder.setView(viewLout);
        final AlertDialog alertDialog = alertDialogBuilder.create();
        // Fires as soon as a face is picked; each branch dismisses the dialog itself and commits
        // IS_RATE, so one pick ends the prompt whatever the score.
        smileRating.setOnSmileySelectionListener(new SmileRating.OnSmileySelectionListener() {
            @Override
            public void onSmileySelected(int smiley, boolean reselected) {
                // 0..2: send feedback by e-mail, 3..4: open the store page
                switch (smiley) {
                    case 0:
                        Intent emailIntent0 = new Intent(Intent.ACTION_SEND);
                        // The mail MIME type narrows the chooser to apps that handle e-mail; the
                        // subject and body carry the app name and version so the message
                        // identifies the build.
                        emailIntent0.setType("message/rfc822");
                        emailIntent0.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@app.example"});
                        emailIntent0.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.send_feedback));
                        emailIntent0.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.app_name)
                                + "\n" + getString(R.string.version) + "1.5.1" + "\n\n");
                        try {
                            // If no app resolves the chooser, the toast is shown instead, and
                            // IS_RATE is still set below.
                            startActivity(Intent.createChooser(emailIntent0, getString(R.string.send_email)));
                        } catch (android.content.ActivityNotFoundException ex) {
                            Toast.makeText(context, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
                        }
                        alertDialog.dismiss();
                        // commit writes synchronously, so the flag is stored before the listener
                        // returns.
                        editor.putBoolean("IS_RATE",true);
                        editor.commit();
                        break;
                    case 1:
                        Intent emailIntent = new Intent(Intent.ACTION_SEND);
                        emailIntent.setType("message/rfc822");
                        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@app.example"});
                        emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.send_feedback));
                        emailIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.app_name)
                                + "\n" + getString(R.string.version) + "1.5.1" + "\n\n");
                        try {
                            startActivity(Intent.createChooser(emailIntent, getString(R.string.send_email)));
                        } catch (android.content.ActivityNotFoundException ex) {
                            Toast.makeText(context, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
                        }
                        alertDialog.dismiss();
                        editor.putBoolean("IS_RATE",true);
                        editor.commit();
                        break;
                    case 2:
                        Intent emailIntent2 = new Intent(Intent.ACTION_SEND);
                        emailIntent2.setType("message/rfc822");
                        emailIntent2.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@app.example"});
                        emailIntent2.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.send_feedback));
                        emailIntent2.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.app_name)
                                + "\n" + getString(R.string.version) + "1.5.1" + "\n\n");
                        try {
                            startActivity(Intent.createChooser(emailIntent2, getString(R.string.send_email)));
                        } catch (android.content.ActivityNotFoundException ex) {
                            Toast.makeText(context, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
                        }
                        alertDialog.dismiss();
                        editor.putBoolean("IS_RATE",true);
                        editor.commit();
                        break;
                    case 3:
                        // Tries the store app's own URI scheme first; if no activity handles it,
                        // the catch opens the web page for the same package.
                        Uri uri = Uri.parse("market://details?id=" + getPackageName());
                        Intent goToMarkets = new Intent(Intent.ACTION_VIEW, uri);
                        // NO_HISTORY keeps the store screen out of the back stack, and
                        // MULTIPLE_TASK with NEW_DOCUMENT open it as a separate task.
                        goToMarkets.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                                Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                        try {
                            startActivity(goToMarkets);
                        } catch (ActivityNotFoundException e) {
                            startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                        }
                        alertDialog.dismiss();
                        editor.putBoolean("IS_RATE",true);
                        editor.commit();
                        break;
                    case 4:
                        Uri uri4 = Uri.parse("market://details?id=" + getPackageName());
                        Intent goToMarkets4 = new Intent(Intent.ACTION_VIEW, uri4);
                        goToMarkets4.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                                Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                        try {
                            startActivity(goToMarkets4);
                        } catch (ActivityNotFoundException e) {
                            startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                        }
                        alertDialog.dismiss();
                        editor.putBoolean("IS_RATE",true);
                        editor.commit();
                        break;
                }
            }
        });
        // Treated like a finished rating: the dialog closes and IS_RATE is committed, so
        // startCount no longer offers it.
        btnAsk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                editor.putBoolean("IS_RATE",true);
                editor.commit();

            }
        });

        // Leaves IS_RATE unset, so startCount shows the dialog again at its next trigger count.
        btnRemindLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Adds the four tabs in order. Their positions 0..3 must match the bottom-bar order, because
     * onPageSelected checks menu items by position and the bar listener maps item ids to these
     * indexes.
     */
    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        fragmentTab1 = new FragmentTab1();
        fragmentTab2 = new FragmentTab2();
        fragmentTab3 = new FragmentTab3();
        fragmentTab4 = new FragmentTab4();
        adapter.addFragment(fragmentTab1);
        adapter.addFragment(fragmentTab2);
        adapter.addFragment(fragmentTab3);
        adapter.addFragment(fragmentTab4);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
    }

    /**
     * Counts app starts and shows the rating dialog on some of them
     */
    private void startCount() {
        // A missing counter reads as 0, so the first launch counts as 1.
        this.totalCount = sharedPreferences.getInt("counter", 0);

        // Stored values only reach 0..11, so this branch runs on each launch; a stored value above
        // 12 would skip both the increment and the write.
        if (this.totalCount <= 12) {
            this.totalCount++;
            // Wraps the cycle: a stored 11 becomes 12 in memory, 0 is stored, and the next launch
            // counts 1 again. Stored 1, 4 and 8 give the in-memory counts 2, 5 and 9 that trigger
            // the dialog below.
            if (this.totalCount > 11) {
                this.editor.putInt("counter", 0);
            } else {
                this.editor.putInt("counter", this.totalCount);
            }
            // commit writes synchronously, so the new count is saved before the dialog can appear.
            this.editor.commit();
        }
        // Switches on the in-memory count, not the stored one, so the dialog comes on the 2nd, 5th
        // and 9th launch of each 12-launch cycle, unless IS_RATE is already true.
        switch (this.totalCount) {
            case 2:
                if (!sharedPreferences.getBoolean("IS_RATE", false)) {
                    ratingUS(this);
                }
                break;
            case 5:
                if (!sharedPreferences.getBoolean("IS_RATE", false)) {
                    ratingUS(this);
                }
                break;
            case 9:
                if (!sharedPreferences.getBoolean("IS_RATE", false)) {
                    ratingUS(this);
                }
                break;
            default:
                break;
        }
    }



    @Override
    public void onBackPressed() {
        // A second press inside the window lets the activity finish normally.
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            return;
        }

        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(MenuTabMainActivity.this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();

        // Clears the flag after 2000 ms, so a press later than that starts over with the toast.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_tab_main);
        // Initialises the ads SDK before any AdRequest below is loaded.
        MobileAds.initialize(this,getString(R.string.app_id));

        // The editor is made here, before startCount and the dialog listeners write through it.
        sharedPreferences = getSharedPreferences("RATE_APP_ENYOING", Context.MODE_PRIVATE);
        this.editor = sharedPreferences.edit();
        mAdBottomView = findViewById(R.id.adBottomView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdBottomView.loadAd(adRequest);
        // A new interstitial replaces the static one on each creation, and the listener below ties
        // it to this activity instance.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.instertial_ad_unit_id));
        AdRequest adBannerInter = new AdRequest.Builder()
                .build();
        mInterstitialAd.loadAd(adBannerInter);
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Retry the interstitial request once, after 5 seconds, with one timer at a time.
                if (isLoad && waitTimer2 == null) {
                    // 5000 ms in all with 1000 ms ticks; the tick does nothing and only onFinish
                    // acts.
                    waitTimer2 = new CountDownTimer(5000, 1000) {
                        public void onTick(long millisUntilFinished) {
                        }
                        public void onFinish() {
                            // Cleared before the reload, so a second failure does not start
                            // another timer.
                            isLoad = false;
                            AdRequest adBanner2 = new AdRequest.Builder()
                                    .build();
                            mInterstitialAd.loadAd(adBanner2);
                            // Nulled so waitTimer2 is empty again once the retry has been sent.
                            if (waitTimer2 != null) {
                                try {
                                    waitTimer2.cancel();
                                    waitTimer2 = null;
                                } catch (Exception ex) {
                                }
                            }

                        }
                    }.start();
                }
            }

            @Override
            public void onAdOpened() {
                // Code to be executed when the ad is displayed.
            }

            @Override
            public void onAdLeftApplication() {
                // Code to be executed when the user has left the app.
            }

            @Override
            public void onAdClosed() {
                // Opens the screen that was chosen before the interstitial ad.
                switch (flagAds) {
                    case 0:
                        Intent i = new Intent(MenuTabMainActivity.this, Map4DistanceMapActivity.class);
                        startActivity(i);
                        break;
                    case 1:
                        startActivity(new Intent(MenuTabMainActivity.this, FindRouteActivity.class));
                        break;
                    case 2:
                        Intent i2 = new Intent(MenuTabMainActivity.this, FindCoordinateActivity.class);
                        startActivity(i2);
                        break;
                    case 3:
                        // Builds a geo URI centred at 0,0 that searches for the name of the item
                        // selected in FragmentTab3. Both statics are read when the ad closes, so
                        // the index must still be in range for the list.
                        Uri gmmIntentUri = Uri.parse("geo:0,0?q=" + FragmentTab3.mapsTypes.get(FragmentTab3.selectedPostion).getName());
                        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                        // Limits the intent to the Google Maps app; if no activity resolves it,
                        // resolveActivity returns null and nothing opens.
                        mapIntent.setPackage("com.google.android.apps.maps");
                        if (mapIntent.resolveActivity(MenuTabMainActivity.this.getPackageManager()) != null) {
                            startActivity(mapIntent);
                        }
                        break;
                    case 4:
                        startActivity(new Intent(MenuTabMainActivity.this, CompassActivity.class));
                        break;
                }
            }
        });

        viewPager = findViewById(R.id.viewpager);
        bottomNavigationView = findViewById(R.id.bottom_navigation);



        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                // Maps each bar item id to its page index; page changes then update the checked
                // item.
                switch (item.getItemId()) {
                    case R.id.action_tab1:
                        viewPager.setCurrentItem(0);
                        break;
                    case R.id.action_tab2:
                        viewPager.setCurrentItem(1);
                        break;
                    case R.id.action_tab3:
                        viewPager.setCurrentItem(2);
                        break;
                    case R.id.action_tab33:
                        viewPager.setCurrentItem(3);
                        break;
                }
                // Returning false leaves the bar's own selection alone; onPageSelected sets the
                // checked item when the page changes.
                return false;
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Unchecks the old item before checking the new one; before any page change
                // prevMenuItem is null, so item 0, the starting page, is unchecked instead.
                if (prevMenuItem != null) {
                    prevMenuItem.setChecked(false);
                } else {
                    bottomNavigationView.getMenu().getItem(0).setChecked(false);
                }
                bottomNavigationView.getMenu().getItem(position).setChecked(true);
                prevMenuItem = bottomNavigationView.getMenu().getItem(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Runs after both listeners are attached; startCount then may show the rating dialog over
        // the built layout.
        setupViewPager(viewPager);
        startCount();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mAdBottomView != null) {
            // Releases the banner as the activity ends.
            mAdBottomView.destroy();
        }
        // The static interstitial holds this activity and its listener: let both go with it.
        if (waitTimer2 != null) {
            // Stops a pending retry so its onFinish does not run after the activity ends.
            waitTimer2.cancel();
        }
        mInterstitialAd = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mAdBottomView != null) {
            // Pauses the banner while the activity is not in front; onResume resumes it.
            mAdBottomView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mAdBottomView != null) {
            mAdBottomView.resume();
        }
    }
}
