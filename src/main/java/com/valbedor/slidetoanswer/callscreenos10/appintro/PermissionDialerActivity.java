package com.valbedor.slidetoanswer.callscreenos10.appintro;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.valbedor.slidetoanswer.callscreenos10.R;

/**
 * Opened by DialerActivity when something it checks is missing. Each tap on Allow asks for the
 * next missing right: the runtime permissions, drawing over other apps, then notification access
 * (granted to services.NotificationListener). Closes once all are given.
 */
public class PermissionDialerActivity extends AppCompatActivity {
    private static final int REQUEST_CODE_PERMISSIONS = 1;

    // The runtime permissions DialerActivity checks, the call log that the recents tab reads and
    // edits, and answering from InService (Android O and later; before, CALL_PHONE stands again).
    private String[] permissions = {Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_CONTACTS,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CALL_PHONE, Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG,
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? Manifest.permission.ANSWER_PHONE_CALLS : Manifest.permission.CALL_PHONE};

    private boolean hasPermissions() {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private boolean hasOverlay() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(this);
    }

    private boolean hasNotificationAccess() {
        return NotificationManagerCompat.getEnabledListenerPackages(this).contains(getPackageName());
    }

    // Asks for the first missing right; the others follow on the next taps.
    private void askNext() {
        if (!hasPermissions()) {
            ActivityCompat.requestPermissions(this, permissions, REQUEST_CODE_PERMISSIONS);
        } else if (!hasOverlay()) {
            startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())));
        } else if (!hasNotificationAccess()) {
            startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission_dialer);

        Button btnAllow = (Button) findViewById(R.id.btn_allow);
        btnAllow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                askNext();
            }
        });
    }

    // Runs again when the user comes back from a settings screen.
    @Override
    protected void onResume() {
        super.onResume();
        if (hasPermissions() && hasOverlay() && hasNotificationAccess()) {
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Once all are granted the next right is asked for at once.
        if (requestCode == REQUEST_CODE_PERMISSIONS && hasPermissions()) {
            askNext();
        }
    }
}
