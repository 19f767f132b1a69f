package com.valbedor.slidetoanswer.callscreenos10.stickylistheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * Adds a header id and a header view per item position to a ListAdapter.
 */
public interface StickyListHeadersAdapter extends ListAdapter {
    long getHeaderId(int i2);

    View getHeaderView(int i2, View view, ViewGroup viewGroup);
}
