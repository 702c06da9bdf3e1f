/*
 * Shows an estimate card that puts the sum so far beside an estimated total in a fraction view. It
 * is gated by the card settings through the base class. onCardStart subscribes to the estimation
 * query and each result updates both sides of the fraction on the main thread. The card is then
 * hidden when both values are zero, and onStop ends the subscription.
 */
package net.velnetor.ui.card;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.inject.Inject;

import net.velnetor.R;
import net.velnetor.content.queries.RxCalculationQueries;
import net.velnetor.content.util.EstimationResult;
import net.velnetor.ui.FractionView;
import net.velnetor.ui.settings.CardManager;
import net.velnetor.util.rx.DummySubscription;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class EstimateSumFragment extends BasePreferenceCardFragment {

	@Inject
	private RxCalculationQueries queries;
	@Inject
	private SharedPreferences sharedPreferences;
	/**
	 * The last values received are kept in fields so that updateVisibility can judge them after
	 * both sides are set.
	 */
	private double rightValue;
	private double leftValue;
	private FractionView fractionView;
	private Subscription subscription = DummySubscription.INSTANCE;

	@Override
	public CardManager.Card getCardType() {
		return CardManager.Card.PREDICTION;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
							 final Bundle savedInstanceState) {
		final View v = inflater.inflate(R.layout.estimate_sum_fragment, container, false);

		fractionView = (FractionView) v.findViewById(R.id.fractionView);

		return v;
	}

	@Override
	public void onCardStart() {
		// The base class has already made the card visible by now, so it stays shown until the
		// first result may hide it.
		subscription = queries
				.estimateSumAndTotalSum()
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(result -> onUpdate(result));
	}

	void onUpdate(final EstimationResult result) {
		leftValue = result.getSum();
		fractionView.setLeftValue(leftValue);
		rightValue = result.getEstimation();
		fractionView.setRightValue(rightValue);
		updateVisibility();
	}

	private void updateVisibility() {
		// Stays visible if either value is non-zero. A sum of 0 with an estimate of 0 hides the
		// card.
		getView().setVisibility(leftValue != 0 || rightValue != 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onStop() {
		super.onStop();
		subscription.unsubscribe();
	}
}
