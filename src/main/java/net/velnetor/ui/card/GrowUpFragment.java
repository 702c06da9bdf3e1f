/*
 * Plots two streams from RxCalculationQueries on one GraphView: a sum series and a progress
 * series, each paired with a one-point provider whose marker is a TextDrawable labelled with that
 * point's value. onCreateView must run first, because it registers the four providers as plots and
 * creates the two drawables that the update handlers write into. onCardStart then subscribes to
 * both streams on the main thread. Each result repopulates its providers, relabels its marker,
 * rechecks visibility and redraws the graph.
 */
package net.velnetor.ui.card;

import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.telsafen.zaitsewa.graphview.GraphView;
import com.github.telsafen.zaitsewa.graphview.PlotStyle;
import com.github.telsafen.zaitsewa.graphview.Point;
import com.google.inject.Inject;

import java.util.List;

import net.velnetor.R;
import net.velnetor.content.GrowUpProgressPointsProvider;
import net.velnetor.content.GrowUpSumPointsProvider;
import net.velnetor.content.LastProgressPointProvider;
import net.velnetor.content.LastSumPointProvider;
import net.velnetor.content.queries.RxCalculationQueries;
import net.velnetor.content.util.GrowUpProgressResult;
import net.velnetor.content.util.GrowUpSumResult;
import net.velnetor.ui.settings.CardManager;
import net.velnetor.ui.settings.ThemeManager;
import net.velnetor.ui.widget.TextDrawable;
import net.velnetor.util.rx.DummySubscription;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

public class GrowUpFragment extends BasePreferenceCardFragment {

    @Inject
    private RxCalculationQueries queries;

    private GraphView graphView;

    /**
     * Created by the last-point style builders in onCreateView and relabelled by the onUpdate
     * handlers, so they stay null until onCreateView has run.
     */
    private TextDrawable lastSumDrawable;
    private TextDrawable lastProgressDrawable;

    private final GrowUpSumPointsProvider sumPointsProvider = new GrowUpSumPointsProvider();
    private final GrowUpProgressPointsProvider progressPointsProvider = new GrowUpProgressPointsProvider();
    private final LastSumPointProvider lastSumPointProvider = new LastSumPointProvider();
    private final LastProgressPointProvider lastProgressPointProvider = new LastProgressPointProvider();

    /**
     * Starts as a do-nothing subscription so onStop can unsubscribe even if onCardStart never ran.
     */
    private Subscription subscription = DummySubscription.INSTANCE;

    @Override
    public CardManager.Card getCardType() {
        return CardManager.Card.GROW_UP;
    }

    @Override
    public void onCardStart() {
        // Applies visibility at once, from whatever points the sum provider already holds.
        updateVisibility();

        // Both streams are observed on the main thread because the handlers touch views. They are
        // collected into one composite so onStop cancels both with a single call.
        CompositeSubscription subscription = new CompositeSubscription();
        subscription.add(
            queries.previousMonthSum()
                   .observeOn(AndroidSchedulers.mainThread())
                   .subscribe((result) -> onUpdate(result)));

        subscription.add(
            queries.currentMonthSumProgress()
                   .observeOn(AndroidSchedulers.mainThread())
                   .subscribe((result) -> onUpdate(result)));

        this.subscription = subscription;
    }

    /**
     * Relabels the marker and rechecks visibility only when the last-sum provider yields a point,
     * but redraws the graph either way. The label text comes from
     * progressPointsProvider.getLabelY, so both markers are labelled by the same provider.
     */
    private void onUpdate(GrowUpSumResult result) {
        sumPointsProvider.populate(result);
        lastSumPointProvider.populate(result);

        if (!lastSumPointProvider.getPoints().isEmpty()) {
            lastSumDrawable.setText(
                progressPointsProvider.getLabelY(lastSumPointProvider.getPoints().get(0).getY()));

            updateVisibility();
        }

        graphView.invalidate();
    }

    /**
     * Reads the first last-progress point directly to label the accent marker, so populate must
     * leave at least one point.
     */
    private void onUpdate(GrowUpProgressResult result) {
        progressPointsProvider.populate(result);
        lastProgressPointProvider.populate(result);

        lastProgressDrawable.setText(
            progressPointsProvider.getLabelY(lastProgressPointProvider.getPoints().get(0).getY()));

        updateVisibility();
        graphView.invalidate();
    }

    /**
     * The card is visible only when the sum series has points and its final Y is nonzero. For
     * example, Y values 0, 40, 0 give GONE, while 0, 40 give VISIBLE.
     */
    private void updateVisibility() {
        List<Point> sumPoints = sumPointsProvider.getPoints();
        getView().setVisibility(!sumPoints.isEmpty() && sumPoints.get(sumPoints.size() - 1).getY() != 0
            ? View.VISIBLE
            : View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Plots are registered in this fixed order. As a side effect, the two last-point styles
        // also create lastSumDrawable and lastProgressDrawable.
        View fragmentView = inflater.inflate(R.layout.grow_up_fragment, container, false);

        graphView = (GraphView) fragmentView.findViewById(R.id.grow_up_graph_view);
        graphView.addPlot(sumPointsProvider, createSumStyle());
        graphView.addPlot(progressPointsProvider, createProgressStyle());
        graphView.addPlot(lastSumPointProvider, createLastSumPointStyle());
        graphView.addPlot(lastProgressPointProvider, createLastProgressPointStyle());

        return fragmentView;
    }

    private PlotStyle createLastSumPointStyle() {
        PlotStyle style = new PlotStyle();
        int color = ThemeManager.ThemeUtils.getResourceColor(getActivity(), R.attr.colorPrimary);
        lastSumDrawable = getStyledTextDrawable(color);
        style.setPointDrawable(lastSumDrawable);
        style.fillEnable(false);

        return style;
    }

    private PlotStyle createLastProgressPointStyle() {
        PlotStyle style = new PlotStyle();

        int color = ThemeManager.ThemeUtils.getResourceColor(getActivity(), R.attr.colorAccent);
        lastProgressDrawable = getStyledTextDrawable(color);

        style.setPointDrawable(lastProgressDrawable);
        style.fillEnable(false);

        return style;
    }

    /**
     * Builds a marker as an anti-aliased circle filled with the given color, with its text in the
     * bright_text color at tiny_text size. Size and radius come from pixel dimensions.
     */
    private TextDrawable getStyledTextDrawable(int color) {
        TextDrawable drawable = new TextDrawable();
        drawable.setSize(getResources().getDimensionPixelOffset(R.dimen.text_point_size));
        drawable.setRadius(getResources().getDimensionPixelOffset(R.dimen.text_point_radius));
        Paint paintPrimary = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintPrimary.setColor(color);
        paintPrimary.setStyle(Paint.Style.FILL);
        drawable.setCirclePaint(paintPrimary);
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(getResources().getColor(R.color.bright_text));
        textPaint.setTextSize(getResources().getDimension(R.dimen.tiny_text));
        drawable.setTextPaint(textPaint);
        return drawable;
    }

    private PlotStyle createProgressStyle() {
        PlotStyle progressStyle = new PlotStyle();
        progressStyle.setLineColor(ThemeManager.ThemeUtils.getResourceColor(getActivity(), R.attr.colorPrimary));
        progressStyle.fillEnable(false);
        // Only the progress line gets per-point drawables from the theme. The sum line has none
        // and uses the darker primary color.
        Drawable pointDrawable = ThemeManager.ThemeUtils.getResourceDrawable(getActivity(), R.attr.plot_point);
        progressStyle.setPointDrawable(pointDrawable);
        return progressStyle;
    }

    private PlotStyle createSumStyle() {
        PlotStyle sumStyle = new PlotStyle();
        sumStyle.setLineColor(ThemeManager.ThemeUtils.getResourceColor(getActivity(), R.attr.colorPrimaryDark));
        sumStyle.fillEnable(false);
        return sumStyle;
    }

    @Override
    public void onStop() {
        // Cancels whatever onCardStart subscribed, so no result reaches the views after the
        // fragment stops.
        super.onStop();
        subscription.unsubscribe();
    }
}
