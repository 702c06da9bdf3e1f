/*
 * Dialog for entering a custom currency. It prefills the text field, and on OK it fires a
 * CustomCurrencyEvent carrying the raw field text through the injected EventManager.
 * CurrencyFragment observes that event. The cancel button closes the dialog without firing
 * anything.
 */
package net.velnetor.ui.settings;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.inject.Inject;

import java.util.Arrays;
import java.util.Currency;
import java.util.List;
import java.util.Locale;

import net.velnetor.R;
import net.velnetor.content.Constants;
import net.velnetor.content.PreferencesConstants;

import roboguice.event.EventManager;
import roboguice.fragment.RoboDialogFragment;

public class CustomCurrencyDialogFragment extends RoboDialogFragment {

    @Inject
    private SharedPreferences sharedPreferences;

    @Inject
    private EventManager eventManager;

    public static CustomCurrencyDialogFragment newInstance() {
        return new CustomCurrencyDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated with no parent because the AlertDialog supplies the container through setView.
        View view = getActivity().getLayoutInflater().inflate(R.layout.custom_currency_dialog_fragment, null);
        final TextView writeCustom = (TextView) view.findViewById(R.id.write_custom);

        List<String> defaultCurrencies = Arrays.asList(getResources().getStringArray(R.array.currencies));
        String currentCurrencySymbol = Currency.getInstance(Locale.getDefault()).getSymbol();
        String customSymbol = sharedPreferences.getString(PreferencesConstants.CURRENCY_PREFERENCE, Constants.DEFAULT_CURRENCY);

        // If the stored value is one of the default list entries, the field shows the symbol of
        // the default locale's currency, for example "$" under Locale.US. Otherwise it shows the
        // stored custom value so the user can edit it.
        if (defaultCurrencies.contains(customSymbol)) {
            writeCustom.setText(currentCurrencySymbol);
        } else {
            writeCustom.setText(customSymbol);
        }

        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        alertDialog.setView(view);
        alertDialog.setPositiveButton(android.R.string.ok, (dialogInterface, i) -> {
            // The text is passed untrimmed and unchecked; CurrencyFragment drops empty input when
            // it receives the event.
            eventManager.fire(new CustomCurrencyEvent(writeCustom.getText().toString()));
        });
        alertDialog.setNegativeButton(android.R.string.cancel, null);
        alertDialog.setCancelable(true);
        return alertDialog.create();
    }

    public static class CustomCurrencyEvent {

        public final String currency;

        public CustomCurrencyEvent(String currency) {
            this.currency = currency;
        }
    }
}
