package com.valbedor.slidetoanswer.callscreenos10.util;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.ContactsContract;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * Loads contact photos by lookup key on a worker thread, caches each photo under its key through
 * a soft reference, and delivers results on the thread that built this loader. Contacts without a
 * photo keep the default drawable and get no callback.
 */
public class AsyncContactImageLoader {
    private Context mContext;
    private Handler mHandler;
    // Handler of the worker thread on which photo lookups run.
    private Handler mBackgroundHandler;
    private final HashMap<String, SoftReference<Drawable>> mImageCache;
    private Drawable mDefaultDrawable;

    private static final int IMAGECACHE_INITIAL_CAPACITY = 256;

    public interface ImageCallback {
        public void imageLoaded(Drawable imageDrawable, String lookupKey);
    }

    public AsyncContactImageLoader(Context context, Drawable defaultDrawable) {
        mContext = context;
        mDefaultDrawable = defaultDrawable;
        mImageCache = new HashMap<String, SoftReference<Drawable>>(IMAGECACHE_INITIAL_CAPACITY);
        // Bound to the current thread's looper: cache writes and callbacks run there.
        mHandler = new Handler();
        HandlerThread backgroundImageLoader = new HandlerThread("AsyncContactImageLoader");
        backgroundImageLoader.start();
        // getLooper waits until the thread has its looper, so requests can be posted at once.
        mBackgroundHandler = new Handler(backgroundImageLoader.getLooper());
    }

    /**
     * Returns the contact's photo as a BitmapDrawable, or null when the key matches no contact or
     * the contact has no photo.
     */
    private Drawable getContactPhoto(String lookupKey) {
        ContentResolver cr = mContext.getContentResolver();
        Uri lookupUri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI, lookupKey);
        Uri contactUri = ContactsContract.Contacts.lookupContact(cr, lookupUri);
        if (contactUri == null) {
            return null;
        }
        InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(cr, contactUri);
        if (input == null) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeStream(input);
        try {
            input.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap == null ? null : new BitmapDrawable(mContext.getResources(), bitmap);
    }

    public Drawable loadDrawableForContact(String lookupKey, final ImageCallback imageCallback) {
        Drawable drawable = null;
        final String lokup = lookupKey;
        // A cleared soft reference counts as a miss and the photo is loaded again.
        SoftReference<Drawable> softReference = mImageCache.get(lookupKey);
        if (softReference != null) {
            drawable = softReference.get();
        }

        if (drawable != null) {
            return drawable;
        }
        // Front-of-queue posting makes the newest request run before ones already waiting.
        mBackgroundHandler.postAtFrontOfQueue(new Runnable() {

            @Override
            public void run() {
                final Drawable photo = getContactPhoto(lokup);

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (photo == null) {
                            mImageCache.put(lokup, new SoftReference<Drawable>(mDefaultDrawable));
                        } else {
                            mImageCache.put(lokup, new SoftReference<Drawable>(photo));
                            imageCallback.imageLoaded(photo, lokup);
                        }
                    }
                });

            }
        });
        // On a miss the default shows until the photo arrives through the callback.
        return mDefaultDrawable;
    }

    // Ends the worker thread; the owner calls it once its list is gone.
    public void quit() {
        mBackgroundHandler.getLooper().quit();
    }
}
