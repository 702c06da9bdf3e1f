/*
 * Draws its circle and text around the centre of its bounds. The circle's radius, and the size
 * reported as intrinsic width and height, are set separately and do not follow the bounds. Paints
 * and text are read at each draw, so replacing them shows at the next draw.
 */
package net.velnetor.ui.widget;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A filled circle with a text centred in it.
 */
public class TextDrawable extends Drawable {

    /**
     * Reused by every draw to measure the text, which avoids an allocation per frame.
     */
    private final Rect textBounds = new Rect();
    private Paint circlePaint = new Paint();
    private Paint textPaint = new Paint();
    private String text = "";
    private int radius;
    private int size;

    public void setText(String text) {
        // Null becomes empty text, so draw can always measure it.
        this.text = text == null ? "" : text;
        invalidateSelf();
    }

    public String getText() {
        return text;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setCirclePaint(Paint circlePaint) {
        this.circlePaint = circlePaint;
    }

    public void setTextPaint(Paint textPaint) {
        this.textPaint = textPaint;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // The radius is independent of the bounds, so a circle larger than them draws beyond them.
        canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), radius, circlePaint);
        // Centre alignment puts the middle of the text on the x passed to drawText.
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        // drawText takes a baseline; placing it half the measured text height below the centre
        // puts the text's box roughly on the centre.
        canvas.drawText(text, bounds.exactCenterX(), bounds.exactCenterY() + textBounds.height() / 2f, textPaint);
    }

    @Override
    public int getIntrinsicWidth() {
        // Reports size as both width and height, so anything that uses the intrinsic size sees a
        // square.
        return size;
    }

    @Override
    public int getIntrinsicHeight() {
        return size;
    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha goes to the paints in place at this call, so a paint set later does not receive
        // it.
        circlePaint.setAlpha(alpha);
        textPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        circlePaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
