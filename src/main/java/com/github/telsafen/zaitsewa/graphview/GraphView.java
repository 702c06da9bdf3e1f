/*
 * Turns each provider's points into one plot on a scale that every plot shares. On each draw,
 * updateScale scans all points into the minX to maxY fields. screenX and screenY map values into
 * the area left over after the bottom and left label strips and the padding. Each plot is then
 * drawn in the order it was added: fill, line, point drawables, then its labels. The label boxes
 * collected during one draw are shared by all plots, so an earlier plot's labels keep their place
 * and a later label that overlaps one is dropped.
 */
package com.github.telsafen.zaitsewa.graphview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Draws plots of points on one shared scale: each plot's line, the fill under it, a drawable on each point and the
 * axis labels its provider gives at its scale steps. It redraws when a provider notifies it.
 */
public class GraphView extends View implements Observer {

    /**
     * Sizes in dp, turned into pixels once in the constructor.
     */
    private static final float LABEL_TEXT_DP = 10;
    private static final float LINE_WIDTH_DP = 2;
    /**
     * Serves as both the width of the strip left of the plot, which holds y labels, and the height
     * of the strip below it, which holds x labels.
     */
    private static final float LABEL_SPACE_DP = 28;
    /**
     * Margin around the plot area; drawPlot also uses it as the smallest side of a point drawable.
     */
    private static final float PADDING_DP = 16;
    /**
     * An axis whose range holds this many steps or more gets no labels at all, which bounds the
     * label loops; for example, a range of 0 to 5000 with step 1 is skipped.
     */
    private static final int MAX_LABELS = 1000;

    /**
     * Kept parallel with styles: the plot at index i is providers[i] drawn with styles[i], so
     * addPlot adds to both.
     */
    private final List<PointsProvider> providers = new ArrayList<>();
    private final List<PlotStyle> styles = new ArrayList<>();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float labelSpace;
    private final float padding;
    /**
     * Scale bounds, rewritten by every updateScale call and read by screenX, screenY, drawPlot and
     * drawLabels; they are valid only after updateScale returned true.
     */
    private double minX;
    private double maxX;
    private double minY;
    private double maxY;

    public GraphView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(dp(LINE_WIDTH_DP));
        fillPaint.setStyle(Paint.Style.FILL);
        labelPaint.setColor(Color.GRAY);
        labelPaint.setTextSize(dp(LABEL_TEXT_DP));
        labelSpace = dp(LABEL_SPACE_DP);
        padding = dp(PADDING_DP);
    }

    /**
     * Converts dp to pixels with the display density; on a display of density 2, 16 dp gives 32
     * px.
     */
    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void addPlot(PointsProvider provider, PlotStyle style) {
        providers.add(provider);
        styles.add(style);
        // Routes the provider's notifications to update, which redraws.
        provider.addObserver(this);
        // Redraws so that the new plot appears even before its provider notifies.
        invalidate();
    }

    @Override
    public void update(Observable observable, Object data) {
        invalidate();
    }

    /**
     * The points of the plot at this index, where the last draw puts them on this view; empty when it has none.
     */
    public List<PointF> getScreenPoints(int plot) {
        // Recomputes the scale from the current points and uses the view's current size, so before
        // layout, while width and height are 0, the result differs from what is drawn later. An
        // index out of range throws once any plot has a point.
        return updateScale() ? screenPoints(plot) : new ArrayList<>();
    }

    /**
     * The plot's points on the scale that updateScale last set.
     */
    private List<PointF> screenPoints(int plot) {
        List<PointF> screenPoints = new ArrayList<>();
        // Reads getPoints afresh, so the result reflects the provider at this call.
        for (Point point : providers.get(plot).getPoints()) {
            screenPoints.add(new PointF(screenX(point.getX()), screenY(point.getY())));
        }
        return screenPoints;
    }

    /**
     * One scale over the points of every plot, always holding y = 0; false when there is no point.
     */
    private boolean updateScale() {
        boolean any = false;
        for (PointsProvider provider : providers) {
            for (Point point : provider.getPoints()) {
                // The first point seeds the X range with its own x but the Y range with 0, so y =
                // 0 always lies in range: y values 5 and 8 give 0 to 8, and -3 and 4 give -3 to 4.
                if (!any) {
                    minX = maxX = point.getX();
                    minY = maxY = 0;
                    any = true;
                }
                minX = Math.min(minX, point.getX());
                maxX = Math.max(maxX, point.getX());
                minY = Math.min(minY, point.getY());
                maxY = Math.max(maxY, point.getY());
            }
        }
        // When no plot has a point, the fields keep their old values and callers draw nothing.
        return any;
    }

    private float screenX(double x) {
        // The plot width is what remains after the left label strip and padding on both sides;
        // with width 400, labelSpace 56 and padding 32 it is 280, so minX lands at 88 and maxX at
        // 368.
        float width = getWidth() - labelSpace - 2 * padding;
        // When all points share one x the range is zero, so every point goes to the middle instead
        // of dividing by zero.
        return (float) (labelSpace + padding + (maxX == minX ? width / 2 : (x - minX) / (maxX - minX) * width));
    }

    private float screenY(double y) {
        // Canvas y grows downward, so the value's share of the height is subtracted from the
        // bottom edge at padding + height: minY lands there and maxY lands at padding. When every
        // y is 0, all points lie on the bottom edge.
        float height = getHeight() - labelSpace - 2 * padding;
        return (float) (padding + height - (maxY == minY ? 0 : (y - minY) / (maxY - minY) * height));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn, not even labels, when no plot has a point.
        if (!updateScale()) {
            return;
        }
        // Bounds of the labels drawn so far in this draw; they are shared by all plots so that no
        // label overlaps another.
        List<RectF> drawnLabels = new ArrayList<>();
        for (int plot = 0; plot < providers.size(); plot++) {
            PointsProvider provider = providers.get(plot);
            List<PointF> points = screenPoints(plot);
            // A plot without points is skipped, labels included, because drawPlot reads its first
            // point.
            if (points.isEmpty()) {
                continue;
            }
            drawPlot(canvas, points, styles.get(plot));
            drawLabels(canvas, provider, drawnLabels);
        }
    }

    private void drawPlot(Canvas canvas, List<PointF> points, PlotStyle style) {
        Path line = new Path();
        line.moveTo(points.get(0).x, points.get(0).y);
        for (PointF point : points) {
            line.lineTo(point.x, point.y);
        }
        // The fill is drawn only when it is enabled and has a visible colour, and it is drawn
        // before the line so the line stays on top.
        if (style.fillEnabled && style.fillColor != Color.TRANSPARENT) {
            // Copies the line and closes it down to the bottom of the scale at minY, which is 0 or
            // below, so with negative values the area reaches down to minY rather than to y = 0.
            Path fill = new Path(line);
            float bottom = screenY(minY);
            fill.lineTo(points.get(points.size() - 1).x, bottom);
            fill.lineTo(points.get(0).x, bottom);
            fill.close();
            fillPaint.setColor(style.fillColor);
            canvas.drawPath(fill, fillPaint);
        }
        linePaint.setColor(style.lineColor);
        canvas.drawPath(line, linePaint);
        Drawable drawable = style.pointDrawable;
        if (drawable != null) {
            // Each point gets a square of side 2 * half centred on it, where half is half the
            // drawable's intrinsic width but never less than padding / 2; the one drawable is
            // re-bounded and drawn again for each point.
            int half = Math.max(drawable.getIntrinsicWidth(), (int) padding) / 2;
            for (PointF point : points) {
                drawable.setBounds((int) point.x - half, (int) point.y - half, (int) point.x + half, (int) point.y + half);
                drawable.draw(canvas);
            }
        }
    }

    /**
     * Labels at each step of the axis range; a label that would overlap one already drawn in this draw, by any plot, is
     * skipped.
     */
    private void drawLabels(Canvas canvas, PointsProvider provider, List<RectF> drawnLabels) {
        float textSize = labelPaint.getTextSize();
        double stepX = provider.getScaleStepX();
        // A step of 0 or below turns off that axis's labels, because the loop would never advance.
        if (stepX > 0 && (maxX - minX) / stepX < MAX_LABELS) {
            // labelPaint is shared by both axes, so each loop sets its own alignment first.
            labelPaint.setTextAlign(Paint.Align.CENTER);
            // X labels are centred on their x, with the baseline halfway down the bottom strip.
            float baseline = getHeight() - labelSpace / 2;
            // Starts at the smallest multiple of the step that is not below minX: minX 3 with step
            // 2 gives 4, then 6 and 8, up to maxX.
            for (double x = Math.ceil(minX / stepX) * stepX; x <= maxX; x += stepX) {
                String label = provider.getLabelX(x);
                // A null label leaves that step without text.
                if (label != null) {
                    float center = screenX(x);
                    float half = labelPaint.measureText(label) / 2;
                    // The overlap box is the measured text width by one text size above the
                    // baseline.
                    drawLabel(canvas, label, center, baseline,
                            new RectF(center - half, baseline - textSize, center + half, baseline), drawnLabels);
                }
            }
        }
        double stepY = provider.getScaleStepY();
        if (stepY > 0 && (maxY - minY) / stepY < MAX_LABELS) {
            labelPaint.setTextAlign(Paint.Align.RIGHT);
            for (double y = Math.ceil(minY / stepY) * stepY; y <= maxY; y += stepY) {
                String label = provider.getLabelY(y);
                if (label != null) {
                    // Y labels end at the right edge of the left strip; moving the baseline half a
                    // text size down roughly centres the text on the value's height.
                    float baseline = screenY(y) + textSize / 2;
                    drawLabel(canvas, label, labelSpace, baseline,
                            new RectF(labelSpace - labelPaint.measureText(label), baseline - textSize, labelSpace, baseline), drawnLabels);
                }
            }
        }
    }

    private void drawLabel(Canvas canvas, String label, float x, float baseline, RectF bounds, List<RectF> drawnLabels) {
        // The first label drawn wins: a label whose box meets any box already listed is dropped
        // and not recorded.
        for (RectF drawn : drawnLabels) {
            if (RectF.intersects(drawn, bounds)) {
                return;
            }
        }
        drawnLabels.add(bounds);
        canvas.drawText(label, x, baseline, labelPaint);
    }
}
