/*
 * Runs a phone screen whose footer has five tabs (favourites, recents, contacts, keypad and a more
 * tab), each of which swaps its fragment into content_frame. The int field flag records which tab
 * is showing. Every switch path first checks flag so that re-selecting the current tab does
 * nothing; it then restyles all five icons and labels, replaces the fragment and stores the new
 * value. onCreate finds the views, marks the keypad selected, may start the permission screen and
 * commits the dialer fragment. Last, it lets parseIntent jump to recents for a view or
 * recent-calls intent.
 */
package com.valbedor.slidetoanswer.callscreenos10;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.valbedor.slidetoanswer.callscreenos10.appintro.PermissionDialerActivity;
import com.valbedor.slidetoanswer.callscreenos10.fragments.FragmentCallLogNew;
import com.valbedor.slidetoanswer.callscreenos10.fragments.FragmentDialer;
import com.valbedor.slidetoanswer.callscreenos10.fragments.Fragment_Favourite;
import com.valbedor.slidetoanswer.callscreenos10.fragments.Fragment_More;
import com.valbedor.slidetoanswer.callscreenos10.fragments.Fragment_contact;

import java.util.Set;

public class DialerActivity extends AppCompatActivity  implements View.OnClickListener {
    /**
     * Tab icons. Each switch path sets exactly one of them to its _selected drawable and the other
     * four to their plain drawables.
     */
    private ImageView fav, rec, con, pad, voice;
    /**
     * Tab labels. The current tab's label is coloured #0079FF and the other four are coloured
     * #929292.
     */
    private TextView txt_fav, txt_rec, txt_con, txt_pad, txt_voice;
    private RelativeLayout main_footer;
    /**
     * Made visible on every tab except the keypad, where it is set to GONE.
     */
    private View view_setting;
    // 3=recent
    //2 =cont
    //4=fav
    // 1=kypad
    // 0=voice
    private int flag = 1;

    /**
     * Switches to the recents tab only when the intent's action is ACTION_VIEW or the recent-calls
     * action and it carries no data URI. For example, a VIEW intent with a data URI is ignored and
     * the keypad stays. The styling and fragment swap duplicate the rec_main case of onClick, and
     * the two must stay in step for the tab bar to look the same either way.
     */
    private void parseIntent(Intent intent) {
        if (Intent.ACTION_VIEW.equals(intent.getAction())
                || ("com.android.phone.action.RECENT_CALLS".equals(intent.getAction()) && !Intent.ACTION_DIAL.equals(intent.getAction())))
            if (intent.getData() == null)
                if (flag != 3) {
                    rec.setImageResource(R.drawable.recent_selected);
                    fav.setImageResource(R.drawable.favorites);
                    con.setImageResource(R.drawable.contacts);
                    pad.setImageResource(R.drawable.kypad);
                    voice.setImageResource(R.drawable.more_apps);

                    txt_fav.setTextColor(Color.parseColor("#929292"));
                    txt_rec.setTextColor(Color.parseColor("#0079FF"));
                    txt_con.setTextColor(Color.parseColor("#929292"));
                    txt_pad.setTextColor(Color.parseColor("#929292"));
                    txt_voice.setTextColor(Color.parseColor("#929292"));
                    main_footer.setBackgroundColor(Color.parseColor("#F9F9F9"));
                    view_setting.setVisibility(View.VISIBLE);
                    // Replace rather than add keeps a single tab fragment in content_frame at a
                    // time.
                    getFragmentManager().beginTransaction().replace(R.id.content_frame, new FragmentCallLogNew()).commit();
                    flag = 3;
                }
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the id of the tapped footer layout. Only the five layouts registered in
        // onCreate reach here; any other id matches no case and does nothing.
        switch (view.getId()) {
            case R.id.rec_main:
                // The flag guard keeps the fragment from being rebuilt when the tab already shown
                // is tapped again.
                if (flag != 3) {
                    rec.setImageResource(R.drawable.recent_selected);
                    fav.setImageResource(R.drawable.favorites);
                    con.setImageResource(R.drawable.contacts);
                    pad.setImageResource(R.drawable.kypad);
                    voice.setImageResource(R.drawable.more_apps);

                    txt_fav.setTextColor(Color.parseColor("#929292"));
                    txt_rec.setTextColor(Color.parseColor("#0079FF"));
                    txt_con.setTextColor(Color.parseColor("#929292"));
                    txt_pad.setTextColor(Color.parseColor("#929292"));
                    txt_voice.setTextColor(Color.parseColor("#929292"));
                    main_footer.setBackgroundColor(Color.parseColor("#F9F9F9"));
                    view_setting.setVisibility(View.VISIBLE);
                    getFragmentManager().beginTransaction().replace(R.id.content_frame, new FragmentCallLogNew()).commit();
                    flag = 3;
                }
                break;
            case R.id.con_main:
                if (flag != 2) {
                    con.setImageResource(R.drawable.contacts_selected);
                    rec.setImageResource(R.drawable.recent);
                    fav.setImageResource(R.drawable.favorites);
                    pad.setImageResource(R.drawable.kypad);
                    voice.setImageResource(R.drawable.more_apps);

                    txt_fav.setTextColor(Color.parseColor("#929292"));
                    txt_rec.setTextColor(Color.parseColor("#929292"));
                    txt_con.setTextColor(Color.parseColor("#0079FF"));
                    txt_pad.setTextColor(Color.parseColor("#929292"));
                    txt_voice.setTextColor(Color.parseColor("#929292"));
                    main_footer.setBackgroundColor(Color.parseColor("#F9F9F9"));
                    view_setting.setVisibility(View.VISIBLE);
                    getFragmentManager().beginTransaction().replace(R.id.content_frame, new Fragment_contact()).commit();
                    flag = 2;
                }
                break;
            // The keypad case hides view_setting and, unlike the other cases, sets no footer
            // background, so the footer keeps the colour it already had.
            case R.id.pad_main:
                if (flag != 1) {
                    pad.setImageResource(R.drawable.kypad_selected);
                    con.setImageResource(R.drawable.contacts);
                    rec.setImageResource(R.drawable.recent);
                    fav.setImageResource(R.drawable.favorites);
                    voice.setImageResource(R.drawable.more_apps);

                    txt_fav.setTextColor(Color.parseColor("#929292"));
                    txt_rec.setTextColor(Color.parseColor("#929292"));
                    txt_con.setTextColor(Color.parseColor("#929292"));

                    txt_pad.setTextColor(Color.parseColor("#0079FF"));
                    txt_voice.setTextColor(Color.parseColor("#929292"));
                    view_setting.setVisibility(View.GONE);
                    getFragmentManager().beginTransaction().replace(R.id.content_frame, new FragmentDialer()).commit();
                    flag = 1;
                }
                break;
            case R.id.fav_main:
                if (flag != 4) {
                    rec.setImageResource(R.drawable.recent);
                    fav.setImageResource(R.drawable.favorites_selected);
                    con.setImageResource(R.drawable.contacts);
                    pad.setImageResource(R.drawable.kypad);
                    voice.setImageResource(R.drawable.more_apps);

                    txt_fav.setTextColor(Color.parseColor("#0079FF"));
                    txt_rec.setTextColor(Color.parseColor("#929292"));
                    txt_con.setTextColor(Color.parseColor("#929292"));
                    txt_pad.setTextColor(Color.parseColor("#929292"));
                    txt_voice.setTextColor(Color.parseColor("#929292"));
                    main_footer.setBackgroundColor(Color.parseColor("#F9F9F9"));
                    view_setting.setVisibility(View.VISIBLE);
                    getFragmentManager().beginTransaction().replace(R.id.content_frame, new Fragment_Favourite()).commit();
                    flag = 4;
                }
                break;
            // The fifth tab uses the more_apps drawables, loads Fragment_More and is recorded as
            // flag 0.
            case R.id.voice_main:
                if (flag != 0) {
                    rec.setImageResource(R.drawable.recent);
                    fav.setImageResource(R.drawable.favorites);
                    con.setImageResource(R.drawable.contacts);
                    pad.setImageResource(R.drawable.kypad);
                    voice.setImageResource(R.drawable.more_apps_selected);

                    txt_fav.setTextColor(Color.parseColor("#929292"));
                    txt_rec.setTextColor(Color.parseColor("#929292"));
                    txt_con.setTextColor(Color.parseColor("#929292"));
                    txt_pad.setTextColor(Color.parseColor("#929292"));
                    txt_voice.setTextColor(Color.parseColor("#0079FF"));
                    main_footer.setBackgroundColor(Color.parseColor("#F9F9F9"));
                    view_setting.setVisibility(View.VISIBLE);
                    getFragmentManager().beginTransaction().replace(R.id.content_frame, new Fragment_More()).commit();
                    flag = 0;
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialer);

        // Every view field must be looked up here before parseIntent runs at the end, because
        // parseIntent and onClick use these fields directly.
        main_footer = (RelativeLayout) findViewById(R.id.main_footer);
        view_setting = findViewById(R.id.view_setting);

        RelativeLayout fav_layout = (RelativeLayout) findViewById(R.id.fav_main);
        RelativeLayout rec_layout = (RelativeLayout) findViewById(R.id.rec_main);
        RelativeLayout con_layout = (RelativeLayout) findViewById(R.id.con_main);
        RelativeLayout pad_layout = (RelativeLayout) findViewById(R.id.pad_main);
        RelativeLayout voice_layout = (RelativeLayout) findViewById(R.id.voice_main);

        fav = (ImageView) this.findViewById(R.id.fav);
        rec = (ImageView) this.findViewById(R.id.rec);
        con = (ImageView) this.findViewById(R.id.con);
        pad = (ImageView) this.findViewById(R.id.pad);
        voice = (ImageView) this.findViewById(R.id.voice);

        txt_fav = (TextView) this.findViewById(R.id.txt_fav);
        txt_rec = (TextView) this.findViewById(R.id.txt_rec);
        txt_con = (TextView) this.findViewById(R.id.txt_con);
        txt_pad = (TextView) this.findViewById(R.id.txt_pad);
        txt_voice = (TextView) this.findViewById(R.id.txt_voice);

        // The activity itself listens to all five tab layouts, and onClick tells them apart by
        // view id.
        fav_layout.setOnClickListener(this);
        rec_layout.setOnClickListener(this);
        con_layout.setOnClickListener(this);
        pad_layout.setOnClickListener(this);
        voice_layout.setOnClickListener(this);

        // This initial styling matches the keypad case of onClick, consistent with flag starting
        // at 1.
        pad.setImageResource(R.drawable.kypad_selected);
        con.setImageResource(R.drawable.contacts);
        rec.setImageResource(R.drawable.recent);
        fav.setImageResource(R.drawable.favorites);
        voice.setImageResource(R.drawable.more_apps);

        txt_fav.setTextColor(Color.parseColor("#929292"));
        txt_rec.setTextColor(Color.parseColor("#929292"));
        txt_con.setTextColor(Color.parseColor("#929292"));

        txt_pad.setTextColor(Color.parseColor("#0079FF"));
        txt_voice.setTextColor(Color.parseColor("#929292"));
        view_setting.setVisibility(View.GONE);
        // From API 23, the permission screen opens if any of the five runtime permissions or the
        // overlay permission is missing. It also opens if this package's name does not appear in
        // the text of the set returned by NotificationManagerCompat.getEnabledListenerPackages.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Set<String> packageNames = NotificationManagerCompat.getEnabledListenerPackages(this);
            if ((ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_CONTACTS) != PackageManager.PERMISSION_GRANTED) || (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) || (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) || (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) || (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED)  || !Settings.canDrawOverlays(this) || !packageNames.toString().contains(getPackageName()))
            {
                Intent i = new Intent(DialerActivity.this, PermissionDialerActivity.class);
                // startActivity does not stop this method, so setup below still runs and the
                // dialer fragment is still committed behind the permission screen.
                startActivity(i);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            Set<String> packageNames = NotificationManagerCompat.getEnabledListenerPackages(this);
            if (packageNames.isEmpty()) {
                Intent i = new Intent(DialerActivity.this, PermissionDialerActivity.class);
                startActivity(i);
            } else {
                if (!packageNames.toString().contains(getPackageName())) {
                    Intent i = new Intent(DialerActivity.this, PermissionDialerActivity.class);
                    startActivity(i);
                }
            }
        }
        // The dialer fragment is committed before parseIntent, so a recents switch triggered by
        // the intent replaces it and ends up as the visible fragment.
        getFragmentManager().beginTransaction().replace(R.id.content_frame, new FragmentDialer()).commit();
        parseIntent(getIntent());
    }

    /**
     * Only delegates to the superclass; nothing is saved or released here.
     */
    @Override
    protected void onStop() {
        super.onStop();
    }
}
