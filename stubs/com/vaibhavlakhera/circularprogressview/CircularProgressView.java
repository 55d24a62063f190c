/* Stand-in for com.vaibhavlakhera:circular-progress-view (not served here): draws its progress as an arc. */
package com.vaibhavlakhera.circularprogressview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class CircularProgressView extends View {
    /** The quiz counts 11 seconds. */
    private static final int TOTAL = 11;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int progress;

    public CircularProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(8);
        paint.setColor(Color.rgb(0x15, 0x65, 0xC0));
    }

    public void setProgress(int progress, boolean animate) {
        // The animate flag is ignored here; the library animates the change when it is true.
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawArc(8, 8, getWidth() - 8, getHeight() - 8, -90, 360f * progress / TOTAL, false, paint);
    }
}
