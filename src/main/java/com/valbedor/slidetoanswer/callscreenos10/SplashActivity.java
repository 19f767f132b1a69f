/*
 * Splash screen that runs fullscreen, fetches remote config, stores the values it returns, checks
 * in-app purchases and then opens MainActivity. When a network is present, onCreate calls
 * getRemoteData. A successful fetch saves five remote strings through setLinks and starts billing
 * in CheckPurchse. The billing callback records whether any product in RemoveAdsActivity.Products
 * is owned, syncs the stored payload and calls navigateToMain. A failed fetch still moves on when
 * ad links from an earlier run are stored; otherwise it shows an error with a retry button that
 * repeats the same steps. navigateToMain waits one second, then passes isPurchsed to MainActivity
 * and finishes.
 */
package com.valbedor.slidetoanswer.callscreenos10;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.google.firebase.FirebaseApp;

import com.valbedor.slidetoanswer.callscreenos10.util.AllData;
import com.valbedor.slidetoanswer.callscreenos10.util.Preferences;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.button.MaterialButton;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

public class SplashActivity extends AppCompatActivity {
    /**
     * Created in CheckPurchse and read back inside its own callback.
     */
    private BillingProcessor mBillingProcessor;
    private ProgressBar splashProgress;
    private TextView txtSplashProgress;
    private MaterialButton btnRetry;
    private FirebaseRemoteConfig mFirebaseRemoteConfig;
    /**
     * Boxed flag that starts false and is only ever set to true, in onBillingInitialized. Its
     * value at navigation time goes to MainActivity as the "isPurchsed" extra.
     */
    private Boolean isPurchsed = false;
    /**
     * Hides the status and navigation bars and lays content out behind them. STICKY lets a swipe
     * reveal the bars only briefly.
     */
    private static final int IMMERSIVE_FULLSCREEN = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    /**
     * A billing error goes straight on to MainActivity. onBillingInitialized navigates only when
     * isInitialized() returns true, after syncing the stored payload.
     */
    private void CheckPurchse() {
        // AllData.getKey() supplies the key the billing library is built with; the handler below
        // receives its callbacks.
        mBillingProcessor = new BillingProcessor(getApplicationContext(), AllData.getKey(), new BillingProcessor.IBillingHandler() {
            @Override
            public void onProductPurchased(String productId, com.anjlab.android.iab.v3.TransactionDetails details) {
            }

            @Override
            public void onPurchaseHistoryRestored() {
            }

            @Override
            public void onBillingError(int error, Throwable e) {
                // Any billing error still opens MainActivity, with isPurchsed left at its current
                // value.
                navigateToMain();
            }

            @Override
            public void onBillingInitialized() {
                boolean isInitilise = mBillingProcessor.isInitialized();
                if (isInitilise) {
                    // Every listed product is checked. Each owned one sets the flag and stores its
                    // developer payload, so if several are owned, the last one in array order
                    // decides the stored payload.
                    for (String product : RemoveAdsActivity.Products) {
                        if (mBillingProcessor.isPurchased(product)) {
                            isPurchsed = true;
                            com.anjlab.android.iab.v3.TransactionDetails transactionDetails = mBillingProcessor.getPurchaseTransactionDetails(product);
                            if (transactionDetails != null) {
                                Preferences.setPayload(getApplicationContext(), transactionDetails.purchaseInfo.purchaseData.developerPayload);
                            }
                        }
                    }

                    // When nothing is owned, a leftover payload is cleared, so screens that test
                    // getPayload for null go back to showing ads.
                    if (!isPurchsed) {
                        if (Preferences.getPayload(getApplicationContext()) != null) {
                            Preferences.setPayload(getApplicationContext(), null);
                        }
                    }

                    navigateToMain();
                }
            }
        });
    }

    private void StartWithoutPreference() {
        // Updates the status text, then only re-runs the network check in getData.
        setMessageToTextview("setting up remote server data..");
        getData();
    }

    private void getData() {
        // getData makes no request itself; it re-checks connectivity and switches between the
        // progress and retry states.
        if (AllData.HaveNetworkConnection(getApplicationContext())) {
            setMessageToTextview("connecting to server..");
            networkAvailable();
        } else {
            noNetworkConnection("No internet connection! Please connect your device with internet and retry.");
        }
    }

    private void getRemoteData() {
        setMessageToTextview("fetching data from remote server..");
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings.Builder configBuilder = new FirebaseRemoteConfigSettings.Builder();
        configBuilder.setDeveloperModeEnabled(false);
        FirebaseRemoteConfigSettings configSettings = configBuilder.build();
        mFirebaseRemoteConfig.setConfigSettings(configSettings);
        // The value is in seconds: 43200 s is 12 hours. A fetch within that window of the last
        // successful one is served from the cache.
        long cacheExpiration = 43200;
        // Passing the activity ties the listener to its lifecycle, so the callback is dropped once
        // the activity stops.
        mFirebaseRemoteConfig.fetch(cacheExpiration).addOnCompleteListener(this, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                if (task.isSuccessful()) {
                    // Fetched values must be activated before the getString calls below can see
                    // them.
                    mFirebaseRemoteConfig.activateFetched();
                    setLinks(
                            mFirebaseRemoteConfig.getString("ADRes"),
                            mFirebaseRemoteConfig.getString("ADWebService"),
                            mFirebaseRemoteConfig.getString("ValbeDorCallScreenThemeRes"),
                            mFirebaseRemoteConfig.getString("ValbeDorCallScreenThemeWebService"),
                            mFirebaseRemoteConfig.getString("Tocken")
                    );
                    CheckPurchse();
                } else {
                    // Both ad links must have been stored by an earlier successful run for the
                    // splash to proceed offline from the server; otherwise the error and retry
                    // button appear.
                    if (Preferences.getADWebService(getApplicationContext()) != null && Preferences.getADRes(getApplicationContext()) != null) {
                        StartWithoutPreference();
                        navigateToMain();
                    } else {
                        noNetworkConnection("Connectivity issue with server please try again after some time");
                    }
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Firebase is initialized before the messaging and remote-config singletons are used.
        FirebaseApp.initializeApp(getApplicationContext());
        // Subscribes to a messaging topic named by the app_name_short resource.
        FirebaseMessaging.getInstance().subscribeToTopic(getString(R.string.app_name_short));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Immersive fullscreen, re-applied whenever the system bars come back
            getWindow().getDecorView().setSystemUiVisibility(IMMERSIVE_FULLSCREEN);
            final View decorView = getWindow().getDecorView();
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    // A cleared FULLSCREEN bit means the bars were shown again, so the full
                    // immersive flag set is reapplied.
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        decorView.setSystemUiVisibility(IMMERSIVE_FULLSCREEN);
                    }
                }
            });
        }

        // FLAG_FULLSCREEN is set on every API level, including below KitKat, where the immersive
        // flags above are skipped.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);

        splashProgress = findViewById(R.id.splash_progress);
        txtSplashProgress = findViewById(R.id.txt_splash_progress);
        btnRetry = findViewById(R.id.btn_retry);

        // The fetch only starts when a network is detected; networkAvailable shows the spinner and
        // hides retry.
        if (AllData.HaveNetworkConnection(getApplicationContext())) {
            getRemoteData();
            networkAvailable();
        } else {
            noNetworkConnection("No internet connection! Please connect your device with internet and retry.");
        }

        // Retry repeats the startup path; each tap with a network starts another fetch.
        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AllData.HaveNetworkConnection(getApplicationContext())) {
                    getRemoteData();
                    networkAvailable();
                } else {
                    noNetworkConnection("No internet connection! Please connect your device with internet and retry.");
                }
            }
        });


    }

    private void navigateToMain() {
        setMessageToTextview("starting application..");
        // The Handler is created on the main thread here, so the runnable runs on the UI thread
        // after 1000 ms.
        new Handler().postDelayed(new Runnable() {

            public void run() {

                // isPurchsed is read when the runnable runs, one second after scheduling. finish()
                // removes the splash so back does not return to it.
                startActivity(new Intent(getApplicationContext(), MainActivity.class).putExtra("isPurchsed", isPurchsed));
                finish();
            }

        }, 1000L);
    }

    private void networkAvailable() {
        splashProgress.setVisibility(View.VISIBLE);
        btnRetry.setVisibility(View.GONE);
    }

    private void noNetworkConnection(String text) {
        splashProgress.setVisibility(View.GONE);
        txtSplashProgress.setText(text);
        btnRetry.setVisibility(View.VISIBLE);
    }

    /**
     * Stores the ad links as given and appends the theme folder to both theme links, then calls
     * getData to refresh the network state.
     */
    private void setLinks(String adres, String adwebservice, String themeres, String themewebservice, String tocken) {
        setMessageToTextview("setting up remote server data..");
        Preferences.setADRes(getApplicationContext(), adres);
        Preferences.setADWebService(getApplicationContext(), adwebservice);
        // No separator is added, so "base/" becomes "base/call_theme_valbedor/". The remote value
        // must end with its own slash.
        Preferences.setValbeDorCallThemeRes(getApplicationContext(), themeres + "call_theme_valbedor" + "/");
        Preferences.setValbeDorCallThemeWebService(getApplicationContext(), themewebservice + "call_theme_valbedor" + "/");
        Preferences.setTocken(getApplicationContext(), tocken);
        getData();
    }

    private void setMessageToTextview(String message) {
        txtSplashProgress.setText(message);
    }
}
