/*
 * Adapter contract for lists with sticky headers: besides row views, each position reports a
 * header id and can build a header view.
 */
package com.valbedor.slidetoanswer.callscreenos10.stickylistheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public interface StickyListHeadersAdapter extends ListAdapter {
    long getHeaderId(int position);

    View getHeaderView(int position, View convertView, ViewGroup parent);
}
