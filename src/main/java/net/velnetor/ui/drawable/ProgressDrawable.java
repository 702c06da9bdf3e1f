/*
 * Draws a circle in the start color overlaid by a concentric end-color circle whose radius scales
 * with progress, so the end color spreads out from the center as progress rises from 0 to 1. Alpha
 * and the color filter go to both paints, and animateProgress drives setProgress, which redraws on
 * each change.
 */
package net.velnetor.ui.drawable;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;

public class ProgressDrawable extends Drawable {
    /**
     * ObjectAnimator finds setProgress and getProgress by this name, so renaming those methods
     * breaks animateProgress.
     */
    private static final String PROPERTY_PROGRESS = "progress";
    private final Paint startPaint;
    private final Paint endPaint;
    private float progress = 0.0f;

    public ProgressDrawable(int startColor, int endColor) {
        startPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        startPaint.setStyle(Paint.Style.FILL);
        startPaint.setColor(startColor);

        endPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        endPaint.setStyle(Paint.Style.FILL);
        endPaint.setColor(endColor);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        Rect bounds = getBounds();

        // At 1 or more the end circle covers this one entirely, so it is skipped.
        if (progress < 1f) {
            canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), bounds.width() / 2f, startPaint);
        }

        if (progress > 0f) {
            // The radius scales with progress: with bounds 100 wide and progress 0.5 it is 25,
            // drawn over the 50-pixel start circle.
            canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), bounds.width() / 2f * progress, endPaint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        startPaint.setAlpha(alpha);
        endPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        startPaint.setColorFilter(cf);
        endPaint.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidateSelf();
    }

    public float getProgress() {
        return progress;
    }

    /**
     * Given only a destination value, the animator reads its start value from getProgress.
     */
    public Animator animateProgress(float destValue) {
        return ObjectAnimator.ofFloat(this, PROPERTY_PROGRESS, destValue);
    }

    @Override
    public void getOutline(Outline outline) {
        outline.setOval(getBounds());
    }
}
