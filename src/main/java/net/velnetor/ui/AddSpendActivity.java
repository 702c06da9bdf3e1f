/*
 * Captures a spending amount by voice on a watch and sends it to the handheld after a cancellable
 * countdown. Once the watch layout is inflated, the activity finds its views, launches speech
 * recognition, and starts the sync service and daily notifications. The recognised text is parsed
 * into a number and shown with the preferred currency. A delayed confirmation view then runs a
 * four-second timer: letting it expire submits a SendInputTask through the API connection, and
 * tapping it hides the button and closes the activity. Failed recognition, unparsable speech or an
 * unavailable service replace the amount with an error message.
 */
package net.velnetor.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.support.wearable.view.DelayedConfirmationView;
import android.support.wearable.view.WatchViewStub;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Wearable;
import com.google.inject.Inject;

import java.util.ArrayList;

import net.velnetor.R;
import net.velnetor.content.Constants;
import net.velnetor.content.PreferencesConstants;
import net.velnetor.services.GoogleApiConnection;
import net.velnetor.ui.notification.NotificationHelper;
import net.velnetor.ui.settings.ThemeManager;
import net.velnetor.util.Parse;
import net.velnetor.wearable.SendInputTask;
import net.velnetor.wearable.SyncDataService;

import roboguice.activity.RoboActivity;

public class AddSpendActivity extends RoboActivity {
    /**
     * Matches the speech result in onActivityResult; results for any other request code are only
     * passed to super.
     */
    private static final int SPEECH_REQUEST_CODE = 100;
    private static final long CONFIRMATION_DELAY_MILLIS = 4000;

    private TextView inputView;

    private DelayedConfirmationView confirmButton;
    private View confirmCaption;
    /**
     * Last parsed amount, written in onActivityResult and read when the timer expires, so the
     * value sent is the one shown when the countdown began.
     */
    private double input;

    @Inject
    private NotificationHelper notificationHelper;
    @Inject
    private SharedPreferences preferences;
    @Inject
    private GoogleApiConnection apiConnection;
    /**
     * Attached only while the confirm button is visible: an expired timer sends the amount, and a
     * tap during the countdown cancels and closes the screen.
     */
    private DelayedConfirmationView.DelayedConfirmationListener confirmationListener =
            new DelayedConfirmationView.DelayedConfirmationListener() {
                @Override
                public void onTimerFinished(View v) {
                    sendInputToHandheld();
                }

                @Override
	            public void onTimerSelected(View v) {
                    hideConfirmButton();
                    finish();
                }
	    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate and setContentView so the inflated views
        // pick it up.
        setTheme(new ThemeManager(this).getCurrentTheme().getThemeResource());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        final WatchViewStub stub = (WatchViewStub) findViewById(R.id.watch_view_stub);
        // WatchViewStub inflates its inner layout later, and the inner views can only be found
        // after this callback, so all setup waits for onViewCreated.
        stub.setOnLayoutInflatedListener(new WatchViewStub.OnLayoutInflatedListener() {
            @Override
            public void onLayoutInflated(WatchViewStub stub) {
                onViewCreated();
            }
        });
    }

    private void onViewCreated() {
        inputView = (TextView) findViewById(R.id.input);
        confirmButton = (DelayedConfirmationView) findViewById(R.id.confirm);
        confirmCaption = findViewById(R.id.confirm_caption);

        // Registers the Wearable API with the shared connection before sendInputToHandheld can
        // submit a request.
        apiConnection.addApi(Wearable.API);

        confirmButton.setTotalTimeMs(CONFIRMATION_DELAY_MILLIS);
        confirmButton.setImageResource(R.drawable.ic_full_cancel);
        // Hidden at first so nothing can be confirmed before a number has been recognised.
        hideConfirmButton();
        // Launched only after the views are found, so inputView and confirmButton are set when the
        // result comes back.
        startVoiceInput();

        startService(new Intent(this, SyncDataService.class));
        notificationHelper.setupDailyNotifications();
    }

    private void sendInputToHandheld() {
        // The connection either runs the request with a connected client or reports the service
        // unavailable, and in that case the error text replaces the amount.
        apiConnection.submitRequest(new GoogleApiConnection.ServiceRequest() {
            @Override
            public void execute(GoogleApiClient apiClient) {
                (new SendInputTask(AddSpendActivity.this, notificationHelper, apiClient, input)).execute();
            }

            @Override
            public void onServiceNotAvailable() {
                showError();
            }
        });
    }

    private void startVoiceInput() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);

        startActivityForResult(intent, SPEECH_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == SPEECH_REQUEST_CODE) {
            // A cancelled recognition shows the error but leaves the activity open.
            if (resultCode != RESULT_OK) {
                showError();
                return;
            }
            ArrayList<String> results = intent.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            // All recognition alternatives are joined with spaces, e.g. ["5", "dollars"] becomes
            // "5 dollars", and Parse looks for the number in the whole string.
            String stringInput = TextUtils.join(" ", results);

            try {
                Parse parse = new Parse();
                input = parse.extractNumber(stringInput);
                // The double is concatenated as text, so a parsed 5 displays as "5.0" followed by
                // the currency preference, or the default if none is stored.
                inputView.setText(input + preferences.getString(PreferencesConstants.CURRENCY_PREFERENCE, Constants.DEFAULT_CURRENCY));
            } catch (Parse.ParsingException e) {
                showError();
                return;
            }
            // Reached only after a successful parse, since every error path returns before this.
            showConfirmButton();
            confirmButton.start();
        }
    }

    private void showError() {
        inputView.setText(R.string.input_error);
        hideConfirmButton();
    }

    private void showConfirmButton(){
        confirmCaption.setVisibility(View.VISIBLE);
	    confirmButton.setVisibility(View.VISIBLE);
	    confirmButton.setListener(confirmationListener);
    }

    /**
     * Clearing the listener stops a later timer event from sending or closing the screen while the
     * button is hidden.
     */
    private void hideConfirmButton(){
        confirmCaption.setVisibility(View.GONE);
	    confirmButton.setVisibility(View.GONE);
	    confirmButton.setListener(null);
    }
}
