/*
 * Holds the behaviour shared by optional dashboard cards. It adds press feedback to the card and
 * hides it as soon as its view exists. Each time the fragment starts, it asks the injected card
 * manager whether the subclass's card type is enabled. Only then does it make the card visible and
 * call onCardStart. Subclasses may still hide the card later from their own data.
 */
package net.velnetor.ui.card;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.google.inject.Inject;

import net.velnetor.ui.settings.CardManager;

import roboguice.fragment.RoboFragment;

public abstract class BasePreferenceCardFragment extends RoboFragment {

	private static final float TOUCH_FEEDBACK_SCALE_FACTOR = 0.03f;
	private static final long TOUCH_FEEDBACK_DURATION = 150;

	@Inject
	private CardManager cardManager;

	@Override
	public void onViewCreated(final View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		//add touch feedback, i.e. card is resized slightly when it is tapped.
		view.setOnTouchListener((v, event) -> {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// scaleXBy adds to the current scale, so a resting card at 1.0 grows to 1.03
					// while pressed.
					v.animate().setDuration(TOUCH_FEEDBACK_DURATION).scaleXBy(TOUCH_FEEDBACK_SCALE_FACTOR)
							.scaleYBy(TOUCH_FEEDBACK_SCALE_FACTOR);
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					// Release and cancel both animate back to an absolute scale of 1.0, so an
					// interrupted press does not leave the card enlarged.
					v.animate().setDuration(TOUCH_FEEDBACK_DURATION).scaleX(1.0f).scaleY(1.0f);
					break;
			}
			// Consuming the touch keeps the later UP or CANCEL events coming to this listener, so
			// the scale-down always gets to run.
			return true;
		});

		//hide card by default
		final View cardView = getView();
		cardView.setVisibility(View.GONE);
	}

	public abstract CardManager.Card getCardType();

	@Override
	public void onStart() {
		super.onStart();
		final CardManager.Card card = getCardType();
		// Disabled cards get no onCardStart call, so their subclasses never subscribe to a query.
		if (cardManager.isCardEnabled(card)) {
			getView().setVisibility(View.VISIBLE);
			onCardStart();
		} else {
			hideCard();
		}
	}

	protected void hideCard() {
		getView().setVisibility(View.GONE);
	}

	public abstract void onCardStart();

}
