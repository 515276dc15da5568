package br.com.f3.urbes.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Panel of one card type in a balance row, with a divider line along its bottom edge that shows
 * while another panel follows it.
 */
public class SaldoCartaoView extends LinearLayout {

	private final Paint dividerPaint = new Paint();
	private boolean divider;

	public SaldoCartaoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		dividerPaint.setColor(0xFFBDBDBD);
		setWillNotDraw(false);
	}

	public void showDivider(boolean show) {
		divider = show;
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (divider) {
			canvas.drawRect(0, getHeight() - 2, getWidth(), getHeight(), dividerPaint);
		}
	}
}
