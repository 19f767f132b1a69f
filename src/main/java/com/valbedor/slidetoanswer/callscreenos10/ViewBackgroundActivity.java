/*
 * Previews a background image and saves it as the chosen one. An "ImageID" int extra selects a
 * drawable; without it, the preview loads a temporary file under the app's files directory. Done
 * writes the choice to AllData.MAIN_PREFS and opens MessageActivity. Cancel, home and back just
 * finish.
 */
package com.valbedor.slidetoanswer.callscreenos10;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import com.valbedor.slidetoanswer.callscreenos10.util.AllData;

import java.io.File;

public class ViewBackgroundActivity extends AppCompatActivity {
    public static final String A2 = "e58461";

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_background);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Background");
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp);
        }

        ImageView imgPreview = (ImageView) findViewById(R.id.img_background_preview);

        if (getIntent().hasExtra("ImageID")) {
            // The default wp_0 is set directly, and any other drawable goes through the Glide
            // loader.
            if (getIntent().getIntExtra("ImageID", R.drawable.wp_0) != R.drawable.wp_0) {
                // skipMemoryCache(false) keeps Glide's memory cache in use, which is also Glide's
                // default.
                Glide.with(getApplicationContext()).load(getIntent().getIntExtra("ImageID", R.drawable.wp_0)).apply(new RequestOptions().skipMemoryCache(false)).into(imgPreview);
            } else {
                imgPreview.setImageResource(getIntent().getIntExtra("ImageID", R.drawable.wp_0));
            }
        } else {
            // With folder name F and file name B, the path is filesDir/.F/B. The leading dot in
            // the folder name makes it a hidden directory.
            String tempFilePath = getFilesDir() + File.separator + "." + AllData.TEMP_FOLDER_NAME + File.separator + AllData.TEMP_BG_FILE_NAME;
            Uri backgroundUri = Uri.fromFile(new File(tempFilePath));
            Glide.with(getApplicationContext()).load(backgroundUri).apply(new RequestOptions().skipMemoryCache(false)).into(imgPreview);
        }


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.bg, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_done) {
            SharedPreferences.Editor editor;
            // The drawable choice stores the id and clears the custom flag. The custom choice only
            // sets the flag to true, leaving any earlier stored id in place; the file itself is
            // not copied here.
            if (getIntent().hasExtra("ImageID")) {
                editor = getSharedPreferences(AllData.MAIN_PREFS, MODE_PRIVATE).edit();
                editor.putInt(AllData.CHOOSE_APP_BACKGROUND, getIntent().getIntExtra("ImageID", R.drawable.wp_0));
                editor.putBoolean(AllData.CHOOSE_CUSTOM_BACKGROUND, false);
            } else {
                editor = getSharedPreferences(AllData.MAIN_PREFS, MODE_PRIVATE).edit();
                editor.putBoolean(AllData.CHOOSE_CUSTOM_BACKGROUND, true);
            }
            // apply() writes to disk asynchronously, but the new values are visible at once to
            // later reads of the same preferences in this process.
            editor.apply();

            // MessageActivity is opened and this screen is finished, so back from there does not
            // return to the preview.
            Intent i = new Intent(getApplicationContext(), MessageActivity.class);
            startActivity(i);
            finish();
            return true;
        }

        if (id == R.id.action_cancel) {
            finish();
            return true;
        }

        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
