/*
 * Lets the user type an amount on a watch numpad and sends it to the handheld once they stop
 * interacting. Digit keys, the delimiter and the remove button edit one shared StringBuilder that
 * is mirrored into the text view, and each digit key also hides the numpad. Numpad visibility
 * combined with remove and delimiter clicks forms an interaction stream with two subscribers. One
 * restarts a progress bar drawn behind the amount. The other waits six quiet seconds and, if the
 * numpad is hidden and something was typed, parses the displayed text and submits it through the
 * API connection; onDestroy unsubscribes it.
 */
package net.velnetor.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.wearable.view.WatchViewStub;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Wearable;
import com.google.inject.Inject;

import java.util.concurrent.TimeUnit;

import net.velnetor.R;
import net.velnetor.services.GoogleApiConnection;
import net.velnetor.ui.drawable.ProgressDrawable;
import net.velnetor.ui.notification.NotificationHelper;
import net.velnetor.ui.settings.ThemeManager;
import net.velnetor.ui.widget.NumpadHolderView;
import net.velnetor.ui.widget.NumpadView;
import net.velnetor.util.Parse;
import net.velnetor.wearable.SendInputTask;
import net.velnetor.wearable.SyncDataService;

import roboguice.activity.RoboActivity;

import rx.Observable;
import rx.Subscription;
import rx.android.observables.ViewObservable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func3;

public class KeyboardActivity extends RoboActivity {
    private static final AccelerateInterpolator ACCELERATE_INTERPOLATOR = new AccelerateInterpolator();
    private static final DecelerateInterpolator DECELERATE_INTERPOLATOR = new DecelerateInterpolator();

    /**
     * Quiet period before the automatic send, also used as the progress fill duration so the bar
     * fills just as the send fires.
     */
    private static final int ADD_SPENDING_DELAY_SECONDS = 6;
    /**
     * Appended by the delimiter key; the builder never holds more than one.
     */
    private static final String DELIMITER = ".";

    /**
     * The typed amount. The edit handlers change it and copy it into input, and the send filter
     * and progress chain check its length.
     */
    private final StringBuilder inputBuilder = new StringBuilder();
    private TextView input;
    private NumpadHolderView numpadHolder;
    /**
     * Animator currently driving the progress drawable; replaced on every interaction.
     */
    private Animator progressAnimator;
    /**
     * Kept so onDestroy can cancel a pending automatic send.
     */
    private Subscription sendSubscription;

    @Inject
    private GoogleApiConnection apiConnection;
    @Inject
    private NotificationHelper notificationHelper;

    @Override
    protected void onCreate(Bundle bundle) {
        setTheme(new ThemeManager(this).getCurrentTheme().getThemeResource());
        super.onCreate(bundle);
        setContentView(R.layout.activity_keyboard);

        apiConnection.addApi(Wearable.API);

        final WatchViewStub stub = (WatchViewStub) findViewById(R.id.watch_view_stub);
        stub.setOnLayoutInflatedListener(new WatchViewStub.OnLayoutInflatedListener() {
            @Override
            public void onLayoutInflated(WatchViewStub stub) {
                onViewCreated();
            }
        });
    }

    private void onViewCreated() {
        // The click streams are built first because their own handlers and the interaction stream
        // below both use them.
        Observable<View> delimiterClicks = ViewObservable.clicks(findViewById(R.id.delimiter), true);
        Observable<View> removeClicks = ViewObservable.clicks(findViewById(R.id.remove), true);

        delimiterClicks.subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                // input is assigned further down in this method, hence the null guard. The
                // delimiter is added only if absent, and on empty input the zero string resource
                // goes first, so an empty field becomes zero followed by ".".
                if (input != null && inputBuilder.indexOf(DELIMITER) < 0) {
                    if (inputBuilder.length() == 0) {
                        inputBuilder.append(getString(R.string.zero));
                    }

                    inputBuilder.append(DELIMITER);
                    input.setText(inputBuilder.toString());
                }
            }
        });
        removeClicks.subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                if (input != null && inputBuilder.length() != 0) {
                    // Drops the last character. If only the zero resource is left, as when
                    // removing "." from a zero-plus-delimiter entry, it is cleared too, leaving
                    // the builder empty.
                    inputBuilder.deleteCharAt(inputBuilder.length() - 1);

                    if (inputBuilder.length() == 1 && inputBuilder.toString().equals(getString(R.string.zero))) {
                        inputBuilder.deleteCharAt(0);
                    }

                    if (inputBuilder.length() > 0) {
                        input.setText(inputBuilder.toString());
                    } else {
                        // The field shows zero while the builder stays empty, so the send filter
                        // still sees no input.
                        input.setText(R.string.zero);
                    }
                }
            }
        });

        numpadHolder = (NumpadHolderView) findViewById(R.id.numpadHolder);
        input = (TextView) findViewById(R.id.input);
        final ProgressDrawable progressDrawable = new ProgressDrawable(ThemeManager.ThemeUtils.getResourceColor(this, android.R.attr.colorAccent), ThemeManager.ThemeUtils.getResourceColor(this, android.R.attr.colorPrimary));
        input.setBackground(progressDrawable);

        NumpadView keyboard = (NumpadView) findViewById(R.id.keyboard);
        // Every key press hides the numpad, even a zero that the next filter drops, and that
        // visibility change counts as interaction.
        keyboard.input().subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer integer) {
                numpadHolder.hideKeyboard();
            }
        });
        keyboard.input().filter(new Func1<Integer, Boolean>() {
            @Override
            public Boolean call(Integer integer) {
                // Leading zeros are dropped, e.g. keys 0 then 7 on empty input give "7"; a zero
                // can only lead through the delimiter key.
                return integer != null && !(integer == 0 && inputBuilder.length() == 0);
            }
        }).subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer integer) {
                inputBuilder.append(integer);
                input.setText(inputBuilder.toString());
            }
        });

        // The click values are ignored; each click only triggers a fresh emission carrying the
        // current numpad visibility.
        Observable<Boolean> userInteraction = Observable.combineLatest(numpadHolder.numpadVisible(), removeClicks, delimiterClicks, new Func3<Boolean, View, View, Boolean>() {
            @Override
            public Boolean call(Boolean visible, View removeClick, View delimiterClick) {
                return visible;
            }
        });

        // This emits only after 6 seconds with no further interaction, and is handled on the main
        // thread. Sending then also needs a hidden numpad and non-empty input.
        sendSubscription = userInteraction.throttleWithTimeout(ADD_SPENDING_DELAY_SECONDS, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .filter(new Func1<Boolean, Boolean>() {
                    @Override
                    public Boolean call(Boolean visible) {
                        // visible comes from the last emission before the quiet period, while the
                        // input length is read at send time.
                        return !visible && inputBuilder.length() > 0;
                    }
                })
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object visible) {
                        sendInputToHandheld();
                    }
                });

        userInteraction.subscribe(new Action1<Boolean>() {
            @Override
            public void call(final Boolean visible) {
                // Listeners are removed before cancelling because cancelling an Android Animator
                // calls onAnimationEnd, which would otherwise start a fill for a stale
                // interaction.
                if (progressAnimator != null) {
                    progressAnimator.removeAllListeners();
                    progressAnimator.cancel();
                    progressAnimator = null;
                }
                // Every interaction first empties the bar.
                progressAnimator = progressDrawable.animateProgress(0f);
                progressAnimator.setInterpolator(ACCELERATE_INTERPOLATOR);
                progressAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(@NonNull Animator animator) {
                        // The fill is chained only under the same conditions as the send filter,
                        // and it lasts as long as the throttle window so both end together.
                        if (!visible && inputBuilder.length() > 0) {
                            progressAnimator = progressDrawable.animateProgress(1f);
                            progressAnimator.setDuration(TimeUnit.SECONDS.toMillis(ADD_SPENDING_DELAY_SECONDS));
                            progressAnimator.setInterpolator(DECELERATE_INTERPOLATOR);
                            progressAnimator.start();
                        }
                    }
                });
                progressAnimator.start();
            }
        });

        startService(new Intent(this, SyncDataService.class));
    }

    @Override
    protected void onDestroy() {
        // A pending send is dropped with the screen.
        if (sendSubscription != null) {
            sendSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    private void sendInputToHandheld() {
        double value;
        try {
            Parse parse = new Parse();
            // Parses the displayed text rather than the builder; with an empty builder that text
            // is the zero resource.
            value = parse.extractNumber(input.getText().toString());
        } catch (Parse.ParsingException e) {
            // the keypad only produces digits and a single delimiter
            throw new RuntimeException(e);
        }
        // A zero or negative amount closes the screen without sending anything.
        if (value <= 0) {
            finish();
        } else {
            apiConnection.submitRequest(new GoogleApiConnection.ServiceRequest() {
                @Override
                public void execute(GoogleApiClient apiClient) {
                    new SendInputTask(KeyboardActivity.this, notificationHelper, apiClient, value).execute();
                }

                @Override
                public void onServiceNotAvailable() {
                    // When the service is unavailable, only a toast is shown and the activity
                    // stays open.
                    Toast.makeText(KeyboardActivity.this, R.string.input_error, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
