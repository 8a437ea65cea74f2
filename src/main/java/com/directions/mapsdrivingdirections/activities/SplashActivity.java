/*
 * Shows the launch screen with a version label and a privacy-policy link, stores a fixed set of
 * preference values, and moves on to MainActivity once fine location permission is held.
 * checkLocationPermission either returns true at once, or starts a request and returns false. A
 * request goes through the explanation dialog in showExplainPermission or directly to the system.
 * The answer arrives in onRequestPermissionsResult, which opens MainActivity on a grant. The same
 * check runs when the screen is created and on each tap of the start button, so a user who
 * declined can try again.
 */
package com.directions.mapsdrivingdirections.activities;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.directions.mapsdrivingdirections.InstertialUtils;
import com.directions.mapsdrivingdirections.MainActivity;
import com.directions.mapsdrivingdirections.R;

public class SplashActivity extends AppCompatActivity {
    /**
     * Both request paths use this code, so onRequestPermissionsResult can match the answer to this
     * request.
     */
    public  static  final int  MY_PERMISSIONS_REQUEST_LOCATION = 99;
    private Button btnStart;

    /**
     * Returns true only when the permission is already granted. Otherwise it starts a request and
     * returns false, so callers must not move on and should wait for the result callback.
     */
    public boolean checkLocationPermission() {
        if (ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            // When the system says a rationale should be shown, the request waits until the user
            // presses continue in the explanation dialog. Cancelling leaves the user on this
            // screen.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                String message =  getResources().getString(R.string.request_grant);
                String[] permissions = { Manifest.permission.ACCESS_FINE_LOCATION };

                showExplainPermission(this,getResources().getString(R.string.grant_permission),message,permissions,MY_PERMISSIONS_REQUEST_LOCATION);
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        MY_PERMISSIONS_REQUEST_LOCATION);
            }
            return false;
        } else {
            return true;
        }
    }

    public void nextMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        // Finishing removes the splash screen from the back stack, so pressing back in
        // MainActivity does not return here.
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_activity);

        InstertialUtils.getShareInstance().init(getApplicationContext());
        TextView tvVerion = findViewById(R.id.tv_version);
        TextView tvPrivacyPolicy = findViewById(R.id.tv_privacy_policy);
        tvVerion.setText(getString(R.string.version)+"1.5.5");
        SpannableString content = new SpannableString(getString(R.string.privacy_policy));
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        tvPrivacyPolicy.setText(content);
        tvPrivacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse("https://privacy-policy.example/policy/"));
                    startActivity(i);
                }catch(Exception e){

                }
            }
        });
        btnStart = findViewById(R.id.btn_start_app);

        // These values are written again on every creation of this screen, so they replace any
        // earlier values under the same keys on each launch.
        SharedPreferences saveCompp = getSharedPreferences("COMPP_PASS", MODE_PRIVATE);
        saveCompp.edit().putBoolean("IS_ON_IN_STORE", true).apply();
        saveCompp.edit().putInt("AD_PRIORITY", 2).apply();
        saveCompp.edit().putInt("TIME_SHOW_BETTWEN_IN_APP", 120).apply();
        saveCompp.edit().putInt("TIME_SHOW_BETTWEN_IN_APP2", 120).apply();
        saveCompp.edit().putString("PACKAGE_NAME_RAPLACE", "com.directions.mapsdrivingdirections").apply();

        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runtime permission requests exist only from API 23 (M). Older versions grant
                // permissions at install time, so they skip the check.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || checkLocationPermission()) {
                    nextMainActivity();
                }
            }
        });
        // The same check runs on creation, so a user who already has the permission goes straight
        // through without tapping start. Otherwise this call triggers the first request.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || checkLocationPermission()) {
            nextMainActivity();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_LOCATION:
                // An empty result array counts as a refusal and shows the toast.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        nextMainActivity();
                    }
                } else {
                    Toast.makeText(this, "denied", Toast.LENGTH_LONG).show();
                }
                // The switch has only this case, so any other request code is ignored.
                return;
        }
    }

    /**
     * Builds a two-button dialog. Only the positive button issues the request, with the
     * permissions and code passed in. The negative button just closes the dialog.
     */
    public void showExplainPermission(Context mContext , String title, String content, final String[] permissions, final int request_code){
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(title);
        builder.setMessage(content);
        builder.setNegativeButton(getResources().getString(R.string.cancel), null);
        builder.setPositiveButton(getResources().getString(R.string.dialog_continue), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //req permission
                ActivityCompat.requestPermissions(SplashActivity.this,permissions, request_code);
            }
        });
        builder.create().show();
    }
}
