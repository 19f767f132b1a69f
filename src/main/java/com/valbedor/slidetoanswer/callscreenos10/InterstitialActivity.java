/*
 * Full-screen detail page for one promoted app or theme, built entirely from the intent extras set
 * by the screen that opened it. The isAd extra selects two things: which Preferences base URL is
 * put in front of the banner and logo file names, and how the install button behaves. For an ad,
 * the button first reports a click for AdID to the ad server and opens the store listing only when
 * a response arrives. For a theme, it opens the listing at once. Opening the listing tries the
 * store app's market scheme first and falls back to the web page when no app handles it.
 */
package com.valbedor.slidetoanswer.callscreenos10;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import com.valbedor.slidetoanswer.callscreenos10.gs.Ad;
import com.valbedor.slidetoanswer.callscreenos10.util.ApiClientAds;
import com.valbedor.slidetoanswer.callscreenos10.util.ApiInterface;
import com.valbedor.slidetoanswer.callscreenos10.util.Preferences;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

public class InterstitialActivity extends AppCompatActivity {

    /**
     * Overwritten from the isAd extra in onCreate and read again by the install button's click
     * handler.
     */
    private Boolean isAd = true;        // true = ad, false = theme

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, otherwise the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        setContentView(R.layout.activity_interstitial);
        ImageView bannerApp = (ImageView) findViewById(R.id.banner_app);
        ImageView logo = (ImageView) findViewById(R.id.img_logo);
        TextView title = (TextView) findViewById(R.id.txt_title);
        TextView disc = (TextView) findViewById(R.id.txtDisc);
        TextView rate = (TextView) findViewById(R.id.txtRate);
        TextView txtDownload = (TextView) findViewById(R.id.downloadCount);
        FloatingActionButton btnInstall = (FloatingActionButton) findViewById(R.id.btnInstall);
        RatingBar ratingBar = (RatingBar) findViewById(R.id.ratingBar);
        final TextView txt_description_short = (TextView) findViewById(R.id.adsByAppodesk);

        final Context context = getApplicationContext();

        // whether this screen shows an ad or a theme
        isAd = getIntent().getBooleanExtra("isAd", true);

        txt_description_short.setMovementMethod(LinkMovementMethod.getInstance());
        txt_description_short.setText(Html.fromHtml(getResources().getString(R.string.link)));
        txt_description_short.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.ads-publisher.example/privacy-policy.html"));
                startActivity(browse);
            }
        });

        // displaying details of Ad

        if (isAd) {     // checking Ads type
            // Each image URL is the ad resource base followed by the file name from the extra.
            // Glide shows the default drawable while loading and if loading fails.
            Glide.with(context).load(Preferences.getADRes(context) + getIntent().getStringExtra("AdBigBanner")).apply(new RequestOptions()
                    .placeholder(R.drawable.default_promo).error(R.drawable.default_promo)).into(bannerApp);      // loading banner from server
            Glide.with(context).load(Preferences.getADRes(context) + getIntent().getStringExtra("AdLogo")).apply(new RequestOptions()
                    .placeholder(R.drawable.default_icon).error(R.drawable.default_icon)).into(logo);      // loading icon from server
        } else {        // theme

            // Themes use a different base URL but the same placeholders.
            Glide.with(context).load(Preferences.getValbeDorCallThemeRes(context) + getIntent().getStringExtra("AdBigBanner")).apply(new RequestOptions()
                    .placeholder(R.drawable.default_promo).error(R.drawable.default_promo)).into(bannerApp);      // loading banner from server
            Glide.with(context).load(Preferences.getValbeDorCallThemeRes(context) + getIntent().getStringExtra("AdLogo")).apply(new RequestOptions()
                    .placeholder(R.drawable.default_icon).error(R.drawable.default_icon)).into(logo);      // loading icon from server
        }
        title.setText(getIntent().getStringExtra("AdTitle"));
        disc.setText(getIntent().getStringExtra("AdDisc"));
        // The rating text is wrapped in parentheses, so "4.5" is shown as "(4.5)".
        rate.setText("(" + getIntent().getStringExtra("AdRate") + ")");
        txtDownload.setText(getIntent().getStringExtra("AdDownloadCount"));

        // AdRate must be a numeric string: "4.5" fills four and a half stars, while a missing or
        // non-numeric value makes Float.parseFloat throw.
        ratingBar.setRating(Float.parseFloat(getIntent().getStringExtra("AdRate")));


        btnInstall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isAd) {         // check ads type
                    // Not cancellable, so the user waits until either callback dismisses the
                    // dialog.
                    final ProgressDialog progressDialog = new ProgressDialog(InterstitialActivity.this);
                    progressDialog.setMessage("Loading...");
                    progressDialog.setCancelable(false);
                    progressDialog.show();

                    // UpDate Ads Click To server on this point
                    ApiClientAds.getAdClient(getApplicationContext()).create(ApiInterface.class)
                            .setCount(Preferences.getTocken(getApplicationContext()), String.valueOf(getIntent().getIntExtra("AdID", 0)))     // sending ads Id, to increase Click
                            .enqueue(new Callback<Ad>() {
                                @Override
                                public void onFailure(Call<Ad> call, Throwable t) {
                                    // On a network failure the dialog is closed and the store
                                    // listing is not opened.
                                    if (progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                }

                                @Override
                                public void onResponse(Call<Ad> call, Response<Ad> response) {

                                    // Runs for any HTTP response, including error codes, because
                                    // the response is not checked before the store is opened.
                                    try {
                                        // open your app in play store
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getIntent().getStringExtra("AdLink"))));
                                    } catch (android.content.ActivityNotFoundException anfe) {
                                        // if play store is unavailable or user has disabled it, open in web
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getIntent().getStringExtra("AdLink"))));

                                    }
                                    // The dialog is dismissed after the store activity has been
                                    // started.
                                    if (progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                }
                            });
                } else {            // if theme
                    try {
                        // Themes skip the click-count request and go straight to the store listing
                        // with the same fallback.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getIntent().getStringExtra("AdLink"))));     // directly open in play store
                    } catch (android.content.ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getIntent().getStringExtra("AdLink"))));

                    }
                }
            }
        });

    }
}
