/*
 * Currency picker for settings. onAttach loads the default currency list, and onCreateView
 * inflates one checkable text chip per entry into the first row. It then checks either the chip
 * matching the stored currency or, for any other value, the custom chip in the second row. Picking
 * a chip or confirming the custom dialog writes the currency preference. It also starts a
 * SyncCurrencyTask that puts the value under "/currency" through DataLayerAdapter. The custom
 * value arrives as a CustomCurrencyEvent from CustomCurrencyDialogFragment, observed through
 * RoboGuice.
 */
package net.velnetor.ui.settings;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.TextView;

import com.github.dmitry.zaitsev.wearablesqlite.services.ApiConnectionException;
import com.google.android.gms.analytics.HitBuilders;
import com.google.inject.Inject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.velnetor.VelneTorApplication;
import net.velnetor.R;
import net.velnetor.content.AnalyticsConstants;
import net.velnetor.content.Constants;
import net.velnetor.content.PreferencesConstants;
import net.velnetor.ui.widget.CheckableImageView;
import net.velnetor.wearable.DataLayerAdapter;

import roboguice.event.Observes;
import roboguice.fragment.RoboFragment;

public class CurrencyFragment extends RoboFragment {

    private static final String ADD_CUSTOM_TAG = "ADD_CUSTOM_TAG";

    @Inject
    private SharedPreferences sharedPreferences;

    private List<String> defaultCurrencies;
    private View firstRow;
    private View customRow;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Loaded in onAttach so the list exists before onCreateView builds the chips from it.
        defaultCurrencies = Arrays.asList(getResources().getStringArray(R.array.currencies));
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.currency_fragment, container, false);
        firstRow = view.findViewById(R.id.currencies_first_row);
        customRow = view.findViewById(R.id.custom_currency_row);
        CheckableImageView addCustomCurrencyView = (CheckableImageView) customRow.findViewById(R.id.add_custom);
        addCustomCurrencyView.setOnClickListener(v -> showAddCustomCurrencyDialog());
        ViewGroup parentFirstRow = (ViewGroup) firstRow;
        View.OnClickListener currencyClickListener = v -> updateCurrency(v);
        LayoutInflater textViewInflater = LayoutInflater.from(getActivity());
        int numberOfCurrencies = defaultCurrencies.size();
        // Chips are added in list order, and all of them share one listener that passes the tapped
        // chip to updateCurrency.
        for (int i = 0; i < numberOfCurrencies; i++) {
            TextView txtView = (TextView) textViewInflater.inflate(R.layout.currency_chooser, parentFirstRow, false);
            parentFirstRow.addView(txtView);
            txtView.setText(defaultCurrencies.get(i));
            txtView.setOnClickListener(currencyClickListener);
        }

        String currentCurrency = sharedPreferences.getString(PreferencesConstants.CURRENCY_PREFERENCE, Constants.DEFAULT_CURRENCY);
        // A stored value missing from the defaults, for example a symbol typed in the custom
        // dialog, checks the custom chip. It also sends an analytics event labeled with that value
        // each time this view is created.
        if (!defaultCurrencies.contains(currentCurrency)) {
            ((Checkable) customRow.findViewById(R.id.add_custom)).setChecked(true);
            VelneTorApplication.appTracker().send(new HitBuilders.EventBuilder()
                    .setCategory(AnalyticsConstants.CATEGORY_UI)
                    .setAction(AnalyticsConstants.UI_ACTION_CUSTOM_CURRENCY)
                    .setLabel(currentCurrency)
                    .build());
        } else {
            ArrayList<View> viewArrayList = new ArrayList<>();
            // Finds chips by their displayed text and checks the first match.
            firstRow.findViewsWithText(viewArrayList, currentCurrency, View.FIND_VIEWS_WITH_TEXT);
            ((Checkable) viewArrayList.get(0)).setChecked(true);
        }

        return view;
    }

    final void updateCurrency(View view) {
        // Both rows are cleared before the tapped view is checked, so exactly one chip ends up
        // checked. Every child of both rows must implement Checkable for these casts to hold.
        reset((ViewGroup) customRow);
        reset((ViewGroup) firstRow);
        Checkable checkable = (Checkable) view;
        checkable.setChecked(true);
        // Only text chips store and sync their own text. The custom value is stored and synced by
        // handleCustom instead.
        if (checkable instanceof TextView) {
            final String newCurrency = ((TextView) checkable).getText().toString();
            sharedPreferences.edit().putString(PreferencesConstants.CURRENCY_PREFERENCE, newCurrency).apply();
            // The sync runs off the main thread with the application context, so the task holds no
            // reference to the activity.
            new SyncCurrencyTask(getActivity().getApplicationContext(), newCurrency).execute();
        }
    }

    private void reset(ViewGroup viewGroup) {
        int count = viewGroup.getChildCount();
        for (int i = 0; i < count; i++) {
            ((Checkable) viewGroup.getChildAt(i)).setChecked(false);
        }
    }

    private void showAddCustomCurrencyDialog() {
        if (getFragmentManager().findFragmentByTag(ADD_CUSTOM_TAG) != null) {
            return;
        }
        CustomCurrencyDialogFragment.newInstance().show(getFragmentManager(), ADD_CUSTOM_TAG);
    }

    private void handleCustom(@Observes CustomCurrencyDialogFragment.CustomCurrencyEvent event) {
        String custom = event.currency;
        // Empty or null input is ignored and leaves the stored currency and the checked chip
        // unchanged.
        if (!TextUtils.isEmpty(custom)) {
            sharedPreferences.edit().putString(PreferencesConstants.CURRENCY_PREFERENCE, custom).apply();
            new SyncCurrencyTask(getActivity().getApplicationContext(), custom).execute();
            updateCurrency(getView().findViewById(R.id.add_custom));
        }
    }

    /**
     * A static nested class, so it holds no implicit reference to the fragment.
     */
    private static class SyncCurrencyTask extends AsyncTask<Void, Void, Void> {

        private final Context context;
        private final String currency;

        private SyncCurrencyTask(Context context, String currency) {
            this.context = context;
            this.currency = currency;
        }

        @Override
        protected Void doInBackground(Void... params) {
            DataLayerAdapter dataLayerAdapter = null;
            try {
                dataLayerAdapter = DataLayerAdapter.create(context);
                // Connection or write failures are only printed. The preference already written
                // stays, so the stored value and the data layer can differ until the next sync.
                dataLayerAdapter.putString("/currency", currency);
            } catch (ApiConnectionException | IOException e) {
                e.printStackTrace();
            } finally {
                // Runs on success and on failure alike.
                DataLayerAdapter.closeQuietly(dataLayerAdapter);
            }
            return null;
        }
    }
}
