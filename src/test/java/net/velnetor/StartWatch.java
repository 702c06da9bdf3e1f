package net.velnetor;

import android.app.Activity;
import android.content.Intent;
import android.speech.RecognizerIntent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;

import net.velnetor.ui.AddSpendActivity;
import net.velnetor.ui.KeyboardActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the watch app's two entries, voice (hearing "spent 12.5 dollars") and numpad, in Robolectric as a watch, saves target/watch-voice.png and
 * target/watch-numpad.png and prints their texts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h320dp-watch")
public class StartWatch {

    @Test
    public void start() throws Exception {
        AddSpendActivity voice = Robolectric.buildActivity(AddSpendActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        Intent recognition = shadowOf(voice).getNextStartedActivityForResult().intent;
        shadowOf(voice).receiveResult(recognition, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Collections.singletonList("spent 12.5 dollars"))));
        Screens.show(voice, "watch-voice");
        Screens.show(Robolectric.buildActivity(KeyboardActivity.class).setup().get(), "watch-numpad");
    }
}
