/*
 * Runs the app's home screen: it wires a set of tiles to the feature screens, shows recent history
 * entries that can be cleared or opened in turn-by-turn navigation, and hosts a banner ad whose
 * pause, resume and destroy follow the activity lifecycle. onCreate builds the views, loads
 * history from DatabaseAdapter and finally calls startCount. startCount keeps a launch counter in
 * private preferences and, on certain launches, opens the smiley rating dialog built by ratingUS.
 * Location permission requests carry one of three request codes, and onRequestPermissionsResult
 * uses that code to decide which screen to open once access is granted. Back must be pressed twice
 * within two seconds to leave.
 */
package com.directions.mapsdrivingdirections;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;

import com.directions.mapsdrivingdirections.activities.AboutUsActivity;
import com.directions.mapsdrivingdirections.activities.AreaMapsActivity;
import com.directions.mapsdrivingdirections.activities.CompassActivity;
import com.directions.mapsdrivingdirections.activities.FindCoordinateActivity;
import com.directions.mapsdrivingdirections.activities.HistoryActivity;
import com.directions.mapsdrivingdirections.activities.Map4DistanceMapActivity;
import com.directions.mapsdrivingdirections.activities.MapsCompassActivity;
import com.directions.mapsdrivingdirections.activities.TypeNearbyGoogleActivity;
import com.directions.mapsdrivingdirections.adapters.DatabaseAdapter;
import com.directions.mapsdrivingdirections.adapters.HistoryAdapter;
import com.directions.mapsdrivingdirections.models.History;
import com.directions.mapsdrivingdirections.streetviews.RecyclerItemClickListener;
import com.google.android.gms.ads.AdView;
import com.hsalf.smilerating.SmileRating;

import java.util.ArrayList;

/**
 * Registered as the click listener for the six feature tiles, so onClick below dispatches on the
 * clicked view's id.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    private LinearLayout llStreetView, llFindRoute, llDrivingDirections, llCoordinate, llFindLocation, llNearby, llHistory;
    private AdView mAdView;
    private boolean isLoad = true;
    private CountDownTimer waitTimer1, waitTimer2;
    private int flagAds = 0;
    private int totalCount;
    int i = 0;
    private SharedPreferences sharedPreferences;
    /**
     * One editor shared by startCount and ratingUS; each write is followed by commit, which saves
     * synchronously before the next step runs.
     */
    private SharedPreferences.Editor editor;

    /**
     * Request codes passed to checkLocationPermission; onRequestPermissionsResult matches on them
     * to choose the destination once permission is granted.
     */
    public final int MY_PERMISSIONS_REQUEST_LOCATION = 100;
    public final int MY_PERMISSIONS_REQUEST_LOCATION1 = 101;
    public final int MY_PERMISSIONS_REQUEST_LOCATION2 = 102;
    private RecyclerView recyclerHistory;
    private HistoryAdapter historyAdapter;
    private ArrayList<History> histories;
    private ImageView imgViewHistory, imgDeleteHistory;
    private TextView tvAbout, tvItem, tvLine;
    private DatabaseAdapter dbAdapter;

    /**
     * Returns true at once when fine location is already granted. Otherwise it starts the system
     * request tagged with codeLocation and returns false, and the caller must wait for
     * onRequestPermissionsResult. Both rationale branches send the same request.
     */
    public boolean checkLocationPermission(int codeLocation) {
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.ACCESS_FINE_LOCATION)) {
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},
                        codeLocation);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},
                        codeLocation);
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * Reports true only when the device declares both an accelerometer and a compass; any
     * exception while querying the package manager yields false.
     */
    private boolean getHasSupportSensor() {
        boolean hasSensors = false;
        try {
            boolean hasAccelerometer = this.getPackageManager()
                    .hasSystemFeature(PackageManager.FEATURE_SENSOR_ACCELEROMETER);
            boolean hasCompass = this.getPackageManager()
                    .hasSystemFeature(PackageManager.FEATURE_SENSOR_COMPASS);

            if (hasAccelerometer && hasCompass) {
                hasSensors = true;
            }
        } catch (Exception ignored) {
        }
        return hasSensors;
    }

    /**
     * Order matters here: preferences are opened before startCount reads them at the end, and the
     * history list is loaded before its count decides whether the history block is shown.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // This preferences file stores the launch "counter" and the "IS_RATE" flag that stops
        // further rating prompts.
        sharedPreferences = getSharedPreferences("RATE_APP_ENYOING", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();

        // The ad request is built and loaded once per activity creation; onPause, onResume and
        // onDestroy later forward lifecycle calls to the same view.
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        llStreetView = findViewById(R.id.ll_street_view);
        llFindRoute = findViewById(R.id.ll_find_route);
        llDrivingDirections = findViewById(R.id.ll_driving_directions);
        llCoordinate = findViewById(R.id.ll_find_coordinate);
        llFindLocation = findViewById(R.id.ll_find_location);
        llNearby = findViewById(R.id.ll_nearby);
        llStreetView.setOnClickListener(this);
        llFindRoute.setOnClickListener(this);
        llDrivingDirections.setOnClickListener(this);
        llCoordinate.setOnClickListener(this);
        llFindLocation.setOnClickListener(this);
        llNearby.setOnClickListener(this);

        recyclerHistory = findViewById(R.id.recycler_view_history);
        recyclerHistory.setHasFixedSize(true);
        recyclerHistory.setLayoutManager(new LinearLayoutManager(this));

        imgViewHistory = findViewById(R.id.img_view_history_list);
        dbAdapter = new DatabaseAdapter(this);
        imgViewHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, HistoryActivity.class);
                startActivity(intent);
            }
        });

        // The adapter below is given this same list instance, so clearing or changing it in place
        // is what the RecyclerView displays after a notify call.
        histories = dbAdapter.getListLimitHistory();
        imgDeleteHistory = findViewById(R.id.img_clear);
        tvItem = findViewById(R.id.tv_item);
        tvLine = findViewById(R.id.tv_hr);
        llHistory = findViewById(R.id.ll_history);

        // With no entries the history block and its divider are hidden and the label reads "(0)";
        // with, say, 3 entries both are shown and the label reads "(3)".
        int itemCount = histories.size();
        if (itemCount == 0) {
            llHistory.setVisibility(View.GONE);
            tvLine.setVisibility(View.GONE);
            tvItem.setText("(" + 0 + ")");
        } else {
            llHistory.setVisibility(View.VISIBLE);
            tvLine.setVisibility(View.VISIBLE);
            tvItem.setText("(" + itemCount + ")");
        }

        // The listener uses historyAdapter, which is assigned a few lines later; a tap can only
        // arrive after onCreate returns, so the adapter exists by then.
        imgDeleteHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any return value of -1 or more from deleteAll counts as success; on a smaller
                // value the list and views are left untouched.
                if (dbAdapter.deleteAll() > -1) {
                    // Clearing in place keeps the adapter and the list pointing at the same
                    // object, so notifyDataSetChanged is enough to show an empty list.
                    histories.clear();
                    historyAdapter.notifyDataSetChanged();
                    tvItem.setText("(0)");
                    tvLine.setVisibility(View.GONE);
                    llHistory.setVisibility(View.GONE);
                }
            }
        });
        historyAdapter = new HistoryAdapter(this, histories);
        recyclerHistory.setAdapter(historyAdapter);

        // Taps are detected by a touch listener rather than per-row click handlers, and the
        // position is used to index the shared histories list.
        recyclerHistory.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                String name = histories.get(position).getName();
                // Entries with a null or empty name do nothing, since there is no destination to
                // navigate to.
                if (name == null || name.equals("")) {
                    return;
                }
                // The entry name goes directly after "q=" in a navigation URI, and the intent is
                // limited to the Google Maps package.
                Uri gmmIntentUri = Uri.parse("google.navigation:q=" + name);
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                mapIntent.setPackage("com.google.android.apps.maps");
                // If that package cannot handle the intent, resolveActivity returns null and the
                // tap is silently ignored, avoiding an ActivityNotFoundException.
                if (mapIntent.resolveActivity(getPackageManager()) != null) {
                    startActivity(mapIntent);
                }
            }
        }));

        tvAbout = findViewById(R.id.tv_about_us);

        startCount();
    }

    /**
     * Opens the store page for appPackageName through the market scheme, falling back to the web
     * store URL when no app handles that scheme.
     */
    private void lauchStore(Context context, String appPackageName) {
        Uri uri = Uri.parse("market://details?id=" + appPackageName);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }


    /**
     * Plain alert dialog with Rate and Cancel buttons; Rate opens this app's store page and Cancel
     * just closes the dialog, and nothing is written to preferences.
     */
    private void rateApp(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.rating));
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_rate_us, null);
        builder.setView(view);
        builder.setPositiveButton("Rate", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                // NO_HISTORY keeps the store screen off the back stack, and NEW_DOCUMENT together
                // with MULTIPLE_TASK opens it as its own task.
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName())));
                }
            }
        });
        builder.setNegativeButton("Cancel", null);
        builder.create().show();
    }

    /**
     * Builds the smiley dialog shown by startCount. The selection listener, the "ask" button and
     * the "remind" button all share the alertDialog created before them, and the first two set
     * IS_RATE so startCount never prompts again.
     */
    private void ratingUS(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_enjoying_rate, null);

        SmileRating smileRating = view.findViewById(R.id.smile_rating);
        builder.setView(view);

        // The dialog is created before the listeners are set because every listener needs this
        // reference to dismiss it.
        final AlertDialog alertDialog = builder.create();

        smileRating.setOnSmileySelectionListener(new SmileRating.OnSmileySelectionListener() {
            @Override
            public void onSmileySelected(int level, boolean reselected) {
                // Levels 3 and 4 open the store page for this app, with the web URL as fallback.
                // Levels 0 to 2 open an email chooser with a feedback subject and the app name and
                // version in the body.
                switch (level) {
                    case 4: {
                        Uri uri = Uri.parse("market://details?id=" + getPackageName());
                        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                        try {
                            startActivity(goToMarket);
                        } catch (ActivityNotFoundException e) {
                            startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                        }
                        break;
                    }
                    case 3: {
                        Uri uri = Uri.parse("market://details?id=" + getPackageName());
                        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                        try {
                            startActivity(goToMarket);
                        } catch (ActivityNotFoundException e) {
                            startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                        }
                        break;
                    }
                    case 2: {
                        Intent email = new Intent(Intent.ACTION_SEND);
                        email.setType("message/rfc822");
                        email.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
                        email.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.send_feedback));
                        email.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.app_name) + "\n" + getString(R.string.version) + "1.5.5" + "\n\n");
                        try {
                            // If no app can take the email, the user sees a toast instead of a
                            // crash, and the dialog is still dismissed and marked as rated
                            // afterwards.
                            startActivity(Intent.createChooser(email, getString(R.string.send_email)));
                        } catch (ActivityNotFoundException ex) {
                            Toast.makeText(context, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    }
                    case 1: {
                        Intent email = new Intent(Intent.ACTION_SEND);
                        email.setType("message/rfc822");
                        email.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
                        email.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.send_feedback));
                        email.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.app_name) + "\n" + getString(R.string.version) + "1.5.5" + "\n\n");
                        try {
                            startActivity(Intent.createChooser(email, getString(R.string.send_email)));
                        } catch (ActivityNotFoundException ex) {
                            Toast.makeText(context, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    }
                    case 0: {
                        Intent email = new Intent(Intent.ACTION_SEND);
                        email.setType("message/rfc822");
                        email.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
                        email.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.send_feedback));
                        email.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.app_name) + "\n" + getString(R.string.version) + "1.5.5" + "\n\n");
                        try {
                            startActivity(Intent.createChooser(email, getString(R.string.send_email)));
                        } catch (ActivityNotFoundException ex) {
                            Toast.makeText(context, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    }
                    // Any level outside 0 to 4 returns before dismissing, so the dialog stays open
                    // and IS_RATE is not written.
                    default:
                        return;
                }
                // Reached for every handled level: the dialog closes and IS_RATE is saved, so
                // startCount will not show it again.
                alertDialog.dismiss();
                editor.putBoolean("IS_RATE", true);
                editor.commit();
            }
        });

        // This button closes the dialog and sets IS_RATE without rating, which also suppresses all
        // later prompts.
        TextView btnAsk = view.findViewById(R.id.btn_ask);
        btnAsk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                editor.putBoolean("IS_RATE", true);
                editor.commit();
            }
        });

        // This button only dismisses; IS_RATE stays false, so the dialog comes back on the next
        // qualifying launch.
        TextView btnRemindMe = view.findViewById(R.id.btn_remid);
        btnRemindMe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Called once per onCreate. It reads the stored counter, adds one, and stores the new value,
     * or 0 once the new value reaches 12. The stored value therefore cycles 0 to 11 and totalCount
     * cycles 1 to 12. For example, stored 1 gives totalCount 2, and stored 11 gives 12 and writes
     * 0.
     */
    private void startCount() {
        totalCount = sharedPreferences.getInt("counter", 0);
        // A stored value above 12 skips the increment and the write, so totalCount keeps the
        // stored value.
        if (totalCount <= 12) {
            totalCount++;
            if (totalCount > 11) {
                editor.putInt("counter", 0);
            } else {
                editor.putInt("counter", totalCount);
            }
            editor.commit();
        }
        // The prompt appears on launches 2, 5 and 9 of each twelve-launch cycle, and only while
        // IS_RATE is unset.
        if ((totalCount == 2 || totalCount == 5 || totalCount == 9) && (!sharedPreferences.getBoolean("IS_RATE", false))) {
            ratingUS(this);
        }
    }

    /**
     * Most cases pick an intent and break to the shared startActivity at the end. The compass case
     * and the default case return early, so startActivity never receives null. The find-location
     * case launches its own screen.
     */
    @Override
    public void onClick(View view) {
        Intent intent = null;
        switch (view.getId()) {
            case R.id.ll_street_view:
                intent = new Intent(this, AboutUsActivity.class);
                break;
            case R.id.ll_find_route:
                flagAds = 1;
                intent = new Intent(this, MapsCompassActivity.class);
                break;
            case R.id.ll_driving_directions:
                // The compass screen opens only when getHasSupportSensor finds both sensors;
                // otherwise the user gets a toast and nothing starts.
                if (getHasSupportSensor()) {

                    flagAds = 3;
                    intent = new Intent(this, CompassActivity.class);
                } else {
                    Toast.makeText(getApplicationContext(), "Your phone doesn't support compass", Toast.LENGTH_LONG).show();
                    return;
                }

                break;
            case R.id.ll_find_coordinate:
                flagAds = 2;
                intent = new Intent(this, AreaMapsActivity.class);
                break;
            // Opened for result with code 203, the same code used after the location permission is
            // granted for request 101.
            case R.id.ll_find_location:
                flagAds = 0;
                Intent intentMap4d = new Intent(this, Map4DistanceMapActivity.class);
                startActivityForResult(intentMap4d, 203);
                return;
            case R.id.ll_nearby:
                intent = new Intent(this, TypeNearbyGoogleActivity.class);
                break;
            // Clicks from any view other than the six tiles are ignored.
            default:
                return;
        }
        startActivity(intent);
    }


    /**
     * The three lifecycle overrides pass pause, resume and destroy on to the banner, each guarded
     * by a null check on mAdView.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mAdView != null) {
            mAdView.destroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mAdView != null) {
            mAdView.pause();
        }
    }

    /**
     * Counts whether the "grant permission" explanation dialog has already been shown. It is
     * shared by all three request codes and is not saved, so a new activity instance starts again
     * at 0.
     */
    int times = 0;

    /**
     * For each code, a grant is checked again with checkSelfPermission before the matching screen
     * opens. A denial always shows a toast, and only the first denial in this instance also shows
     * the dialog.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_LOCATION1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // Re-checks the live permission state instead of relying only on grantResults
                    // before launching the screen for result 203.
                    if (ContextCompat.checkSelfPermission(MainActivity.this,
                            android.Manifest.permission.ACCESS_FINE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED) {
                        Intent intent1 = new Intent(this, Map4DistanceMapActivity.class);
                        startActivityForResult(intent1, 203);
                    }
                } else {
                    Toast.makeText(this, "permission denied", Toast.LENGTH_LONG).show();
                    // The Continue button repeats the request with the same code, so its answer
                    // comes back through this method. After times becomes 1, later denials under
                    // any code show only the toast.
                    if (times == 0) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setTitle(getString(R.string.grant_permission));
                        builder.setMessage(getString(R.string.grant_body_location));

                        builder.setPositiveButton(getString(R.string.acontinue), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ActivityCompat.requestPermissions(MainActivity.this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, MY_PERMISSIONS_REQUEST_LOCATION1);
                            }
                        });
                        builder.setNegativeButton(getString(R.string.cancel), null);
                        AlertDialog alertDialog = builder.create();
                        alertDialog.show();
                        times = 1;
                    }
                }
                return;
            }
            // A grant for request 100 opens FindCoordinateActivity, one for 101 opens
            // Map4DistanceMapActivity for result 203, and one for 102 opens TypeNearbyGoogleActivity.
            // Any other code is ignored.
            case MY_PERMISSIONS_REQUEST_LOCATION: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    if (ContextCompat.checkSelfPermission(MainActivity.this,
                            android.Manifest.permission.ACCESS_FINE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED) {
                        Intent intent = new Intent(this, FindCoordinateActivity.class);
                        startActivity(intent);
                    }
                } else {
                    Toast.makeText(this, "permission denied", Toast.LENGTH_LONG).show();
                    if (times == 0) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setTitle(getString(R.string.grant_permission));
                        builder.setMessage(getString(R.string.grant_body_location));

                        builder.setPositiveButton(getString(R.string.acontinue), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ActivityCompat.requestPermissions(MainActivity.this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, MY_PERMISSIONS_REQUEST_LOCATION);
                            }
                        });
                        builder.setNegativeButton(getString(R.string.cancel), null);
                        AlertDialog alertDialog = builder.create();
                        alertDialog.show();
                        times = 1;
                    }
                }
                return;
            }
            // The last case has no return, but no code follows the switch, so control simply
            // leaves the method.
            case MY_PERMISSIONS_REQUEST_LOCATION2: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (ContextCompat.checkSelfPermission(MainActivity.this,
                            android.Manifest.permission.ACCESS_FINE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED) {
                        Intent intent = new Intent(this, TypeNearbyGoogleActivity.class);
                        startActivity(intent);
                    }
                } else {
                    Toast.makeText(this, "permission denied", Toast.LENGTH_LONG).show();
                    if (times == 0) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setTitle(getString(R.string.grant_permission));
                        builder.setMessage(getString(R.string.grant_body_location));
                        builder.setPositiveButton(getString(R.string.acontinue), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ActivityCompat.requestPermissions(MainActivity.this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, MY_PERMISSIONS_REQUEST_LOCATION2);
                            }
                        });
                        builder.setNegativeButton(getString(R.string.cancel), null);
                        AlertDialog alertDialog = builder.create();
                        alertDialog.show();
                        times = 1;
                    }
                }
            }
        }
    }

    /**
     * Set by the first Back press and cleared by a delayed runnable; only a second press while it
     * is still true lets the activity close.
     */
    boolean doubleBackToExitPressedOnce = false;

    /**
     * The first press shows a hint and starts a 2000 ms window, and a second press inside that
     * window calls the default Back handling.
     */
    @Override
    public void onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
        }
        else {
            this.doubleBackToExitPressedOnce = true;
            Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
            // The Handler is created on the UI thread, so the reset runs there after 2000 ms and
            // reopens the need for two presses.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);
        }
    }
}
