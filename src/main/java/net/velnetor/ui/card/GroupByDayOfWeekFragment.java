/*
 * Shows spending over the last half year by day of week in an intensity view, on a card gated by
 * the card settings. The view is bound once to a points provider in onCreateView. Each query
 * result populates that provider on the main thread and hides the card when there are no weight
 * points. onStop ends the subscription.
 */
package net.velnetor.ui.card;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.inject.Inject;

import net.velnetor.R;
import net.velnetor.content.GroupedByDayOfWeekPointsProvider;
import net.velnetor.content.queries.RxCalculationQueries;
import net.velnetor.content.util.GroupByDayOfWeekResult;
import net.velnetor.ui.settings.CardManager;
import net.velnetor.ui.widget.IntensityView;
import net.velnetor.util.rx.DummySubscription;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class GroupByDayOfWeekFragment extends BasePreferenceCardFragment {

	@Inject
	private RxCalculationQueries queries;

	/**
	 * Shared with the intensity view, so populating it is enough to change what the view shows.
	 */
	private final GroupedByDayOfWeekPointsProvider cursorPointsProvider = new GroupedByDayOfWeekPointsProvider();

	/**
	 * The dummy keeps onStop's unsubscribe valid for a disabled card, where onCardStart never ran.
	 */
	private Subscription subscription = DummySubscription.INSTANCE;

	@Override
	public CardManager.Card getCardType() {
		return CardManager.Card.INTENSITY;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		final View v = inflater.inflate(R.layout.group_by_day_of_week_fragment, container, false);
		final IntensityView intensityView = (IntensityView) v.findViewById(R.id.intensity_view);
		intensityView.setPointsProvider(cursorPointsProvider);
		return v;
	}

	@Override
	public void onCardStart() {
		this.subscription = queries
				.spendingForLastHalfYear()
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe((GroupByDayOfWeekResult result) -> {
					// The provider is filled before the visibility is set, so the view already has
					// the new data when it becomes visible.
					cursorPointsProvider.populate(result);
					getView().setVisibility(result.getWeightPoints().isEmpty() ? View.GONE : View.VISIBLE);
				});
	}

	@Override
	public void onStop() {
		super.onStop();
		subscription.unsubscribe();
	}
}
