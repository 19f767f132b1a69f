/*
 * Shows a fixed list of seven ringtone rows titled "Call Screen Ringtone 1" to "7", with a check
 * mark on the row whose zero-based index equals the selection saved in Preferences. Each row's
 * position serves as both its item and its id.
 */
package com.valbedor.slidetoanswer.callscreenos10.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valbedor.slidetoanswer.callscreenos10.R;
import com.valbedor.slidetoanswer.callscreenos10.util.Preferences;

public class AdapterForRingtone extends BaseAdapter {
	private Context activity;
	/**
	 * Static, so each new adapter replaces the inflater for every instance.
	 */
	private static LayoutInflater inflater = null;

	public AdapterForRingtone(Context activity) {
		this.activity = activity;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		// The list length is fixed here rather than taken from any data.
		return 7;
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	public View getView(int position, View view, ViewGroup parent) {
		
		// Read on every getView, so after the saved selection changes a notifyDataSetChanged moves
		// the check mark.
		int selectedRingtone = Preferences.getSelectedRingtone(activity);
		
		if (view == null)
			view = inflater.inflate(R.layout.ringtone_list_item, null);

		ImageView mImage_check_correct = (ImageView) view.findViewById(R.id.img_arrow);
		// With a saved value of 0 the first row is checked; the other rows hide the mark and take
		// no space.
		mImage_check_correct.setVisibility((position == selectedRingtone) ? View.VISIBLE : View.GONE);

		TextView TxtTitle = (TextView) view.findViewById(R.id.txt_name);
		// Titles count from 1, so position 0 reads "Call Screen Ringtone 1".
		TxtTitle.setText("Call Screen Ringtone "+ (position + 1));
		
		return view;
	}
}
