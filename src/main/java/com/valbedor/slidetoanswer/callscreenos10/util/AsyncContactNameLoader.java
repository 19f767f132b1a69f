/*
 * Resolves phone numbers to contact display names on a worker thread and caches each result in a
 * soft reference. loadNameForNumber answers at once: it returns the cached name if one is still
 * held, and otherwise returns the default name and posts a lookup to the worker. The worker
 * queries the contacts provider, then posts the result back to the handler made on the
 * constructing thread. That handler stores the name in the cache and passes it to the callback.
 * The constructor must run on a thread that has a Looper, and quit ends the worker.
 */
package com.valbedor.slidetoanswer.callscreenos10.util;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.ContactsContract;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public class AsyncContactNameLoader {
    private Context mContext;
    private Handler mHandler;
    /**
     * Keys are numbers exactly as passed in, and values are soft references the garbage collector
     * may clear under memory pressure. A cleared entry reads as missing, so the number is looked
     * up again.
     */
    private final HashMap<String, SoftReference<String>> mNameCache;
    private String mDefaultName;

    /**
     * Only presizes the map; the cache grows past 256 entries without any eviction.
     */
    private static final int NAMECACHE_INITIAL_CAPACITY = 256;

    /**
     * Invoked on the constructing thread's looper with the resolved name and the number that was
     * originally requested.
     */
    public interface NameCallback {
        public void nameLoaded(String name, String number);
    }

    public AsyncContactNameLoader(Context context, String defname) {
        mContext = context;
        mDefaultName = defname;
        mNameCache = new HashMap<String, SoftReference<String>>(
                NAMECACHE_INITIAL_CAPACITY);
        // The no-argument Handler binds to the calling thread's Looper, so cache writes and
        // callbacks run on that thread.
        mHandler = new Handler();
        mBackgroundNameLoader.start();
        // getLooper waits until the thread has its looper, so requests can be posted at once.
        mBackgroundNameLoader.mHandler = new Handler(mBackgroundNameLoader.getLooper());
    }

    private String getContactName(String number) {
        String contactName = "";
        if (ContextCompat.checkSelfPermission(mContext,
                Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(mContext, "Call phone permission is not granted",
                    Toast.LENGTH_SHORT).show();
            ActivityCompat.requestPermissions((Activity) mContext,
                    new String[]{Manifest.permission.READ_CONTACTS},
                    111);
            // Without the permission the query would throw, so the default name stands.
            return mDefaultName;
        }
        // PhoneLookup filters by the encoded number appended to its URI, so characters such as '+'
        // or '#' survive as part of the path.
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                Uri.encode(number));
        ContentResolver cr = mContext.getContentResolver();
        String[] projection = new String[]{
                ContactsContract.PhoneLookup.DISPLAY_NAME
        };

        Cursor cursor = cr.query(uri, projection, null, null,
                null);
        // Only the first matching row's name is used. No match gives the literal "Unknown", which
        // is distinct from mDefaultName.
        if (cursor != null && cursor.moveToFirst()) {
            contactName = cursor.getString(0);
        } else {
            contactName = "Unknown";
        }
        if (cursor != null) {
            cursor.close();
        }

        return contactName;

    }

    public String loadNameForNumber(String number, final NameCallback nameCallback) {
        String name = null;
        // Lookups are by exact string, so "+15551234" and "5551234" are separate entries.
        SoftReference<String> softReference = mNameCache.get(number);
        if (softReference != null) {
            name = softReference.get();
        }

        if (name != null) {
            return name;
        }
        // Posting at the front makes the newest request run before older pending ones. Calling
        // again for the same number before its result is cached posts another lookup.
        mBackgroundNameLoader.mHandler.postAtFrontOfQueue(new Runnable() {

            @Override
            public void run() {
                final String contactName = getContactName(number);

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The put runs before the callback, so a loadNameForNumber call made from
                        // inside the callback already finds the name.
                        mNameCache.put(number, new SoftReference<String>(contactName));
                        nameCallback.nameLoaded(contactName, number);
                    }
                });

            }
        });
        // On a cache miss the caller shows the default name first. The real name arrives later
        // through nameLoaded.
        return mDefaultName;
    }

    // Ends the worker thread; the owner calls it once its list is gone.
    public void quit() {
        mBackgroundNameLoader.quit();
    }

    // Worker thread with its own looper on which contact lookups run.
    private class BackgroundNameLoader extends HandlerThread {
        Handler mHandler;

        BackgroundNameLoader() {
            super("AsyncContactNameLoader");
        }
    }

    BackgroundNameLoader mBackgroundNameLoader = new BackgroundNameLoader();
}
