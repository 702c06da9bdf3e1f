/*
 * Shows the average spending per day as a card that the card settings can turn on or off. Once the
 * base class has decided the card is enabled, onCardStart subscribes to the per-day average query.
 * Each result is formatted on the main thread into the main text. onResume refreshes the currency
 * annotation from preferences, and onStop ends the subscription.
 */
package net.velnetor.ui.card;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.inject.Inject;

import java.text.NumberFormat;

import net.velnetor.R;
import net.velnetor.content.Constants;
import net.velnetor.content.PreferencesConstants;
import net.velnetor.content.queries.RxCalculationQueries;
import net.velnetor.ui.settings.CardManager;
import net.velnetor.ui.widget.AnnotatedText;
import net.velnetor.util.rx.DummySubscription;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class AverageFragment extends BasePreferenceCardFragment {

	@Inject
	private SharedPreferences sharedPreferences;

	@Inject
	private RxCalculationQueries queries;

	private AnnotatedText average;

	/**
	 * Starts as the shared dummy so that onStop can unsubscribe even when the card was disabled
	 * and onCardStart never replaced it.
	 */
	private Subscription subscription = DummySubscription.INSTANCE;

	@Override
	public CardManager.Card getCardType() {
		return CardManager.Card.AVERAGE;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
			final Bundle savedInstanceState) {
		final View v = inflater.inflate(R.layout.average_fragment, container, false);
		average = (AnnotatedText) v.findViewById(R.id.average);

		return v;
	}

	@Override
	public void onCardStart() {
		// Results are moved to the main thread before updateAverage touches the view.
		subscription = queries
				.averagePerDay()
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(result -> updateAverage(result));
	}

	void updateAverage(final Double result) {
		// Uses a fresh default-locale formatter, so grouping and decimal separators follow the
		// device locale.
		final NumberFormat formatter = NumberFormat.getInstance();
		formatter.setMaximumFractionDigits(Constants.FRACTION_DIGITS);
		average.setMainText(formatter.format(result));
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reading the currency here rather than once at creation means a currency changed in
		// settings shows when the user returns to this screen.
		average.setAnnotationText(sharedPreferences.getString(PreferencesConstants.CURRENCY_PREFERENCE, Constants.DEFAULT_CURRENCY));
	}

	@Override
	public void onStop() {
		super.onStop();
		subscription.unsubscribe();
	}
}
