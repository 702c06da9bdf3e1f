/*
 * Draws one circle per point from a PointsProvider in a single row, with each radius scaled by the
 * point's Y value and a label underneath taken from the provider's label for the point's X. The
 * view observes the provider. On each notification, resize or new provider, changeGraph turns the
 * points into cached pixel positions and labels, and onDraw only paints those results. A strip
 * labelPlacePX high is kept at the bottom for the labels, and the circles are centred in the
 * height above it.
 */
package net.velnetor.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Pair;
import android.util.TypedValue;
import android.view.View;

import com.github.telsafen.zaitsewa.graphview.Point;
import com.github.telsafen.zaitsewa.graphview.PointsProvider;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import net.velnetor.R;

public class IntensityView extends View implements Observer {

    /**
     * These sizes are in sp or dp and are converted to pixels with the display metrics before use.
     */
    private static final int DEFAULT_TEXT_COLOR = Color.DKGRAY,
            DEFAULT_TEXT_SIZE_SP = 8,
            DEFAULT_CIRCLE_COLOR_ACCENT = Color.GRAY,
            DEFAULT_CIRCLE_COLOR = Color.BLACK,
            DEFAULT_LABEL_PLACE_DP = 15;

    private static final int DEFAULT_AXIS_LABEL_MARGIN_DP = 2;

    private int circleColor;
    private int circleColorAccent;
    private int textColor;
    private float textSize;

    private float defaultAxisLabelMarginPX;
    private float labelPlacePX;

    private Paint textPaint;
    private Paint circlePaint;
    private Paint circleAccentPaint;

    private PointsProvider pointsProvider;

    /**
     * Holds three floats per point in column order: centre x, centre y and radius, all in pixels.
     * It is null when there is nothing to draw.
     */
    private float[] pointsPX;

    private List<Point> points;

    /**
     * Pairs the centre x of each column with its label text, rebuilt together with pointsPX.
     */
    private final List<Pair<Float, String>> labelsX = new ArrayList<>();

    private int width;
    private int height;

    /**
     * cell is the column width in pixels. textHeight is the height of the last label's bounds and
     * is used to place the label row.
     */
    private float cell;
    private float textHeight;

    public IntensityView(Context context) {
        super(context);

        circleColor = DEFAULT_CIRCLE_COLOR;
        circleColorAccent = DEFAULT_CIRCLE_COLOR_ACCENT;
        textColor = DEFAULT_TEXT_COLOR;
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, DEFAULT_TEXT_SIZE_SP,
                getResources().getDisplayMetrics());
        // Truncated to whole pixels, like getDimensionPixelOffset in the attribute constructor.
        labelPlacePX = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                DEFAULT_LABEL_PLACE_DP,
                getResources().getDisplayMetrics());

        init();
    }

    public IntensityView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray attributes = context.getTheme()
                .obtainStyledAttributes(attrs, R.styleable.IntensityView, 0, 0);

        try {
            circleColor = attributes.getColor(R.styleable.IntensityView_circleColor, DEFAULT_CIRCLE_COLOR);
            circleColorAccent = attributes.getColor(R.styleable.IntensityView_circleColorAccent,
                    DEFAULT_CIRCLE_COLOR_ACCENT);
            textColor = attributes.getColor(R.styleable.IntensityView_textColor, DEFAULT_TEXT_COLOR);
            textSize = attributes.getDimension(R.styleable.IntensityView_textSize,
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, DEFAULT_TEXT_SIZE_SP,
                            getResources().getDisplayMetrics()));
            labelPlacePX = attributes.getDimensionPixelOffset(R.styleable.IntensityView_labelPlace,
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_LABEL_PLACE_DP,
                            getResources().getDisplayMetrics()));

        } finally {
            attributes.recycle();
        }

        init();
    }

    private void init() {
        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setColor(circleColor);

        circleAccentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circleAccentPaint.setStyle(Paint.Style.FILL);
        circleAccentPaint.setColor(circleColorAccent);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);

        defaultAxisLabelMarginPX = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, DEFAULT_AXIS_LABEL_MARGIN_DP, getResources().getDisplayMetrics());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        textPaint.setTextAlign(Paint.Align.CENTER);

        for (Pair<Float, String> labelX : labelsX) {
            // The baseline is one text height plus a small margin below the top of the label
            // strip, so the top of the text sits about one margin inside the strip.
            canvas.drawText(labelX.second, labelX.first,
                    height - labelPlacePX + textHeight + defaultAxisLabelMarginPX, textPaint);
        }

        if (pointsPX != null) {
            float radius, x, y;

            for (int i = 0; i < pointsPX.length; i += 3) {
                x = pointsPX[i]; //X coordinate
                y = pointsPX[i + 1]; // Y coordinate
                radius = pointsPX[i + 2]; //Radius

                // Zero-radius points are skipped. A radius of exactly half a cell, which a Y of 1
                // gives, fills its column and is drawn with the accent paint.
                if (radius != 0)
                    canvas.drawCircle(x, y, radius, radius == cell / 2 ? circleAccentPaint : circlePaint);
            }
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        // Called by the provider when its points change; an empty list clears the labels and circles.
        points = pointsProvider.getPoints();

        if (points.isEmpty())
            clear();
        else {
            changeGraph();

            invalidate();
        }
    }

    private void clear() {
        // Dropping pointsPX makes onDraw skip the circle loop, and the emptied label list draws
        // nothing.
        labelsX.clear();
        pointsPX = null;

        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        width = w;
        height = h;

        // Positions depend on width and height, so a resize recomputes them.
        if (!points.isEmpty()) {
            changeGraph();

            invalidate();
        }
    }

    private void changeGraph() {
        int daysCount = points.size(); //days

        pointsPX = new float[daysCount * 3];

        // Circles are centred vertically in the area above the label strip.
        float posY = (height - labelPlacePX) / 2;
        // width and daysCount are both ints, so this is integer division and leftover pixels go
        // unused on the right; 705 px over 7 points gives cells of 100.
        cell = width / daysCount;

        labelsX.clear();

        Calendar calendar = Calendar.getInstance();
        int firstDay = calendar.getFirstDayOfWeek();

        String label = "";

        for (int a = 0, pos; a < daysCount; a++) {

            // When the week starts on Monday, the points are rotated one place: column a shows
            // point a + 1 and the last column shows point 0, so with seven points point 0 is drawn
            // last.
            pos = firstDay == Calendar.MONDAY ? ((a + 1 == daysCount) ? 0 : a + 1) : a; //if monday then shift index

            // This gives the column centre; with 100 px cells, column 2 sits at 250.
            float posX = (a * cell) + cell / 2f;
            // A Y of 0.5 in a 100 px cell gives a radius of 25, halfway to the column edge.
            float radius = (float) (points.get(pos).getY() * cell / 2d);

            pointsPX[a * 3] = posX;
            pointsPX[a * 3 + 1] = posY;
            pointsPX[a * 3 + 2] = radius;

            label = pointsProvider.getLabelX(points.get(pos).getX());

            labelsX.add(new Pair<>(posX, label));
        }

        Rect boundsText = new Rect();
        // Only the last label is measured, and its height stands for the whole label row.
        textPaint.getTextBounds(label, 0, label.length(), boundsText);

        textHeight = boundsText.height();
    }

    public void setPointsProvider(PointsProvider pointsProvider) {
        this.pointsProvider = pointsProvider;

        this.points = pointsProvider.getPoints();

        // Registering here means later provider changes reach update.
        pointsProvider.addObserver(this);

        // Once laid out, no size change will come to compute the graph, so it is computed here.
        if (width != 0 && !points.isEmpty()) {
            changeGraph();
        }
        invalidate();
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        // The paint is updated as well, because onDraw uses only the paints and not the colour
        // fields.
        textPaint.setColor(textColor);

        invalidate();
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
        textPaint.setTextSize(textSize);

        invalidate();
    }

    public int getCircleColor() {
        return circleColor;
    }

    public void setCircleColor(int circleColor) {
        this.circleColor = circleColor;
        circlePaint.setColor(circleColor);

        invalidate();
    }

    public int getCircleColorAccent() {
        return circleColorAccent;
    }

    public void setCircleColorAccent(int circleColorAccent) {
        this.circleColorAccent = circleColorAccent;
        circleAccentPaint.setColor(circleColorAccent);

        invalidate();
    }

    public float getLabelPlacePX() {
        return labelPlacePX;
    }

    public void setLabelPlacePX(float labelPlacePX) {
        this.labelPlacePX = labelPlacePX;

        invalidate();
    }
}
