package com.valbedor.slidetoanswer.callscreenos10.stickylistheaders;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SectionIndexer;

/**
 * ListView whose rows carry section headers from a StickyListHeadersAdapter. The header of the
 * section at the top stays pinned there and is pushed up by the next section's header. Rows keep
 * the adapter's positions and ids, so item clicks and setSelection use them unchanged.
 */
public class StickyListHeadersListView extends ListView {
    private StickyListHeadersAdapter mStickyAdapter;
    private View mStickyHeader;

    public StickyListHeadersListView(Context context) {
        super(context);
    }

    public StickyListHeadersListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickyListHeadersListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAdapter(StickyListHeadersAdapter adapter) {
        mStickyAdapter = adapter;
        mStickyHeader = null;
        // A section-indexing adapter keeps its sections visible to the list's fast scroller.
        if (adapter instanceof SectionIndexer) {
            super.setAdapter(new SectionIndexerAdapterWrapper(getContext(), adapter));
        } else {
            super.setAdapter(new AdapterWrapper(getContext(), adapter));
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mStickyAdapter == null || getChildCount() == 0 || mStickyAdapter.getCount() == 0) {
            return;
        }
        int position = getFirstVisiblePosition();
        mStickyHeader = mStickyAdapter.getHeaderView(position, mStickyHeader, this);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        ViewGroup.LayoutParams lp = mStickyHeader.getLayoutParams();
        int heightSpec = lp != null && lp.height > 0
                ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        mStickyHeader.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
        int height = mStickyHeader.getMeasuredHeight();
        mStickyHeader.layout(0, 0, width, height);

        // When the second visible row opens the next section, its header pushes this one up.
        int offset = 0;
        if (getChildCount() > 1 && position + 1 < mStickyAdapter.getCount()
                && mStickyAdapter.getHeaderId(position + 1) != mStickyAdapter.getHeaderId(position)) {
            offset = Math.min(0, getChildAt(1).getTop() - getPaddingTop() - height);
        }
        canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop() + offset);
        mStickyHeader.draw(canvas);
        canvas.restore();
    }
}
