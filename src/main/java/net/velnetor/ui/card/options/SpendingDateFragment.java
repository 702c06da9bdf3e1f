/*
 * Shows the date a new spending is recorded under and lets the user change it. Each path writes a
 * time into the shared SpendingFactory and then calls onUpdate: view creation, a picker
 * DatePickerEvent and a ResetOptionsEvent. onUpdate redraws the label and switches between the
 * today look and the highlighted look. Both events arrive through RoboGuice observers.
 */
package net.velnetor.ui.card.options;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.inject.Inject;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import net.velnetor.VelneTorApplication;
import net.velnetor.R;
import net.velnetor.content.AnalyticsConstants;
import net.velnetor.content.model.SpendingFactory;
import net.velnetor.content.util.CalendarUtil;
import net.velnetor.ui.event.ResetOptionsEvent;
import net.velnetor.ui.settings.ThemeManager;

import roboguice.event.Observes;
import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

public class SpendingDateFragment extends RoboFragment {

    private static final String DATE_PICKER_TAG = "DATE_PICKER_TAG";

    @InjectView(R.id.date_option)
    private View dateOption;

    @InjectView(R.id.spending_date)
    private TextView dateView;

    @InjectView(R.id.today_note)
    private View todayNote;

    @Inject
    private SpendingFactory spendingFactory;

    @Inject
    private CalendarUtil calendarUtil;

    @Inject
    private ThemeManager themeManager;

    /**
     * Uses short style in the locale that is default when the fragment is constructed, so later
     * locale changes are not seen by this instance.
     */
    private final DateFormat format = DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault());

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.spending_date_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final long currentTime = System.currentTimeMillis();
        dateView.setText(format.format(new Date(currentTime)));
        // Seeded here so that a spending saved without opening the picker carries the current
        // time.
        spendingFactory.setDate(currentTime);
        dateOption.setOnClickListener(v -> showDatePicker());
        onUpdate(currentTime);
    }

    private void handleDatePicker(@Observes DatePickerDialogFragment.DatePickerEvent event) {
        spendingFactory.setDate(event.millis);
        onUpdate(event.millis);
    }

    private void handleResetOptions(@Observes ResetOptionsEvent event) {
        spendingFactory.setDate(System.currentTimeMillis());
        // Read back from the factory so the label shows exactly the stored value.
        onUpdate(spendingFactory.getDate());
    }

    private void onUpdate(long time) {
        final Calendar today = Calendar.getInstance();
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        final long newTime = calendar.getTimeInMillis();
        dateView.setText(format.format(new Date(newTime)));
        // Compares calendar dates only, ignoring time of day. A time from yesterday evening gets
        // the accent color, hides the today note and sends one analytics event per call. Any time
        // today restores the primary text color and shows the note.
        if (!calendarUtil.isCalendarDateSame(today, calendar)) {
            dateView.setTextColor(ThemeManager.ThemeUtils.getResourceColor(getActivity(), R.attr.colorAccent));
            todayNote.setVisibility(View.GONE);
            VelneTorApplication.appTracker().send(new HitBuilders.EventBuilder()
                    .setCategory(AnalyticsConstants.CATEGORY_UI)
                    .setAction(AnalyticsConstants.UI_ACTION_DATE_OPTION)
                    .build());
        } else {
            dateView.setTextColor(getResources().getColor(R.color.primary_text));
            todayNote.setVisibility(View.VISIBLE);
        }
    }

    private void showDatePicker() {
        // A dialog already shown under this tag, for example after a fast double tap, stops a
        // second one from opening.
        if (getFragmentManager().findFragmentByTag(DATE_PICKER_TAG) != null) {
            return;
        }
        // Opens on the factory's date, which is the last chosen day.
        DatePickerDialogFragment dialogFragment = DatePickerDialogFragment.newInstance(spendingFactory.getDate());
        dialogFragment.show(getFragmentManager(), DATE_PICKER_TAG);
    }
}
