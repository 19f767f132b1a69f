/*
 * Shows favourite contacts from a cursor whose column 0 is an id, column 1 the lookup key and
 * column 2 the display name. bindView sets the name, requests the contact photo from
 * AsyncContactImageLoader and wires an info button that opens ContactDetailsActivity for that
 * contact. Whatever the loader returns at once is shown straight away. A later callback replaces
 * it with a circular version, but only if the image view still belongs to the same lookup key.
 */
package com.valbedor.slidetoanswer.callscreenos10.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.valbedor.slidetoanswer.callscreenos10.ContactDetailsActivity;
import com.valbedor.slidetoanswer.callscreenos10.R;
import com.valbedor.slidetoanswer.callscreenos10.util.AsyncContactImageLoader;

public class AdapterFavouriteList extends CursorAdapter{

	private static final int COLUMN_PHONE_ID = 0;
	public static final int COLUMN_LOOKUP_KEY = 1;
	private static final int COLUMN_DISPLAY_NAME = 2;
	/**
	 * Loader shared with the caller; it resolves photos by lookup key and reports back through
	 * ImageCallback.
	 */
	private AsyncContactImageLoader mAsyncContactImageLoader;
	/**
	 * Used to start the details screen, run its transition and get resources for rounding photos.
	 */
	private Activity mActivity;

	public AdapterFavouriteList(Activity activity, AsyncContactImageLoader asyncContactImageLoader) {
		super(activity, null, 0);
		this.mAsyncContactImageLoader = asyncContactImageLoader;
		this.mActivity = activity;
	}

	private class ViewCache {
		private final TextView contactName;
		private final ImageView contactImage;
		private final ImageView ImgInfo;

		private ViewCache(final View view) {
            contactName = (TextView) view.findViewById(R.id.txt_favourite_contact_name);
            contactImage = (ImageView) view.findViewById(R.id.favourite_img_contact);
            ImgInfo = (ImageView) view.findViewById(R.id.img_call_fav_info);
		}
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		final ViewCache viewCache = (ViewCache) view.getTag();

		// A view without a holder tag is left as it is.
		if (viewCache == null) {
            return;
        }

		final String displayName = cursor.getString(COLUMN_DISPLAY_NAME);
		final String cantactid = cursor.getString(COLUMN_PHONE_ID);
		viewCache.contactName.setText(displayName);

		final String lookupKey = cursor.getString(COLUMN_LOOKUP_KEY);
		// The tag records which contact this image view is showing now, so a late callback for a
		// recycled view can tell that it is stale.
		viewCache.contactImage.setTag(lookupKey);

		Drawable drawable = mAsyncContactImageLoader.loadDrawableForContact(lookupKey, new AsyncContactImageLoader.ImageCallback() {
			@Override
			public void imageLoaded(Drawable drawable, String lookupKey) {
				// Applies the loaded photo only if the view was not rebound to another contact in
				// the meantime.
				if (lookupKey.equals(viewCache.contactImage.getTag())) {
					final RoundedBitmapDrawable dr =
							RoundedBitmapDrawableFactory.create(mActivity.getResources(), ((BitmapDrawable) drawable).getBitmap());
					dr.setCircular(true);
					viewCache.contactImage.setImageDrawable(dr);
				}
			}
		});
		// Shows what the loader returned at once, before any callback arrives.
		viewCache.contactImage.setImageDrawable(drawable);
		
		// The listener is replaced on every bind and captures this row's values, so a recycled
		// view opens the contact it shows now.
		viewCache.ImgInfo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity, ContactDetailsActivity.class);
				// The extras are keyed by plain strings; any change to these keys must be made
				// where the extras are read as well.
				intent.putExtra("lookupkey", lookupKey);
				intent.putExtra("name", displayName);
				intent.putExtra("contactid", cantactid);
				mActivity.startActivity(intent);
				// Slides the new screen in from the right, played right after the start.
				mActivity.overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
			}
		});
	}

	@SuppressLint("InflateParams")
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		final View view = LayoutInflater.from(context).inflate(R.layout.favourite_list_item, null);

		view.setTag(new ViewCache(view));
		return view;
	}

}
