/*
 * Keeps the start time in the fragment arguments and rebuilds a Calendar from it when needed: once
 * to seed the dialog and again when a date is picked. Because of this, the picked day keeps the
 * start's hour, minute, second and millisecond. The result goes out through the EventManager that
 * RoboGuice injects into the fragment.
 */
package net.velnetor.ui.card.options;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;

import com.google.inject.Inject;

import java.util.Calendar;

import roboguice.event.EventManager;
import roboguice.fragment.RoboDialogFragment;

/**
 * Date picker starting at the given date; a set date goes out as a DatePickerEvent, at the time of day it started
 * with.
 */
public class DatePickerDialogFragment extends RoboDialogFragment implements DatePickerDialog.OnDateSetListener {

    private static final String ARG_MILLIS = "ARG_MILLIS";

    @Inject
    private EventManager eventManager;

    public static DatePickerDialogFragment newInstance(long millis) {
        DatePickerDialogFragment fragment = new DatePickerDialogFragment();
        Bundle arguments = new Bundle();
        // The framework restores arguments when it recreates the fragment, so the start time
        // survives recreation.
        arguments.putLong(ARG_MILLIS, millis);
        fragment.setArguments(arguments);
        return fragment;
    }

    private Calendar startDate() {
        // Uses the default time zone, both to split the date for the dialog and to rebuild it in
        // onDateSet.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(getArguments().getLong(ARG_MILLIS));
        return calendar;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar calendar = startDate();
        // Calendar.MONTH is zero-based, which is what DatePickerDialog expects.
        return new DatePickerDialog(getActivity(), this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        Calendar calendar = startDate();
        // Only year, month and day change, so a start at 14:30 gives the picked day at 14:30.
        calendar.set(year, month, dayOfMonth);
        eventManager.fire(new DatePickerEvent(calendar.getTimeInMillis()));
    }

    public static class DatePickerEvent {

        public final long millis;

        public DatePickerEvent(long millis) {
            this.millis = millis;
        }
    }
}
