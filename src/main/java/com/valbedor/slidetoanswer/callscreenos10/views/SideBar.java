package com.valbedor.slidetoanswer.callscreenos10.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.valbedor.slidetoanswer.callscreenos10.R;

/**
 * Vertical letter index beside the contact list. Touching or dragging over a letter reports it to
 * the listener; "#" stands for the top of the list.
 */
public class SideBar extends View {
    // The contact adapters' index letters (R.string.alphabet), so each letter names a section.
    private final String mLetters;
    private OnTouchingLetterChangedListener mListener;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    // Index of the letter under the finger, -1 while untouched.
    private int mChoose = -1;

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mLetters = context.getString(R.string.alphabet);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
        mPaint.setColor(ContextCompat.getColor(context, R.color.ColorAccent));
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        mListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each letter gets an equal slice of the height, its text centred in the slice.
        float slice = (float) getHeight() / mLetters.length();
        float x = getWidth() / 2f;
        for (int i = 0; i < mLetters.length(); i++) {
            mPaint.setTypeface(i == mChoose ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            float y = slice * i + slice / 2 - (mPaint.descent() + mPaint.ascent()) / 2;
            canvas.drawText(mLetters, i, i + 1, x, y, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // A drag past either end keeps the first or last letter.
                int index = (int) (event.getY() / getHeight() * mLetters.length());
                index = Math.max(0, Math.min(mLetters.length() - 1, index));
                // The listener hears a letter once, not again for every move over it.
                if (index != mChoose) {
                    mChoose = index;
                    if (mListener != null) {
                        mListener.onTouchingLetterChanged(mLetters.substring(index, index + 1));
                    }
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mChoose = -1;
                invalidate();
                break;
        }
        return true;
    }
}
