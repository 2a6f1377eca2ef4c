// Stand-in for the IndicatorSeekBar library (com.warkiz.widget.IndicatorSeekBar): a SeekBar that draws its
// progress above the thumb, in the text format set by setIndicatorTextFormat ("${PROGRESS}" is replaced by
// the progress).
package com.warkiz.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.SeekBar;

public class IndicatorSeekBar extends SeekBar {
    private static final String PROGRESS = "${PROGRESS}";

    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String mIndicatorTextFormat = PROGRESS;

    public IndicatorSeekBar(Context context) {
        this(context, null);
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                context.getResources().getDisplayMetrics()));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setColor(0xff666666);
        // Room above the bar for the indicator text.
        int textHeight = (int) Math.ceil(mTextPaint.getFontSpacing());
        setPadding(getPaddingLeft(), getPaddingTop() + textHeight, getPaddingRight(), getPaddingBottom());
    }

    public void setIndicatorTextFormat(String format) {
        mIndicatorTextFormat = format;
        invalidate();
    }

    /** The indicator text for the current progress. */
    public String getIndicatorText() {
        return mIndicatorTextFormat.replace(PROGRESS, String.valueOf(getProgress()));
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int trackWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float x = getPaddingLeft() + (getMax() > 0 ? trackWidth * (float) getProgress() / getMax() : 0);
        String text = getIndicatorText();
        // Keeps the text inside the view at both ends of the bar.
        float half = mTextPaint.measureText(text) / 2;
        x = Math.max(half, Math.min(x, getWidth() - half));
        canvas.drawText(text, x, getPaddingTop() - mTextPaint.descent(), mTextPaint);
    }
}
