/*
 * Main screen that lets the user type an amount, save it as a spending, open the other screens
 * from a navigation drawer, and export all spendings as a CSV file to share. A text watcher on the
 * amount field swaps the cards panel for the options panel while the field has text, and swaps
 * back when it is emptied. Scrolling calls updateToolbar, which shrinks the amount field and add
 * button and raises the toolbar once the entry overlay is under it. The Rx subscriptions for
 * drawer visibility and export share one CompositeSubscription, which is released in onDestroy.
 */
package net.velnetor.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.LayoutTransition;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.inject.Inject;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import net.velnetor.VelneTorApplication;
import net.velnetor.R;
import net.velnetor.content.AnalyticsConstants;
import net.velnetor.content.dao.RxSpendingDAO;
import net.velnetor.content.model.SpendingFactory;
import net.velnetor.content.util.CalendarUtil;
import net.velnetor.content.util.ExporterCSV;
import net.velnetor.services.LocationProvider;
import net.velnetor.ui.event.ResetOptionsEvent;
import net.velnetor.ui.settings.SettingsActivity;
import net.velnetor.ui.settings.ThemeManager;
import net.velnetor.util.rx.MapCursor;

import roboguice.activity.RoboActionBarActivity;
import roboguice.event.EventManager;
import roboguice.inject.InjectView;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class MainAndroidActivity extends RoboActionBarActivity {

    /**
     * Toolbar elevation while the entry overlay is still below the toolbar; defaultElevation is
     * used once the overlay has scrolled under it.
     */
    private static final float NO_ELEVATION = 0f;
    @InjectView(R.id.txtAmount)
    private EditText amountField;

    @InjectView(R.id.btnAdd)
    private View addButton;

    @InjectView(R.id.cards_main)
    private View cardsMain;

    @InjectView(R.id.spending_options)
    private View spendingOptions;

    @InjectView(R.id.contentHolder)
    private ViewGroup contentHolder;

    @InjectView(R.id.scrollView)
    private ScrollView scrollView;

    @InjectView(R.id.spendingFieldOverlay)
    private View spendingFieldOverlay;

    /**
     * The content holder's own transition, captured in onCreate; both panel animations remove it
     * while they run and put it back when they end.
     */
    private LayoutTransition layoutTransition;

    @InjectView(R.id.drawer_export)
    private View drawerExport;

    @InjectView(R.id.drawer_all_spends)
    private View drawerAllSpends;

    @InjectView(R.id.drawer_settings)
    private View drawerSettings;

    @InjectView(R.id.drawer_layout)
    private DrawerLayout drawer;

    private ActionBarDrawerToggle drawerToggle;

    private float defaultElevation;

    private Toolbar toolbar;
    @Inject
    private RxSpendingDAO rxSpendingDAO;

    @Inject
    private LocationProvider locationProvider;

    @Inject
    private CalendarUtil calendarUtil;

    @Inject
    private SharedPreferences sharedPreferences;

    @Inject
    private EventManager eventManager;

    @Inject
    private SpendingFactory spendingFactory;


    /**
     * Holds every Rx subscription this activity starts, so that onDestroy can cancel them all at
     * once.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and setContentView so the inflated views pick
        // up its attributes.
        ThemeManager manager = new ThemeManager(this);
        ThemeManager.Theme theme = manager.getCurrentTheme();
        setTheme(theme.getThemeResource());

        super.onCreate(savedInstanceState);

        final Tracker tracker = VelneTorApplication.appTracker();
        // Sends an analytics event with the active theme's enum name as its label on every
        // creation of the screen.
        tracker.send(new HitBuilders.EventBuilder().setCategory(AnalyticsConstants.CATEGORY_UI).setAction(AnalyticsConstants.UI_ACTION_THEME).setLabel(theme.name()).build());

        setContentView(R.layout.activity_main);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        defaultElevation = getResources().getDimension(R.dimen.default_elevation);

        // Deferred with post until after the first layout, because updateToolbar reads view
        // heights that are zero before then.
        scrollView.post(() -> {
            scrollView.getViewTreeObserver().addOnScrollChangedListener(() -> updateToolbar());
            updateToolbar();
        });

        layoutTransition = contentHolder.getLayoutTransition();

        // Must run after setSupportActionBar, since initDrawer calls getSupportActionBar and the
        // toggle needs the toolbar.
        initAddField();
        initDrawer();
        initData();

        // The intro screen opens only on the first launch; the flag is written right after
        // starting it, so leaving the intro early still counts as having seen it.
        if (!sharedPreferences.getBoolean("IsInitAlreadyShown", false)) {
            startActivity(new Intent(this, InitActivity.class));
            sharedPreferences.edit().putBoolean("IsInitAlreadyShown", true).apply();
        }

    }

    private void initDrawer() {
        // Ties the drawer to the toolbar's home button, passing 0 for both accessibility
        // description string resources.
        drawerToggle = new ActionBarDrawerToggle(this, drawer, toolbar, 0, 0) {

            /** Called when a drawer has settled in a completely closed state. */
            @Override
            public void onDrawerClosed(final View view) {
                super.onDrawerClosed(view);
                // Rebuilds the options menu each time the drawer settles, so the menu can match
                // the drawer's state.
                invalidateOptionsMenu();
            }

            /**
             * Called when a drawer has settled in a completely open state.
             */
            @Override
            public void onDrawerOpened(final View drawerView) {
                super.onDrawerOpened(drawerView);
                invalidateOptionsMenu();
            }

        };
        drawer.setDrawerListener(drawerToggle);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // This entry is hidden by initData whenever the spending query returns no rows.
        drawerAllSpends.setOnClickListener(v -> {
            startActivity(new Intent(this, SpendingListActivity.class));
            final Tracker tracker = VelneTorApplication.appTracker();
            final HitBuilders.EventBuilder event = new HitBuilders.EventBuilder().setCategory(AnalyticsConstants.CATEGORY_UI).setAction(AnalyticsConstants.UI_ACTION_SEE_ALL_SPENDING);
            tracker.send(event.build());
        });

        drawerExport.setOnClickListener(v -> performExport());

        drawerSettings.setOnClickListener(v -> startActivity(new Intent(this, SettingsActivity.class)));
    }

    private void initAddField() {
        this.addButton.setOnClickListener(view -> addSpending());

        // The keyboard's Done action saves the amount like the add button; returning false leaves
        // the action unconsumed, so default handling still runs.
        this.amountField.setOnEditorActionListener((textView, actionId, keyEvent) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                addSpending();
            }
            return false;
        });

        amountField.addTextChangedListener(new TextWatcher() {

            // Tracks whether the options panel was requested, so showOptions runs once per stretch
            // of non-empty text and not on every keystroke.
            private boolean optionsShown = false;

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {

                // Example: typing "1" then "12" calls showOptions once; deleting back to an empty
                // field calls showCards and resets the flag.
                if (TextUtils.isEmpty(s)) {
                    showCards();

                    optionsShown = false;
                } else {
                    if (!optionsShown) {
                        showOptions();
                    }
                    optionsShown = true;
                }
            }

            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
            }


            @Override
            public void afterTextChanged(final Editable s) {
            }
        });
    }

    private void showOptions() {

        // Skips the swap when the cards are already gone and the options visible; otherwise
        // ResetOptionsEvent goes out to listeners before the panel appears.
        if (cardsMain.getVisibility() != View.GONE || spendingOptions.getVisibility() != View.VISIBLE) {
            eventManager.fire(new ResetOptionsEvent());

            cardsMain.setTranslationX(0);
            // Slides the cards right by their own width, then hides them and fades the options in;
            // the layout transition stays off meanwhile so the visibility changes are not animated
            // twice.
            cardsMain.animate().translationX(cardsMain.getWidth()).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    contentHolder.setLayoutTransition(null);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    cardsMain.setVisibility(View.GONE);

                    spendingOptions.setVisibility(View.VISIBLE);
                    spendingOptions.setAlpha(0f);
                    spendingOptions.animate().alpha(1f).setListener(null);

                    contentHolder.setLayoutTransition(layoutTransition);
                }
            });
        }
    }

    private void showCards() {

        // Mirror of showOptions: fades the options out, then brings the cards back from one width
        // off to the right to zero offset.
        if (cardsMain.getVisibility() != View.VISIBLE || spendingOptions.getVisibility() != View.GONE) {
            spendingOptions.setAlpha(1f);
            spendingOptions.animate().alpha(0f).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    contentHolder.setLayoutTransition(null);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    spendingOptions.setVisibility(View.GONE);

                    cardsMain.setVisibility(View.VISIBLE);
                    cardsMain.setTranslationX(cardsMain.getWidth());
                    cardsMain.animate().translationX(0).setListener(null);

                    contentHolder.setLayoutTransition(layoutTransition);
                }
            });
        }
    }

    private void performExport() {

        // Takes only the first emission of the query, so later emissions cannot export again. The
        // CSV is written on the io scheduler, named with a day_month_two-digit-year stamp, then
        // shared on the main thread. Any error shows a short toast.
        subscriptions.add(
                rxSpendingDAO.queryAllSpending()
                        .limit(1)
                        .observeOn(Schedulers.io())
                        .map(cursor -> {
                            final SimpleDateFormat formatter = new SimpleDateFormat("dd_MM_yy");
                            String fileName = "how_much_" + formatter.format(new Date(System.currentTimeMillis())) + ".csv";
                            ExporterCSV exporterCSV = new ExporterCSV();
                            try {
                                exporterCSV.exportToCSV(cursor, fileName);
                            } catch (IOException e) {
                                // Wrapping the checked exception lets it reach the subscriber's
                                // error handler, which shows the export error toast.
                                throw new RuntimeException(e);
                            }
                            // The path handed to the share step joins the external storage root
                            // with the same file name passed to the exporter.
                            File sdCardFile = Environment.getExternalStorageDirectory();

                            return new File(sdCardFile, fileName);
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(file -> {
                                    // Offers the file to any app that accepts a text stream, with
                                    // the file name as the subject; an analytics event follows the
                                    // send.
                                    Intent sendIntent = new Intent();
                                    sendIntent.setAction(Intent.ACTION_SEND);
                                    sendIntent.setType("text/*");
                                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, file.getName());
                                    sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                                    startActivity(sendIntent);

                                    final Tracker tracker = VelneTorApplication.appTracker();
                                    final HitBuilders.EventBuilder event = new HitBuilders.EventBuilder().setCategory(AnalyticsConstants.CATEGORY_UI).setAction(AnalyticsConstants.UI_ACTION_EXPORT);
                                    tracker.send(event.build());
                                }, throwable -> Toast.makeText(this, getString(R.string.error_while_export), Toast.LENGTH_SHORT).show()
                        )
        );
    }


    @Override
    protected void onPostCreate(final Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Synced after the activity's state is restored so the drawer indicator matches whether
        // the drawer is open.
        drawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Lets the toggle handle the home button, opening or closing the drawer, before normal
        // menu handling.
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs after the first layout and on every scroll change; it relies on the overlay being
     * taller than the toolbar, since their difference is the divisor below.
     */
    final void updateToolbar() {
        float dY = scrollView.getScrollY();
        float spendingHeight = spendingFieldOverlay.getHeight();
        float toolBarHeight = toolbar.getHeight();
        float min = spendingHeight - toolBarHeight;

        // Centres the add button on the overlay's bottom edge and moves it up with the scroll:
        // overlay 200, button 56, dY 0 gives 172, and dY 100 gives 72.
        addButton.setTranslationY(spendingHeight - (dY) - addButton.getHeight() / 2);
        // Shrinks from 1 at the top to 0 once the overlay has scrolled under the toolbar. Example:
        // overlay 200, toolbar 56, so min is 144; dY 72 gives 0.5 and dY 144 or more gives 0.
        float interpolation = Math.max(0, 1 - (dY) / min);
        // Pivots at the bottom-right corner, so the field shrinks toward that corner rather than
        // its centre.
        amountField.setPivotX(amountField.getWidth());
        amountField.setPivotY(amountField.getHeight());
        amountField.setScaleX(interpolation);
        amountField.setScaleY(interpolation);
        addButton.setScaleX(interpolation);
        addButton.setScaleY(interpolation);

        // Elevation appears only when the scroll strictly exceeds overlay minus toolbar height:
        // with 200 and 56, dY 144 stays flat and 145 is raised.
        if (scrollView.getScrollY() > (spendingHeight - toolBarHeight)) {
            ViewCompat.setElevation(toolbar, defaultElevation);
        } else {
            ViewCompat.setElevation(toolbar, NO_ELEVATION);
        }
    }

    private void initData() {
        // Counts all spending rows for each emitted cursor and shows the all-spends drawer entry
        // only when the count is above zero.
        subscriptions.add(rxSpendingDAO.querySpending(null, null, null)
                .map(new MapCursor<Integer>() {
                    @Override
                    protected Integer mapCursor(Cursor cursor) {
                        return cursor.getCount();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(integer -> {
                    if (integer == 0) {
                        drawerAllSpends.setVisibility(View.GONE);
                    } else {
                        drawerAllSpends.setVisibility(View.VISIBLE);
                    }
                }));
    }

    /**
     * An empty field does nothing at all. Text that fails to parse leaves the field as is and
     * shows an error on it.
     */
    public void addSpending() {
        String text = this.amountField.getText().toString();
        double amount = 0;

        if (!TextUtils.isEmpty(text)) {
            try {
                amount = Double.parseDouble(text);
            } catch (NumberFormatException e) {
                amountField.setError(getResources().getString(R.string.incorrect_input));
                return;
            }

            // The last known location is attached only when the factory's date falls on today's
            // calendar date; a spending dated another day gets null.
            Calendar todayCalendar = Calendar.getInstance();
            Calendar spendingCalendar = Calendar.getInstance();
            spendingCalendar.setTimeInMillis(spendingFactory.getDate());

            Location lastKnownLocation = calendarUtil.isCalendarDateSame(spendingCalendar, todayCalendar) ? locationProvider.getLastKnownLocation() : null;

            // The location is set on the shared factory even when the amount turns out to be zero
            // and nothing is inserted.
            spendingFactory.setLocation(lastKnownLocation);

            // A zero amount such as "0" or "0.00" inserts nothing, but the field is still cleared
            // and the cards are shown again.
            if (amount != 0) {
                spendingFactory.setAmount(amount);
                rxSpendingDAO.insertSpending(spendingFactory.build());
            }

            // Clearing the text also fires the watcher, which resets its optionsShown flag and
            // calls showCards.
            amountField.setText("");
            showCards();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the export and row-count subscriptions so their callbacks do not act on a
        // destroyed activity.
        subscriptions.unsubscribe();
    }


}
