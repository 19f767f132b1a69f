/*
 * Reacts to phone broadcasts so that the app's call screen covers calls. For a ringing call with
 * incoming screens enabled, onReceive checks the caller against the saved comma-separated block
 * list. A match ends the call through endcall; otherwise it starts InService with the number and
 * display settings. Separately, on Android O and earlier, an outgoing-call broadcast starts
 * OutService in the same way unless the number holds * or #. On Android M and later both screens
 * need the draw-over-apps permission.
 */
package com.valbedor.slidetoanswer.callscreenos10.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.valbedor.slidetoanswer.callscreenos10.services.InService;
import com.valbedor.slidetoanswer.callscreenos10.services.OutService;
import com.valbedor.slidetoanswer.callscreenos10.util.Preferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class BroadcastRececiverForCall extends BroadcastReceiver {
    // Ends the ringing call through the hidden ITelephony interface, each step guarded on its own
    private void endcall(Context context) {
        // c and m are reused for both lookups. If the first stage fails, the second looks for
        // endCall on TelephonyManager itself, but nothing is invoked then, since the last step
        // also requires telephonyService.
        Class<?> c = null;
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            try {
                c = Class.forName(tm.getClass().getName());
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        Method m = null;
        if (c != null) {
            try {
                // getITelephony is hidden API, so this lookup can fail on some devices or
                // versions. Each step logs the failure and leaves its result null, and the later
                // steps then skip.
                m = c.getDeclaredMethod("getITelephony");
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
        }
        if (m != null) {
            m.setAccessible(true);
        }

        Object telephonyService = null;
        if (m != null) {
            try {
                telephonyService = m.invoke(tm);
            } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
                e.printStackTrace();
            }
        }

        if (telephonyService != null) {
            try {
                c = Class.forName(telephonyService.getClass().getName());
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        if (c != null) {
            try {
                m = c.getDeclaredMethod("endCall");
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
        }
        if (m != null) {
            m.setAccessible(true);
        }
        if (m != null && telephonyService != null) {
            try {
                // Ends the call only when every earlier step succeeded; any failure leaves the
                // call ringing, and InService is not started either.
                m.invoke(telephonyService);
            } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
                e.printStackTrace();
            }
        }

        try {
            // Holds the main thread, where onReceive runs, for half a second after the end-call
            // attempt.
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // Returning here also skips the outgoing-call block below.
        if (bundle == null) {
            return;
        }
        String state = bundle.getString(TelephonyManager.EXTRA_STATE);
        // Only the RINGING state enters this block; IDLE and OFFHOOK broadcasts fall through to
        // the outgoing check.
        if (state != null && state.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_RINGING) && Preferences.getEnableIncomming(context)) {
            String number = bundle.getString(TelephonyManager.EXTRA_INCOMING_NUMBER);
            // The broadcast can lack the number; then neither blocking nor the screen happens.
            if (number != null) {
                String Snumber = number;
                // Keeps the last 10 characters, so "+911234567890" (13 characters) becomes
                // "1234567890"; a number of 10 characters or fewer is used whole.
                if (Snumber.length() > 10) {
                    Snumber = Snumber.substring(Snumber.length() - 10);
                }
                // Each stored entry is cut to its last 10 characters the same way and must equal
                // these whole, so a shorter number inside an entry, or no number, is no match.
                boolean blocked = false;
                // An empty block string splits into one empty entry, which the length check skips,
                // so nothing is blocked.
                for (String entry : Preferences.getBlockString(context).split(",")) {
                    if (entry.length() != 0 && entry.substring(Math.max(entry.length() - 10, 0)).equals(Snumber)) {
                        blocked = true;
                    }
                }
                if (blocked) {
                    endcall(context);
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // Without the overlay permission a toast asks for it and no screen starts.
                        if (!Settings.canDrawOverlays(context)) {
                            Toast.makeText(context, "Please allow draw over application permission for call screen", Toast.LENGTH_LONG).show();
                        } else {
                            try {
                                Intent serviceIntent = new Intent(context, InService.class);
                                // Passes the full number, not the 10-character suffix used for
                                // matching, under the same "OutNumber" key the outgoing path uses.
                                serviceIntent.putExtra("OutNumber", number);
                                serviceIntent.putExtra("NumberFormat", Preferences.getNumberFormet(context));
                                serviceIntent.putExtra("Backpress", Preferences.getBackEnable(context));
                                context.startService(serviceIntent);
                            } catch (Exception e) {
                                Toast.makeText(context, "Selected call screen theme may removed.", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        // Before Android M the overlay permission is granted at install, so no
                        // check is made.
                        try {
                            Intent serviceIntent = new Intent(context, InService.class);
                            serviceIntent.putExtra("OutNumber", number);
                            serviceIntent.putExtra("NumberFormat", Preferences.getNumberFormet(context));
                            serviceIntent.putExtra("Backpress", Preferences.getBackEnable(context));
                            context.startService(serviceIntent);
                        } catch (Exception e) {
                            Log.e("EORORORORO", "Selected call screen theme may removed.");
                            Toast.makeText(context, "Selected call screen theme may removed.", Toast.LENGTH_SHORT).show();
                        }

                    }

                }
            }
        }

        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O) {

            // Both blocks run for each broadcast, but only a NEW_OUTGOING_CALL intent with
            // outgoing screens enabled gets past this check.
            if (intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL) && Preferences.getEnableOutgoing(context)) {
                String outgoingSave = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
                if (outgoingSave != null) {
                    // Dialled codes containing * or #, such as USSD service codes, get no call
                    // screen.
                    if (!outgoingSave.contains("*") && !outgoingSave.contains("#")) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (!Settings.canDrawOverlays(context)) {
                                Toast.makeText(context, "Please allow draw over application permission for call screen", Toast.LENGTH_LONG).show();
                            } else {
                                try {
                                    Intent serviceIntent = new Intent(context, OutService.class);
                                    serviceIntent.putExtra("OutNumber", outgoingSave);
                                    serviceIntent.putExtra("NumberFormat", Preferences.getNumberFormet(context));
                                    serviceIntent.putExtra("Backpress", Preferences.getBackEnable(context));
                                    context.startService(serviceIntent);
                                } catch (Exception e) {
                                    Toast.makeText(context, "Selected call screen theme may removed.", Toast.LENGTH_SHORT).show();
                                }


                            }
                        } else {
                            try {
                                Intent serviceIntent = new Intent(context, OutService.class);
                                serviceIntent.putExtra("OutNumber", outgoingSave);
                                serviceIntent.putExtra("NumberFormat", Preferences.getNumberFormet(context));
                                serviceIntent.putExtra("Backpress", Preferences.getBackEnable(context));
                                context.startService(serviceIntent);
                            } catch (Exception e) {
                                Toast.makeText(context, "Selected call screen theme may removed.", Toast.LENGTH_SHORT).show();
                            }


                        }
                    }
                }
            }
        }
    }
}
