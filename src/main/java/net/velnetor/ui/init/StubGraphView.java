/*
 * Preview card that draws one teal plot from fixed sample points. The constructor styles the plot
 * with line, fill and point resources and hands the graph a StubPointsProvider. That provider
 * returns the same eight points on every call and labels each axis value with its plain number
 * text. It also notifies observers as soon as one registers, so the graph reads the points at
 * once.
 */
package net.velnetor.ui.init;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;

import com.github.telsafen.zaitsewa.graphview.GraphView;
import com.github.telsafen.zaitsewa.graphview.PlotStyle;
import com.github.telsafen.zaitsewa.graphview.Point;
import com.github.telsafen.zaitsewa.graphview.PointsProvider;

import java.util.Arrays;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import net.velnetor.R;

public class StubGraphView extends CardView {

    public StubGraphView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_stub_graph_view, this);
        final Resources resources = getResources();
        GraphView graphView = (GraphView) findViewById(R.id.graphView);
        PlotStyle plotStyle = new PlotStyle();
        plotStyle.setLineColor(resources.getColor(R.color.primary_teal));
        plotStyle.setFillColor(resources.getColor(R.color.primary_light_teal));
        plotStyle.setPointDrawable(resources.getDrawable(R.drawable.point_teal));
        graphView.addPlot(new StubPointsProvider(), plotStyle);
    }

    /**
     * Talks to the graph only through PointsProvider calls and keeps no state beyond its
     * Observable.
     */
    private static class StubPointsProvider implements PointsProvider {

        private final StubObservable observable = new StubObservable();

        @Override
        public List<Point> getPoints() {
            return Arrays.asList(
                    new Point(0, 10),
                    new Point(10, 7),
                    new Point(20, 12),
                    new Point(40, 20),
                    new Point(50, 25),
                    new Point(70, 14),
                    new Point(80, 8),
                    new Point(90, 10)
            );
        }

        @Override
        public String getLabelX(double v) {
            // Labels are plain double text, so a value of 10 reads "10.0".
            return String.valueOf(v);
        }

        @Override
        public String getLabelY(double v) {
            return String.valueOf(v);
        }

        @Override
        public double getScaleStepX() {
            return 1;
        }

        @Override
        public double getScaleStepY() {
            return 1;
        }

        @Override
        public void addObserver(Observer observer) {
            observable.addObserver(observer);
            // Observable.notifyObservers does nothing unless setChanged was called first. Together
            // the two calls give the new observer, and every observer added before it, one update
            // call with a null argument.
            observable.setChanged();
            observable.notifyObservers();
        }

        // Makes setChanged() reachable from the enclosing provider.
        private class StubObservable extends Observable {

            @Override
            protected void setChanged() {
                super.setChanged();
            }
        }
    }
}
