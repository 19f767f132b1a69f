package com.valbedor.slidetoanswer.callscreenos10;

import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.valbedor.slidetoanswer.callscreenos10.adapter.AdapterForRingtone;
import com.valbedor.slidetoanswer.callscreenos10.util.AllData;

/**
 * The seven call screen ringtones of AdapterForRingtone. A tap stores the position under
 * AllData.RINGTONE, moves the check mark and plays the tone.
 */
public class RingtoneActivity extends AppCompatActivity {

    // Raw tone of each AdapterForRingtone position; the stored position indexes this array.
    public static final int[] RINGTONES = {R.raw.ringtone_0, R.raw.ringtone_1, R.raw.ringtone_2,
            R.raw.ringtone_3, R.raw.ringtone_4, R.raw.ringtone_5, R.raw.ringtone_6};

    private MediaPlayer mediaPlayer;

    private void stopPlaying() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ringtone);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Ringtone");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp);
        }

        ListView listView = (ListView) findViewById(R.id.list_ringtone);
        final AdapterForRingtone adapter = new AdapterForRingtone(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SharedPreferences.Editor editor = getSharedPreferences(AllData.MAIN_PREFS, MODE_PRIVATE).edit();
                editor.putInt(AllData.RINGTONE, position);
                editor.apply();
                // The adapter reads the stored position in getView, so a refresh moves the check.
                adapter.notifyDataSetChanged();

                stopPlaying();
                mediaPlayer = MediaPlayer.create(getApplicationContext(), RINGTONES[position]);
                if (mediaPlayer != null) {
                    mediaPlayer.start();
                }
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopPlaying();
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
