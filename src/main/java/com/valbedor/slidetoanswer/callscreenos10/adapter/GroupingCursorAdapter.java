package com.valbedor.slidetoanswer.callscreenos10.adapter;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.widget.CursorAdapter;

/**
 * CursorAdapter that tells whether a row repeats the group value of the row before it. The group
 * column is named by the subclass.
 */
public abstract class GroupingCursorAdapter extends CursorAdapter {
    private final String mGroupColumn;

    /**
     * Rows are grouped by the given column. The cursor is requeried when its content changes, so
     * a deleted row leaves the list.
     */
    public GroupingCursorAdapter(Context context, Cursor c, String groupColumn) {
        super(context, c, FLAG_AUTO_REQUERY);
        mGroupColumn = groupColumn;
    }

    /**
     * True when the cursor's row has the same group value as the row before it. The cursor is
     * moved back to its row before returning.
     */
    public boolean shouldBeGrouped(Cursor cursor) {
        if (cursor.isFirst()) {
            return false;
        }
        int index = cursor.getColumnIndex(mGroupColumn);
        String value = cursor.getString(index);
        cursor.moveToPrevious();
        String previous = cursor.getString(index);
        cursor.moveToNext();
        return TextUtils.equals(value, previous);
    }
}
