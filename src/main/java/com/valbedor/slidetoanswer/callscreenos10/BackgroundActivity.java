package com.valbedor.slidetoanswer.callscreenos10;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.valbedor.slidetoanswer.callscreenos10.adapter.BackgroundImageAdepter;
import com.valbedor.slidetoanswer.callscreenos10.util.AllData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Grid of the bundled wallpapers. A tap previews one in ViewBackgroundActivity; the gallery
 * button copies a picked image to the temp file that ViewBackgroundActivity and OutService read.
 */
public class BackgroundActivity extends AppCompatActivity {
    private static final int REQUEST_CODE_PICK_IMAGE = 1;

    private int[] wallpapers = {R.drawable.wp_0, R.drawable.wp_1, R.drawable.wp_2,
            R.drawable.wp_3, R.drawable.wp_4, R.drawable.wp_5};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_background);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Change background");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp);
        }

        GridView gridView = (GridView) findViewById(R.id.grid_background);
        // The adapter inflates with its context as an Activity, so this activity is passed.
        gridView.setAdapter(new BackgroundImageAdepter(this, R.layout.background_grid_item, wallpapers));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(getApplicationContext(), ViewBackgroundActivity.class);
                i.putExtra("ImageID", wallpapers[position]);
                startActivity(i);
            }
        });

        Button btnGallery = (Button) findViewById(R.id.btn_gallery);
        btnGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            // Same path as ViewBackgroundActivity and OutService: filesDir/.<TEMP_FOLDER_NAME>/<TEMP_BG_FILE_NAME>.
            File folder = new File(getFilesDir() + File.separator + "." + AllData.TEMP_FOLDER_NAME);
            folder.mkdirs();
            try {
                InputStream in = getContentResolver().openInputStream(data.getData());
                OutputStream out = new FileOutputStream(new File(folder, AllData.TEMP_BG_FILE_NAME));
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                }
                out.close();
                in.close();
            } catch (IOException e) {
                Toast.makeText(getApplicationContext(), "Image could not be loaded", Toast.LENGTH_SHORT).show();
                return;
            }
            // Without ImageID the preview shows the temp file.
            startActivity(new Intent(getApplicationContext(), ViewBackgroundActivity.class));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
