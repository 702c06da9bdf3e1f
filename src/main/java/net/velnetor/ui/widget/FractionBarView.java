/*
 * Draws a horizontal bar split into a left and a right part whose widths are proportional to two
 * values set by callers. The colours come from XML attributes, defaulting to green and red, and
 * are fixed into two fill paints at construction. onSizeChanged records the size, and each setter
 * triggers a redraw.
 */
package net.velnetor.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import net.velnetor.R;

public class FractionBarView extends View {

    private static final int
            DEFAULT_LEFT_BAR_COLOUR = Color.GREEN,
            DEFAULT_RIGHT_BAR_COLOUR = Color.RED;

    private int width;
    private int height;

    private int leftBarColour;
    private int rightBarColour;

    private double leftValue;
    private double rightValue;

    private Paint leftBarPaint;
    private Paint rightBarPaint;

    public FractionBarView(Context context) {
        super(context);
        leftBarColour = DEFAULT_LEFT_BAR_COLOUR;
        rightBarColour = DEFAULT_RIGHT_BAR_COLOUR;

        init();
    }

    public FractionBarView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray attributes = context.getTheme()
                .obtainStyledAttributes(attrs, R.styleable.FractionBarView, 0, 0);


        try {
            leftBarColour = attributes.getColor(R.styleable.FractionBarView_leftBarColour, DEFAULT_LEFT_BAR_COLOUR);
            rightBarColour = attributes.getColor(R.styleable.FractionBarView_rightBarColour, DEFAULT_RIGHT_BAR_COLOUR);

        } finally {
            attributes.recycle();
        }

        init();
    }

    private void init() {
        leftBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        leftBarPaint.setStyle(Paint.Style.FILL);
        leftBarPaint.setColor(leftBarColour);

        rightBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        rightBarPaint.setStyle(Paint.Style.FILL);
        rightBarPaint.setColor(rightBarColour);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // With both values zero there is nothing to split, and leftValue / divisor would be 0 / 0,
        // so nothing is drawn.
        if (leftValue == 0 && rightValue == 0)
            return;

        final double divisor = leftValue + rightValue;
        // This is the left share of the total: left 3 and right 1 give 0.75, so on a 200 px view
        // the border lands at x = 150.
        final double proportion = leftValue / divisor;

        // Border between the two bars on X axis
        final float x = (float) (width * proportion);

        // A zero side is skipped, so a single non-zero value fills the whole width in its own
        // colour.
        if (leftValue != 0)
            canvas.drawRect(0, 0, x, height - 1, leftBarPaint);
        if (rightValue != 0)
            canvas.drawRect(x, 0, width - 1, height - 1, rightBarPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // onDraw reads these cached sizes, which stay 0 until the first layout.
        width = w;
        height = h;

        invalidate();
    }

    public void setLeftValue(double leftValue) {
        this.leftValue = leftValue;

        invalidate();
    }

    public void setRightValue(double rightValue) {
        this.rightValue = rightValue;

        invalidate();
    }
}
