/*
 * Shows every spending record newest first and lets the user delete one by swiping its row
 * sideways. An Rx query supplies the list and onSpendingLoaded puts it into the adapter, whose
 * rows all share one touch listener. A swipe past a third of the row's width fades the row out,
 * then starts a background delete and marks a pending deletion in activity fields. When the next
 * list arrives, those fields and the recorded row tops let a pre-draw listener slide the remaining
 * rows into place. The list stays disabled from the swipe's release until its animation ends.
 */
package net.velnetor.ui;

import android.animation.Animator;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.inject.Inject;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import net.velnetor.R;
import net.velnetor.content.Constants;
import net.velnetor.content.dao.RxSpendingDAO;
import net.velnetor.content.model.Spending;
import net.velnetor.content.queries.RxCalculationQueries;
import net.velnetor.content.util.CursorToListMapper;
import net.velnetor.ui.settings.ThemeManager;
import net.velnetor.ui.widget.util.DefaultAnimatorListener;
import net.velnetor.util.rx.DummySubscription;

import roboguice.activity.RoboActionBarActivity;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class SpendingListActivity extends RoboActionBarActivity {
    /**
     * A row must move more than width / 3 to be deleted; for a 900 px row that is 300 px.
     */
    private static final int DENOMINATOR_FOR_SWIPE_DECISION = 3;
    /**
     * Time for a full swipe from rest; the release animation gets only the share of this that is
     * still left to cover.
     */
    private static final int SWIPE_DURATION_MILLIS = 1000;
    private static final int MOVE_DURATION_MILLIS = 150;
    private int swipeSlop;
    private Toolbar toolbar;
    private ListView list;
    @Inject
    private RxCalculationQueries queries;

    @Inject
    private RxSpendingDAO rxSpendingDAO;

    private SpendingAdapter adapter;

    /**
     * Placeholder so onDestroy can unsubscribe without a null check.
     */
    private Subscription subscription = DummySubscription.INSTANCE;
    private boolean swiping = false;
    /**
     * Lets only one row be pressed at a time across all rows sharing this listener.
     */
    private boolean itemPressed = false;
    /**
     * These two fields carry the swiped row from the swipe animation's end to onSpendingLoaded,
     * which runs when the next list arrives.
     */
    private boolean animateDeletion = false;
    private View viewToDelete = null;
    /**
     * Screen tops of the surviving rows before the list changes, keyed by stable item id and
     * cleared after each removal animation.
     */
    private HashMap<Long, Integer> itemIdTopMap = new HashMap<>();
    private View.OnTouchListener itemTouchListener = new View.OnTouchListener() {
        private boolean remove;
        private float endAlpha;
        private float endX;
        private float fractionCovered;
        float downX;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    // A second touch while a row is held returns false, so this listener does not
                    // take on that gesture.
                    if (!itemPressed) {
                        // Multi-item swipes not handled
                        itemPressed = true;
                        downX = event.getX();
                    } else {
                        return false;
                    }
                    break;
                }
                case MotionEvent.ACTION_CANCEL:
                    // Puts a cancelled row back to fully opaque and unmoved.
                    v.setAlpha(1);
                    v.setTranslationX(0);
                    itemPressed = false;
                    break;
                case MotionEvent.ACTION_UP: {
                    handleResultOfSwipe(v, event);
                    // Cleared whether or not the gesture became a swipe.
                    itemPressed = false;
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    handleSwipe(v, event);
                    break;
                }
                default: {
                    return false;
                }
            }
            return true;
        }

        private void handleResultOfSwipe(View v, MotionEvent event) {
            if (swiping) {
                calculateProperAnimationParameters(v, event);
                performProperAnimation(v, remove);
            }
        }

        private void performProperAnimation(final View v, final boolean remove) {
            // For a 900 px row released at 600 px, fractionCovered is about 0.667, giving about
            // 333 ms; a snap-back from 150 px has fractionCovered about 0.833, giving about 166
            // ms.
            long duration = (int) ((1 - fractionCovered) * SWIPE_DURATION_MILLIS);
            // Blocks further touches until the swipe ends; the removal path re-enables the list
            // only after the rows finish moving.
            list.setEnabled(false);
            v.animate().setDuration(duration).alpha(endAlpha).translationX(endX)
                    .setListener(new DefaultAnimatorListener() {
                        @Override
                        public void onAnimationFinished(Animator animator) {
                            if (remove) {
                                animateDeletion = true;
                                viewToDelete = v;
                                // The position is read from the view now, since the view is
                                // recycled later.
                                int position = list.getPositionForView(v);
                                new DeleteSpendingTask(adapter.getItemId(position))
                                        .execute();
                            } else {
                                list.setEnabled(true);
                            }
                            swiping = false;
                        }
                    });
        }

        private void calculateProperAnimationParameters(View v, MotionEvent event) {
            // getX is relative to the moved view, so adding its translation gives the finger's
            // place in the row's unmoved frame.
            float x = event.getX() + v.getTranslationX();
            float deltaX = x - downX;
            float deltaXAbs = Math.abs(deltaX);
            if (deltaXAbs > v.getWidth() / DENOMINATOR_FOR_SWIPE_DECISION) {
                fractionCovered = deltaXAbs / v.getWidth();
                // The row slides off in the direction it was dragged.
                endX = deltaX < 0 ? -v.getWidth() : v.getWidth();
                endAlpha = 0;
                remove = true;
            } else {
                fractionCovered = 1 - (deltaXAbs / v.getWidth());
                endX = 0;
                endAlpha = 1;
                remove = false;
            }
            // A drag longer than the row's width would push fractionCovered above 1 and make the
            // duration negative.
            fractionCovered = Math.min(fractionCovered, 1);
        }

        private void handleSwipe(View v, MotionEvent event) {
            float x = event.getX() + v.getTranslationX();
            float deltaX = x - downX;
            float deltaXAbs = Math.abs(deltaX);
            // Uses the row's own vertical translation, not the finger's vertical movement.
            float deltaYAbs = Math.abs(v.getTranslationY());

            if (!swiping) {
                // A drag becomes a swipe only after it passes the system touch slop.
                if (deltaXAbs > swipeSlop && deltaYAbs < swipeSlop) {
                    swiping = true;
                    // Stops the ListView from taking the gesture over as a scroll.
                    list.requestDisallowInterceptTouchEvent(true);
                }
            }
            if (swiping) {
                v.setTranslationX(x - downX);
                // Opacity falls with distance: at half the width the alpha is 0.5.
                v.setAlpha(1 - deltaXAbs / v.getWidth());
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate and setContentView so the inflated views use it.
        ThemeManager themeManager = new ThemeManager(this);
        setTheme(themeManager.getCurrentTheme().getThemeResource());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_of_spends);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (Constants.IS_UP_BUTTON_SUPPORTED) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        adapter = new SpendingAdapter(this);
        list = (ListView) findViewById(R.id.spends_list);
        list.setAdapter(adapter);

        // Touch slop in pixels for this screen's density.
        swipeSlop = ViewConfiguration.get(this).getScaledTouchSlop();

        // Queries all rows sorted by date, newest first, maps the cursor to a list, and delivers
        // it on the main thread.
        subscription = rxSpendingDAO.querySpending(null, null, "spending_date DESC")
                .map(new CursorToListMapper<>(Spending.getCursorMapper()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<Spending>>() {
                    @Override
                    public void call(List<Spending> spending) {
                        onSpendingLoaded(spending);
                    }
                });
    }

    /**
     * Each list the query emits arrives here and replaces the adapter's contents.
     */
    final void onSpendingLoaded(List<Spending> spending) {
        if (animateDeletion) {
            // Row tops must be recorded before setSpending changes the layout.
            checkNotRemovableViews(list, viewToDelete);
        }

        if (spending.isEmpty()) {
            // An empty list closes the screen.
            finish();
        } else {
            adapter.setSpending(spending);

            if (animateDeletion) {
                animateRemoval(list, viewToDelete);
                animateDeletion = false;
                viewToDelete = null;
                swiping = false;
            }
        }
    }

    private void animateRemoval(final ListView listView, View viewToRemove) {
        // The swiped view may be reused for another item, so its fade and offset are reset.
        viewToRemove.setAlpha(1f);
        viewToRemove.setTranslationX(0);
        final ViewTreeObserver observer = listView.getViewTreeObserver();
        observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            private boolean firstAnimation;

            @Override
            public boolean onPreDraw() {
                // Removed first so the animation runs on one draw only.
                if (observer.isAlive()) {
                    observer.removeOnPreDrawListener(this);
                }
                doAnimationAfterItemSwiping();
                itemIdTopMap.clear();
                return true;
            }

            private void doAnimationAfterItemSwiping() {
                firstAnimation = true;
                int firstVisiblePosition = listView.getFirstVisiblePosition();
                int childCount = listView.getChildCount();
                int dividerHeight = listView.getDividerHeight();

                for (int i = 0; i < childCount; i++) {
                    View child = listView.getChildAt(i);
                    int position = firstVisiblePosition + i;
                    long itemId = adapter.getItemId(position);
                    Integer startTop = itemIdTopMap.get(itemId);
                    int top = child.getTop();
                    if (startTop != null) {
                        // Unboxes startTop, so positions are compared as numbers.
                        if (startTop != top) {
                            // A row that was at 200 and is now at 100 gets delta 100; it starts at
                            // its old spot and slides up.
                            int delta = startTop - top;
                            animateChangeOfItemPosition(child, delta);
                        }
                    } else {
                        // A row with no recorded top came into view; it slides in from below by
                        // its height plus divider, or from above if it is the first child.
                        int childHeight = child.getHeight() + dividerHeight;
                        childHeight = (i > 0) ? childHeight : -childHeight;
                        animateChangeOfItemPosition(child, childHeight);
                    }
                }
                // When no row moves, no animation is there to re-enable the list.
                if (firstAnimation) {
                    list.setEnabled(true);
                }
            }

            // Starts the row at its old offset and animates it back to its new layout place.
            private void animateChangeOfItemPosition(View child, int delta) {
                child.setTranslationY(delta);
                child.animate().setDuration(MOVE_DURATION_MILLIS).translationY(0);
                // Only the first animated row gets the listener that ends the swipe and re-enables
                // the list.
                if (firstAnimation) {
                    child.animate().setListener(new DefaultAnimatorListener() {
                        @Override
                        public void onAnimationFinished(Animator animator) {
                            swiping = false;
                            list.setEnabled(true);
                        }
                    });
                    firstAnimation = false;
                }
            }
        });
    }

    /**
     * Records the top of every visible row except the one being deleted.
     */
    private void checkNotRemovableViews(ListView listview, View viewToRemove) {
        int firstVisiblePosition = listview.getFirstVisiblePosition();
        for (int i = 0; i < listview.getChildCount(); ++i) {
            View child = listview.getChildAt(i);
            if (child != viewToRemove) {
                int position = firstVisiblePosition + i;
                long itemId = adapter.getItemId(position);
                itemIdTopMap.put(itemId, child.getTop());
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops list updates from reaching a destroyed activity.
        subscription.unsubscribe();
    }

    /**
     * Cached text views of a row, stored in its tag.
     */
    class ViewHolder {
        TextView amount;
        TextView date;
    }

    private class SpendingAdapter extends BaseAdapter {
        /**
         * The adapter's own copy, replaced whole by setSpending.
         */
        private final List<Spending> spending = new ArrayList<>();
        private final LayoutInflater inflater;
        private final NumberFormat numberFormat;
        private final DateFormat dateFormat;
        /**
         * One Date reused to format every row's timestamp.
         */
        private final Date dateForBinding;

        public SpendingAdapter(Context context) {
            inflater = getLayoutInflater();
            numberFormat = NumberFormat.getInstance();
            // Caps the decimals shown for each amount.
            numberFormat.setMaximumFractionDigits(Constants.FRACTION_DIGITS);
            dateFormat = DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault());
            dateForBinding = new Date();
        }

        @Override
        public int getCount() {
            return spending.size();
        }

        @Override
        public Spending getItem(int i) {
            return spending.get(i);
        }

        @Override
        public long getItemId(int position) {
            // The item ids key the map of row tops, so they must stay stable, as hasStableIds
            // declares.
            return spending.get(position).getId();
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            View view = convertView;
            if (view == null) {
                view = newView(viewGroup);
            }
            bindView(view, spending.get(position));
            return view;
        }

        private View newView(ViewGroup container) {
            View view = inflater.inflate(R.layout.list_item_spending, container, false);
            // The swipe listener is attached only when a row is inflated; recycled rows keep it.
            view.setOnTouchListener(itemTouchListener);
            ViewHolder holder = new ViewHolder();
            holder.amount = (TextView) view.findViewById(R.id.item_amount);
            holder.date = (TextView) view.findViewById(R.id.item_date);
            view.setTag(holder);
            return view;
        }

        private void bindView(View view, Spending item) {
            ViewHolder holder = (ViewHolder) view.getTag();
            holder.amount.setText(numberFormat.format(item.getAmount()));
            dateForBinding.setTime(item.getDate());
            holder.date.setText(dateFormat.format(dateForBinding));
        }

        public void setSpending(Collection<Spending> spending) {
            this.spending.clear();
            this.spending.addAll(spending);
            // Makes the ListView rebind its visible rows from the new contents.
            notifyDataSetChanged();
        }
    }

    /**
     * Runs the delete off the main thread; it does not update the list itself.
     */
    private class DeleteSpendingTask extends AsyncTask<Void, Void, Void> {
        private final long id;

        private DeleteSpendingTask(long id) {
            this.id = id;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            rxSpendingDAO.deleteSpending(id);
            return null;
        }
    }
}
