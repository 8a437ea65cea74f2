/*
 * Builds the fourth tab: a version label, an underlined privacy policy link and four rows. onClick
 * sends taps on those rows to a rate dialog, a share chooser, an about dialog and a feedback
 * e-mail chooser. Each helper builds its own intent or dialog at tap time, and the fragment keeps
 * no state beyond its views.
 */
package com.directions.mapsdrivingdirections.fragments;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import androidx.core.content.ContextCompat;

import com.directions.mapsdrivingdirections.R;

public class FragmentTab4 extends Fragment implements View.OnClickListener{

    private LinearLayout llRate,llShare,llAbout,llFeedback;
    private TextView tvVersion,tvPrivacyPolicy;

    /**
     * Opens the market: link for the given package and falls back to the web store URL when no
     * activity handles it. An exception from the fallback reaches the caller.
     */
    private void lauchStore(Context context,String package_name) {
        Uri uri = Uri.parse("market://details?id=" +package_name);
        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(myAppLinkToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + package_name)));
        }
    }

    /**
     * The dialog is shown before the close button is looked up, and the listener dismisses that
     * same final dialog instance.
     */
    private void aboutUs(Context context){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.about_us));
        // Inflated with a null root because AlertDialog supplies the parent when it sets the view.
        final View v = LayoutInflater.from(context).inflate(R.layout.dialog_about_us, null);
        builder.setView(v);
        final AlertDialog dialog = builder.create();
        dialog.show();
        Button btnClose=v.findViewById(R.id.btn_close);
        TextView tvVersion=v.findViewById(R.id.tv_version);
        ImageView img_mail=v.findViewById(R.id.img_email);
        img_mail.setColorFilter(ContextCompat.getColor(context, R.color.black));
        // The version is a literal here and again in onCreateView, so both must change together.
        String version="1.5.1";
        tvVersion.setText("Version:"+version);
        btnClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    private void rateApp(final Context context){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.rating));
        View v =
                LayoutInflater.from(context).inflate(R.layout.dialog_rate_us, null);
        builder.setView(v);
        // Rate opens this app's store page, using the package name of the given context.
        builder.setPositiveButton("Rate", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                // NO_HISTORY keeps the store activity out of the back stack once the user leaves
                // it. NEW_DOCUMENT together with MULTIPLE_TASK opens it in a new task each time.
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    // If no store app handles the market: link, the web URL for the same package
                    // is opened instead.
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName())));
                }
            }
        });
        // A null listener on Cancel just closes the dialog.
        builder.setNegativeButton("Cancel", null);
        builder.create().show();
    }

    /**
     * Builds a plain-text share with the app name as subject and a store web link to this package
     * as text. Any exception while starting the chooser is ignored.
     */
    private void shareApp() {
        try {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
            sendIntent.putExtra(Intent.EXTRA_TEXT,"\n" + "Let me recommend you this application" + "\n\n" +
                    "https://play.google.com/store/apps/details?id="+getActivity().getPackageName() + "\n\n");
            startActivity(Intent.createChooser(sendIntent,"Share Via"));
        }catch (Exception ex){
        }
    }

    private void sendFeedback() {
        // ACTION_SENDTO with a mailto URI limits the chooser to apps that handle e-mail, with
        // subject and body filled in.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto", "feedback@mail.example", null));
        intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback for " + getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_TEXT, "Hi Dev,\n I have some errors...\n");
        startActivity(Intent.createChooser(intent, "Send email..."));
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.tab4,container,false);
        tvVersion = v.findViewById(R.id.tv_version);
        tvVersion.setText(getString(R.string.version)+"1.5.1");
        tvPrivacyPolicy = v.findViewById(R.id.tv_privacy_policy);
        SpannableString spannableString=new SpannableString("Privacy Policy");
        // The underline spans the whole text, from 0 to its length, with no span flags.
        spannableString.setSpan(new UnderlineSpan(),0,spannableString.length(),0);
        tvPrivacyPolicy.setText(spannableString);
        tvPrivacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The link opens in whatever app handles a view of that web address.
                Intent myWebLink = new Intent(android.content.Intent.ACTION_VIEW);
                myWebLink.setData(Uri.parse("https://privacy.example/privacy-policy/"));
                startActivity(myWebLink);
            }
        });
        llRate = v.findViewById(R.id.ll_rate);
        llShare = v.findViewById(R.id.ll_share);
        llAbout = v.findViewById(R.id.ll_about_us);
        llFeedback = v.findViewById(R.id.ll_feedback);
        llRate.setOnClickListener(this);
        llShare.setOnClickListener(this);
        llAbout.setOnClickListener(this);
        llFeedback.setOnClickListener(this);
        return v;
    }

    @Override
    public void onClick(View view) {
        // Ids other than the four rows fall through with no action.
        switch (view.getId()){
            case R.id.ll_rate:
                rateApp(getActivity());
                break;
            case R.id.ll_share:
                shareApp();
                break;
            case R.id.ll_about_us:
                aboutUs(getActivity());
                break;
            case R.id.ll_feedback:
                sendFeedback();
                break;
        }
    }
}
