/*
 * Wraps a StickyListHeadersAdapter so the wrapper also answers SectionIndexer queries, forwarding
 * section lookups unchanged to the same delegate object that the superclass is built from.
 */
package com.valbedor.slidetoanswer.callscreenos10.stickylistheaders;

import android.content.Context;
import android.widget.SectionIndexer;

class SectionIndexerAdapterWrapper extends AdapterWrapper implements SectionIndexer {
    SectionIndexer mSectionIndexerDelegate;

    SectionIndexerAdapterWrapper(Context context, StickyListHeadersAdapter delegate) {
        super(context, delegate);
        // The cast requires the delegate to also implement SectionIndexer; passing one that does
        // not makes the constructor throw ClassCastException.
        this.mSectionIndexerDelegate = (SectionIndexer) delegate;
    }

    public int getPositionForSection(int section) {
        return this.mSectionIndexerDelegate.getPositionForSection(section);
    }

    public int getSectionForPosition(int position) {
        return this.mSectionIndexerDelegate.getSectionForPosition(position);
    }

    public Object[] getSections() {
        return this.mSectionIndexerDelegate.getSections();
    }
}
