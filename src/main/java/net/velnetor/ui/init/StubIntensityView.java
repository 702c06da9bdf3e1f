/*
 * Preview card that shows an intensity view fed with seven fixed points instead of real data.
 */
package net.velnetor.ui.init;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;

import com.github.telsafen.zaitsewa.graphview.Point;

import java.util.Arrays;
import java.util.List;

import net.velnetor.R;
import net.velnetor.content.GroupedByDayOfWeekPointsProvider;
import net.velnetor.content.util.GroupByDayOfWeekResult;
import net.velnetor.ui.widget.IntensityView;

public class StubIntensityView extends CardView {

    public StubIntensityView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_stub_intensity_view, this);
        final IntensityView intensityView = (IntensityView) findViewById(R.id.intensity_view);
        final GroupedByDayOfWeekPointsProvider pointsProvider = new GroupedByDayOfWeekPointsProvider();
        // The points run x from 0 to 6 with y between 0.2 and 1; x 3 holds the largest value, 1.
        final List<Point> points = Arrays.asList(
                new Point(0, 0.2),
                new Point(1, 0.5),
                new Point(2, 0.45),
                new Point(3, 1),
                new Point(4, 0.5),
                new Point(5, 0.6),
                new Point(6, 0.35)
        );
        // The provider is populated before it is attached, so the view receives a provider that
        // already holds the points.
        pointsProvider.populate(new GroupByDayOfWeekResult(points));
        intensityView.setPointsProvider(pointsProvider);
    }
}
