package br.com.f3.urbes.component;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * Text view that auto adjusts text size to fit within the view.
 */
public class FontFitTextView extends TextView {


    private Paint mTestPaint;

    public FontFitTextView(Context context) {
        super(context);
        initialise();
    }

    public FontFitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialise();
    }

    private void initialise() {
        mTestPaint = new Paint();
    }

    /**
     * Re size the font so the specified text fits in the text box assuming the
     * text box has the specified width and height.
     */
    private void refitText(String text, int textWidth, int textHeight) {

        if (textWidth <= 0 || textHeight <= 0)
            return;

        int h = textHeight;
        int targetWidth = textWidth - this.getCompoundPaddingLeft() - this.getCompoundPaddingRight();
        int targetHeight = h - this.getCompoundPaddingBottom() - this.getCompoundPaddingTop();

        final float mMaxTextSize = 100;
        final float mMinTextSize = 2;


        float hi = mMaxTextSize;
        float lo = mMinTextSize;

        // Start from the view's current paint.
        mTestPaint.set(this.getPaint());

        final float threshold = 0.5f; // How close we have to be

        while ((hi - lo) > threshold) {

            float size = (hi + lo) / 2;

            mTestPaint.setTextSize(size);
            Rect bounds = new Rect();
            mTestPaint.getTextBounds(text, 0, text.length(), bounds);

            if (Math.abs(bounds.width()) >= targetWidth || Math.abs(bounds.height()) >= targetHeight) {
                hi = size; // too big
            } else {
                lo = size; // too small

            }

        }

        // Use lo so that we undershoot rather than overshoot
        setTextSize(TypedValue.COMPLEX_UNIT_PX, lo);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        refitText(this.getText().toString(), this.getWidth(), this.getHeight());
        setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight());
    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start,
                                 final int before, final int after) {
        refitText(text.toString(), this.getWidth(), this.getHeight());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (w != oldw || h != oldh) {
            refitText(this.getText().toString(), w, h);
        }
    }
}
