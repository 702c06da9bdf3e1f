/*
 * Shows one mirrored checkbox per card and keeps each box in step with that card's enabled
 * setting. The checked state is read from shared preferences when the view is built, and each
 * later toggle is handed to the injected card manager's setCardEnabled with the card looked up
 * from the box's tag.
 */
package net.velnetor.ui.settings;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.inject.Inject;

import net.velnetor.R;
import net.velnetor.ui.settings.CardManager.Card;
import net.velnetor.ui.widget.text.MirroredCheckBox;

import roboguice.fragment.RoboFragment;

import static java.lang.Integer.parseInt;
import static net.velnetor.ui.settings.CardManager.Card.getCardById;

public class PreferredCardsFragment extends RoboFragment {
  @Inject
  private SharedPreferences sharedPreferences;
  @Inject
  private CardManager cardManager;

  @Override
  public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View fragment = inflater.inflate(R.layout.preferred_cards_fragment, container, false);
    ViewGroup mirrorCheckboxContainer = (ViewGroup) fragment.findViewById(R.id.container);
    int checkBoxCount = mirrorCheckboxContainer.getChildCount();
    // Every direct child of the container is cast to MirroredCheckBox and must carry a String tag
    // holding a numeric card id; any other child type or a non-numeric tag throws here.
    for (int i = 0; i < checkBoxCount; i++) {
      MirroredCheckBox cardCheckbox = (MirroredCheckBox) mirrorCheckboxContainer.getChildAt(i);
      int cardId = parseInt((String) cardCheckbox.getTag());
      Card card = Card.getCardById(cardId);
      // A card with no stored preference counts as enabled because the default passed is true.
      cardCheckbox.setChecked(sharedPreferences.getBoolean(card.getPrefKey(), true));
      cardCheckbox.setToggleListener((view, isChecked) -> {
        int id = parseInt((String) cardCheckbox.getTag());
        cardManager.setCardEnabled(getCardById(id), isChecked);
      });
    }
    return fragment;
  }
}
