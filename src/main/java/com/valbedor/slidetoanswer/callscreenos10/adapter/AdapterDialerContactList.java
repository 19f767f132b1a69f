/*
 * Lists contacts from a cursor with sticky first-letter headers and an alphabet index, on top of
 * GroupingCursorAdapter, which is given the lookup key column to group rows by. Rows for which
 * shouldBeGrouped returns true become zero-size placeholders with their own view type, and
 * bindView leaves them empty because they carry no tag. All other rows show the display name from
 * column 2. Headers and the indexer work as they do in the plain contact list: the initial's
 * character code is the header id, and swapCursor keeps the indexer on the current cursor.
 */
package com.valbedor.slidetoanswer.callscreenos10.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.Contacts;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AlphabetIndexer;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.valbedor.slidetoanswer.callscreenos10.R;
import com.valbedor.slidetoanswer.callscreenos10.stickylistheaders.StickyListHeadersAdapter;

public class AdapterDialerContactList extends GroupingCursorAdapter implements StickyListHeadersAdapter, SectionIndexer {

	private LayoutInflater inflater;
	public static final int COLUMN_LOOKUP_KEY = 1;
	public static final int COLUMN_DISPLAY_NAME = 2;
	/**
	 * Reads the same name column as the rows, so sections follow display-name order.
	 */
	private AlphabetIndexer mIndexer;

	public AdapterDialerContactList(Context context) {
		// rows of one contact (one per phone number) are folded under its lookup key
		super(context, null, Contacts.LOOKUP_KEY);
		inflater = LayoutInflater.from(context);
		// Starts without a cursor; swapCursor supplies one later.
		mIndexer = new AlphabetIndexer(null, COLUMN_DISPLAY_NAME, context.getString(R.string.alphabet));
	}

	private class ViewCache {
		final TextView contactName;

		ViewCache(final View view) {
			contactName = (TextView) view.findViewById(R.id.txt_contact_name);
		}
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		final ViewCache viewCache = (ViewCache) view.getTag();

		// Placeholders from newView have no tag, so binding stops here and they stay empty.
		if (viewCache == null) {
			return;
		}

		// A null name is shown as empty text.
		String name = cursor.getString(COLUMN_DISPLAY_NAME);
		if (name == null) {
			name = "";
		}
		viewCache.contactName.setText(name);
	}

	@SuppressLint("InflateParams")
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// Rows folded into a previous group are shown as zero-size placeholders
		if (shouldBeGrouped(cursor)) {
            // A bare View of 0 by 0 takes up no height in the list, hiding the folded row.
            View v = new View(context);
            v.setLayoutParams(new AbsListView.LayoutParams(0, 0));
            return v;
        }
		// A normal row gets its name holder in the tag, which bindView needs in order to fill it.
		final View view = LayoutInflater.from(context).inflate(R.layout.contact_list_item, null);
        view.setTag(new ViewCache(view));
		return view;
	}

	// folded rows are a view type of their own, so the list reuses a placeholder only for another
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		Cursor cursor = getCursor();
		// Returns 1 for folded rows and 0 otherwise, matching the choice newView makes. With no
		// cursor, or a position the cursor cannot reach, it returns 0. getViewTypeCount must cover
		// both values.
		return cursor != null && cursor.moveToPosition(position) && shouldBeGrouped(cursor) ? 1 : 0;
	}

	private class HeaderViewHolder {
		TextView text;
	}

	@Override
	public long getHeaderId(final int position) {
		// The header id is the character code of the upper-cased initial ('B' is 66); a null name
		// ends in a caught NullPointerException and id 0.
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
		// Positions the shared cursor for the name read below.
		getCursor().moveToPosition(position);
		View result = null; 
		// A new header view stores its holder in the tag; a recycled one reads its holder back.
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
		// A null name gives an empty header, matching header id 0.
		String headerText = name == null ? "" : "" + name
				.toUpperCase()
				.subSequence(0, 1).charAt(0);
		holder.text.setText(headerText);
		return result;
	}

	// the indexer reads the same cursor the list shows
	@Override
	public Cursor swapCursor(Cursor newCursor) {
		mIndexer.setCursor(newCursor);
		return super.swapCursor(newCursor);
	}

	@Override
	public int getPositionForSection(int section) {
		// Every section maps to position 0 here.
		return 0;
	}

	@Override
	public int getSectionForPosition(int position) {
		// With no cursor, or if the indexer throws NullPointerException, every position is in
		// section 0.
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
		// The sections are the alphabet resource's characters, as split by the indexer.
		return mIndexer.getSections();

	}
}
