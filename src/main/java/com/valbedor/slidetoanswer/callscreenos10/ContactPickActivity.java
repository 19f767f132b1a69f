/*
 * Shows the contact-picking fragment in a layout that also holds a banner slot. When Preferences
 * holds no payload, a stored flag is flipped on each launch so that launches alternate between an
 * AdMob banner and a Facebook banner. Once either banner loads, the placeholder text is hidden and
 * the banner is padded. When a payload is stored, both ad views are hidden instead.
 */
package com.valbedor.slidetoanswer.callscreenos10;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.valbedor.slidetoanswer.callscreenos10.fragments.Fragment_contact_pick;
import com.valbedor.slidetoanswer.callscreenos10.util.Preferences;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

public class ContactPickActivity extends AppCompatActivity
{

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact_pick);

		// The fragment goes into content_frame before any ad work, so the picker appears whichever
		// ad branch runs below.
		getFragmentManager().beginTransaction().replace(R.id.content_frame, new Fragment_contact_pick()).commit();

		MobileAds.initialize(getApplicationContext(), getString(R.string.app_id_admob));

		final AdView mAdView = (AdView)  findViewById(R.id.adView);
		final LinearLayout adContainer = (LinearLayout) findViewById(R.id.banner_container);
		final TextView txtAdText=(TextView) findViewById(R.id.txtAdText) ;

		if (Preferences.getPayload(getApplicationContext()) == null)
		{
			// The stored flag picks the network for this launch and is then inverted. False leads
			// to AdMob and stores true, so the next launch takes the Facebook branch, which stores
			// false again.
			if (!Preferences.isBannerIsAdmob(getApplicationContext())) {
				/* show admob banner ads */
				Preferences.setBannerAdmob(getApplicationContext(), true);
				AdRequest adRequest = new AdRequest.Builder().addTestDevice(getString(R.string.test_device_id_admob)).build();

				mAdView.loadAd(adRequest);

				mAdView.setAdListener(new AdListener(){

					@Override
					public void onAdLoaded() {
						super.onAdLoaded();
					mAdView.setVisibility(View.VISIBLE);
					txtAdText.setVisibility(View.GONE);
						mAdView.setPadding(5, 5, 5, 5);
					}
				});


			}
			else {
				/* show facebook banner ads */
				AdSettings.addTestDevice(getString(R.string.test_device_id_fb));
				Preferences.setBannerAdmob(getApplicationContext(), false);
				com.facebook.ads.AdView fbAdView = new com.facebook.ads.AdView(this, getString(R.string.banner_facebook), AdSize.BANNER_HEIGHT_50);
				// The Facebook view is built in code and added to banner_container, whereas the
				// AdMob view already exists in the layout.
				adContainer.addView(fbAdView);
				fbAdView.loadAd();
				fbAdView.setAdListener(new AbstractAdListener(){

					@Override
					public void onAdLoaded(Ad ad) {
						super.onAdLoaded(ad);
							txtAdText.setVisibility(View.GONE);
							adContainer.setPadding(5, 5, 5, 5);
					}
				});
			}
		}else{
			mAdView.setVisibility(View.GONE);
			adContainer.setVisibility(View.GONE);
		}
	}

}
