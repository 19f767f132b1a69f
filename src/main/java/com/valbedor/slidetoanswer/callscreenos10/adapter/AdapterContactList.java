/*
 * Binds a contacts cursor to a list that shows each row's display name, adds sticky first-letter
 * headers and feeds an alphabet fast-scroll index. A new cursor comes in through swapCursor, which
 * hands the same cursor to an AlphabetIndexer so section lookups and list rows read the same rows.
 * Header ids and header text both come from the upper-cased first character of the name, so
 * consecutive rows with the same initial share one header. Header and section lookups move the
 * adapter's single cursor to the position they need before reading it.
 */
package com.valbedor.slidetoanswer.callscreenos10.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AlphabetIndexer;
import android.widget.CursorAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.valbedor.slidetoanswer.callscreenos10.R;
import com.valbedor.slidetoanswer.callscreenos10.stickylistheaders.StickyListHeadersAdapter;

public class AdapterContactList extends CursorAdapter implements StickyListHeadersAdapter, SectionIndexer{

	private LayoutInflater inflater;
	/**
	 * Cursor column 2 holds the display name; rows, headers, the letter lookup and the indexer all
	 * read this index, so the query's projection must put the name third.
	 */
	private static final int COLUMN_DISPLAY_NAME = 2;
	private AlphabetIndexer mIndexer;

	public AdapterContactList(Context context) {
		super(context, null, 0);
		inflater = LayoutInflater.from(context);
		
		// The indexer starts with no cursor and only gets rows through swapCursor; its sections
		// are the characters of the alphabet string resource.
		mIndexer = new AlphabetIndexer(null, COLUMN_DISPLAY_NAME, context.getString(R.string.alphabet));
	}

	/**
	 * Holds the name view so bindView skips a findViewById on every bind; newView stores it as the
	 * view's tag.
	 */
	private class ViewCache {
		final TextView contactName;

		ViewCache(final View view) {
			contactName = (TextView) view.findViewById(R.id.txt_contact_name);
		}
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		final ViewCache viewCache = (ViewCache) view.getTag();

		// A view that carries no cache tag is left unbound.
		if (viewCache == null) {
			return;
		}

		// A null name is shown as empty text instead of being passed to setText.
		String name = cursor.getString(COLUMN_DISPLAY_NAME);
		if (name == null) {
			name = "";
		}
		viewCache.contactName.setText(name);
	}

	@SuppressLint("InflateParams")
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// Inflated without a parent, which is why the InflateParams lint warning is suppressed;
		// the list lays the row out itself.
		final View view = LayoutInflater.from(context).inflate(R.layout.contact_list_item, null);
        view.setTag(new ViewCache(view));
		return view;
	}

	private class HeaderViewHolder {
		TextView text;
	}

	/**
	 * The id is the character code of the upper-cased initial, so "anna" and "Adam" both give 'A',
	 * which is 65, and share a header. A null name throws NullPointerException, which is caught
	 * and turned into id 0.
	 */
	@Override
	public long getHeaderId(final int position) {
		try {
			getCursor().moveToPosition(position);
			return getCursor().getString(COLUMN_DISPLAY_NAME)
					.toUpperCase()
					.subSequence(0, 1).charAt(0);
		} catch (NullPointerException e) {
			return 0;
		}
	}

	@Override
	public View getHeaderView(final int position, final View convertView, final ViewGroup parent) {
		final HeaderViewHolder holder;
		// Positions the shared cursor before the name is read further down.
		getCursor().moveToPosition(position);
		View result = null; 
		// A fresh header view gets a holder in its tag; a recycled one reuses the holder that is
		// already there.
		if (convertView == null) {
			holder = new HeaderViewHolder();
			result = inflater.inflate(R.layout.contact_list_header_item, parent, false);
			holder.text = (TextView) result.findViewById(R.id.txt_contact_latter);
			result.setTag(holder);
		} else {
			holder = (HeaderViewHolder) convertView.getTag();
			result = convertView;
		}
		String name = getCursor().getString(COLUMN_DISPLAY_NAME);
		// A null name gets an empty header, as getHeaderId gives it id 0.
		String headerText = name == null ? "" : "" + name
				.toUpperCase()
				.subSequence(0, 1).charAt(0);
		holder.text.setText(headerText);
		return result;
	}

	@Override
	public Cursor swapCursor(Cursor newCursor) {
		// The indexer reads the same rows the list shows; changeCursor also comes through here.
		mIndexer.setCursor(newCursor);
		return super.swapCursor(newCursor);
	}

	@Override
	public int getPositionForSection(int section) {
		return 0;
	}

	/**
	 * Scans rows in order for the first name whose upper-cased initial equals the section,
	 * ignoring case; with rows "Adam", "Bella" and section "b" it returns 1. "#" always maps to 0,
	 * rows with null or empty names are skipped, and -1 means no row matches. It moves the shared
	 * cursor as it scans.
	 */
	public int getPositionForSection(String section) {
		if (section.equals("#")) {
			return 0;
		}
		Cursor cursor = getCursor();
		for (int i = 0; i < getCount(); i++) {
			cursor.moveToPosition(i);
			String name = cursor.getString(COLUMN_DISPLAY_NAME);
			if (name == null) {
				name = "";
			}
			if (name.isEmpty()) {
				continue;
			}
			String headerText = "" + name.toString().toUpperCase()
					.charAt(0);
			if (headerText.equalsIgnoreCase(section)) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		// With no cursor, or if the indexer throws NullPointerException, position maps to section
		// 0.
		if (getCursor() == null) {
            return 0;
        }
        try {
            return mIndexer.getSectionForPosition(position);
        } catch (NullPointerException e) {
            return 0;
        }
	}

	@Override
	public Object[] getSections() {
		// Returns the indexer's sections, one for each character of the alphabet resource.
		return mIndexer.getSections();

	}
}
