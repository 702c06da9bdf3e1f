/*
 * Draws spending grouped by day as a line plot, on a card gated by the card settings. A single
 * points provider is created with the fragment and attached to the graph in onCreateView, styled
 * with colours and a point drawable from the current theme. Each query result refills that
 * provider. The card is shown only when the data gives at least two points.
 */
package net.velnetor.ui.card;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.telsafen.zaitsewa.graphview.GraphView;
import com.github.telsafen.zaitsewa.graphview.PlotStyle;
import com.google.inject.Inject;

import net.velnetor.R;
import net.velnetor.content.GroupedByDayPointsProvider;
import net.velnetor.content.queries.RxCalculationQueries;
import net.velnetor.content.util.GroupedByDayResult;
import net.velnetor.ui.settings.CardManager;
import net.velnetor.ui.settings.ThemeManager;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class GroupByDayFragment extends BasePreferenceCardFragment{

	/**
	 * A line plot needs two points, so a single day of data keeps the card hidden.
	 */
	private static final int MIN_POINTS_ON_GRAPH = 2;

	@Inject
	private RxCalculationQueries queries;

	@Inject
	private SharedPreferences sharedPreferences;

	/**
	 * Left null until onCardStart runs, which happens only when the card is enabled. onStop
	 * therefore checks for null.
	 */
	private Subscription subscription;

	/**
	 * The graph holds this same provider, so populating it changes what the graph draws without
	 * adding the plot again.
	 */
	private GroupedByDayPointsProvider cursorPointsProvider = new GroupedByDayPointsProvider();
	private int pointsCount;

	@Override
	public CardManager.Card getCardType() {
		return CardManager.Card.PLOT_BY_DAY;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
						   final Bundle savedInstanceState) {
		final View v = inflater.inflate(R.layout.group_by_day_fragment, container, false);

		final PlotStyle plotStyle = new PlotStyle();
		plotStyle.setLineColor(ThemeManager.ThemeUtils.getResourceColor(getActivity(), R.attr.colorPrimary));
		plotStyle.setFillColor(ThemeManager.ThemeUtils.getResourceColor(getActivity(), R.attr.colorPrimaryLight));
		plotStyle.setPointDrawable(ThemeManager.ThemeUtils.getResourceDrawable(getActivity(), R.attr.plot_point));
		final GraphView graphView = (GraphView) v.findViewById(R.id.grouped_by_day_graph_view);
		graphView.addPlot(cursorPointsProvider, plotStyle);

		return v;
	}

	@Override
	public void onCardStart() {
		// Runs before any data arrives and undoes the base class's VISIBLE using the last known
		// count. This is zero on first start, so the card stays hidden until a result with enough
		// points comes in.
		updateVisibility();
		subscription = queries
				.groupedByDay()
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(result -> onUpdate(result));
	}

	void onUpdate(final GroupedByDayResult result) {
		cursorPointsProvider.populate(result);
		// The count is stored so that the next onCardStart can decide visibility at once from the
		// previous result.
		pointsCount = result.getPoints().size();
		updateVisibility();
	}

	private void updateVisibility() {
		getView().setVisibility(pointsCount >= MIN_POINTS_ON_GRAPH ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void hideCard() {
		super.hideCard();
	}

	@Override
	public void onStop() {
		super.onStop();
		if (subscription != null) {
			subscription.unsubscribe();
		}
	}
}
