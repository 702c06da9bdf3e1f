/*
 * Shows how spending in the last full month compares with the month before, with the amounts and
 * their difference. It does not use the enabled-card check and subscribes on every start. Each
 * result then decides visibility by date and data. The card is visible only on days 1 to 4 of the
 * month, and only when both monthly totals are non-zero. The touch feedback copies the shared card
 * feedback, and the subscription ends in onStop.
 */
package net.velnetor.ui.card;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.inject.Inject;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import net.velnetor.R;
import net.velnetor.content.Constants;
import net.velnetor.content.PreferencesConstants;
import net.velnetor.content.queries.RxCalculationQueries;
import net.velnetor.content.util.TwoMonthDeltaResult;
import net.velnetor.ui.widget.AnnotatedText;
import net.velnetor.util.LargeNumberFormatter;
import net.velnetor.util.rx.DummySubscription;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class DeltaFragment extends RoboFragment {

	private final static int DAYS_FROM_MONTH_START_TO_SHOW_REPORT = 5;
	private static final float TOUCH_FEEDBACK_SCALE_FACTOR = 0.03f;
	private static final long TOUCH_FEEDBACK_DURATION = 150;

	@Inject
	private SharedPreferences sharedPreferences;

	@Inject
	private RxCalculationQueries queries;

	@Inject
	private LargeNumberFormatter largeNumberFormatter;

	@InjectView(R.id.delta)
	private AnnotatedText delta;

	@InjectView(R.id.last_month)
	private AnnotatedText lastMonth;

	@InjectView(R.id.before_last_month)
	private AnnotatedText beforeLastMonth;

	@InjectView(R.id.caption_last_month)
	private TextView captionLastMonth;

	@InjectView(R.id.caption_before_last_month)
	private TextView captionBeforeLastMonth;

	/**
	 * The "MMM" pattern gives abbreviated month names in the default locale, such as "Feb".
	 */
	private final DateFormat dateFormat = new SimpleDateFormat("MMM");

	/**
	 * The dummy initial value lets onStop unsubscribe safely even before onStart has assigned a
	 * real subscription.
	 */
	private Subscription subscription = DummySubscription.INSTANCE;

	@Override
	public void onStart() {
		super.onStart();
		subscription = queries
				.twoMonthDelta()
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(result -> onUpdate(result));
	}

	/**
	 * Sets the view's visibility and also returns the decision, so onUpdate skips filling in text
	 * for a hidden card.
	 */
	private boolean updateVisibility(final double last, final double beforeLast) {
		final Calendar calendar = Calendar.getInstance();
		//show card if its near from start of the month
		final boolean allowedToDisplay =
				calendar.get(Calendar.DAY_OF_MONTH) < DAYS_FROM_MONTH_START_TO_SHOW_REPORT
						&& last != 0d && beforeLast != 0d;
		getView().setVisibility(allowedToDisplay ? View.VISIBLE : View.GONE);
		return allowedToDisplay;
	}

	void onUpdate(final TwoMonthDeltaResult twoMonthDeltaResult) {
		final double deltaAmount = twoMonthDeltaResult.getDeltaAmount();
		final double lastAmount = twoMonthDeltaResult.getLastAmount();
		final double beforeLastAmount = twoMonthDeltaResult.getBeforeLastAmount();

		final boolean allowedToDisplay = updateVisibility(lastAmount, beforeLastAmount);

		if (allowedToDisplay) {
			// Only positive differences get an explicit "+". Zero or negative amounts are passed
			// to the formatter unchanged.
			final String delta = deltaAmount > 0
					? "+" + largeNumberFormatter.format(deltaAmount)
					: largeNumberFormatter.format(deltaAmount);
			this.delta.setMainText(delta);
			lastMonth.setMainText(largeNumberFormatter.format(lastAmount));
			beforeLastMonth.setMainText(largeNumberFormatter.format(beforeLastAmount));
			// Two steps of one month each give the captions. Run in March, the first caption reads
			// "Feb" and the second "Jan". Calendar rolls the year back on its own when moving back
			// from January.
			final Calendar calendar = Calendar.getInstance();
			calendar.add(Calendar.MONTH, -1);
			captionLastMonth.setText(dateFormat.format(calendar.getTimeInMillis()));
			calendar.add(Calendar.MONTH, -1);
			captionBeforeLastMonth.setText(dateFormat.format(calendar.getTimeInMillis()));
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// All three amounts share the one currency preference, read again on each resume so that
		// changes in settings appear.
		lastMonth.setAnnotationText(sharedPreferences.getString(PreferencesConstants.CURRENCY_PREFERENCE, Constants.DEFAULT_CURRENCY));
		beforeLastMonth.setAnnotationText(sharedPreferences.getString(PreferencesConstants.CURRENCY_PREFERENCE, Constants.DEFAULT_CURRENCY));
		delta.setAnnotationText(sharedPreferences.getString(PreferencesConstants.CURRENCY_PREFERENCE, Constants.DEFAULT_CURRENCY));
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
			final Bundle savedInstanceState) {
		return inflater.inflate(R.layout.delta_fragment, container, false);
	}

	@Override
	public void onViewCreated(final View view, final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		//add touch feedback, i.e. card is resized slightly when it is tapped.
		view.setOnTouchListener((v, event) -> {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					v.animate().setDuration(TOUCH_FEEDBACK_DURATION).scaleXBy(TOUCH_FEEDBACK_SCALE_FACTOR)
							.scaleYBy(TOUCH_FEEDBACK_SCALE_FACTOR);
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					v.animate().setDuration(TOUCH_FEEDBACK_DURATION).scaleX(1.0f).scaleY(1.0f);
					break;
			}
			return true;
		});

		//hide card by default
		view.setVisibility(View.GONE);
	}

	@Override
	public void onStop() {
		super.onStop();
		subscription.unsubscribe();
	}
}
