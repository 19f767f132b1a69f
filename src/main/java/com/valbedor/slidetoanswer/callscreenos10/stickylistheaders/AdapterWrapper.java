package com.valbedor.slidetoanswer.callscreenos10.stickylistheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * Hands the delegate's rows to the list one for one, so positions and ids stay the delegate's.
 * A row that starts a new header id carries the delegate's header view above its own view.
 */
class AdapterWrapper extends BaseAdapter {
    final StickyListHeadersAdapter mDelegate;
    final Context mContext;

    AdapterWrapper(Context context, StickyListHeadersAdapter delegate) {
        this.mContext = context;
        this.mDelegate = delegate;
    }

    /**
     * Header above the item; both views are kept so a recycled row can hand them back to the
     * delegate as convert views.
     */
    private static class WrapperView extends LinearLayout {
        View header;
        View item;

        WrapperView(Context context) {
            super(context);
            setOrientation(VERTICAL);
        }
    }

    // The list observes the delegate itself, so a swapped cursor refreshes it directly.
    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        mDelegate.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        mDelegate.unregisterDataSetObserver(observer);
    }

    @Override
    public int getCount() {
        return mDelegate.getCount();
    }

    @Override
    public Object getItem(int position) {
        return mDelegate.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return mDelegate.getItemId(position);
    }

    @Override
    public boolean hasStableIds() {
        return mDelegate.hasStableIds();
    }

    @Override
    public boolean isEnabled(int position) {
        return mDelegate.isEnabled(position);
    }

    @Override
    public int getItemViewType(int position) {
        return mDelegate.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        return mDelegate.getViewTypeCount();
    }

    /**
     * The first row and every row whose header id differs from the row before it show a header.
     */
    boolean startsSection(int position) {
        return position == 0 || mDelegate.getHeaderId(position) != mDelegate.getHeaderId(position - 1);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WrapperView wrapper = convertView == null ? new WrapperView(mContext) : (WrapperView) convertView;
        boolean showHeader = startsSection(position);
        if (showHeader) {
            wrapper.header = mDelegate.getHeaderView(position, wrapper.header, parent);
        }
        wrapper.item = mDelegate.getView(position, wrapper.item, parent);
        wrapper.removeAllViews();
        if (showHeader) {
            wrapper.addView(wrapper.header);
        }
        wrapper.addView(wrapper.item);
        return wrapper;
    }
}
