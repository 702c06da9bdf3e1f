package net.velnetor;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import net.velnetor.ui.AddSpendActivity;
import net.velnetor.ui.KeyboardActivity;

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
        TestUtil.hear(voice, Activity.RESULT_OK, "spent 12.5 dollars");
        Screens.show(voice, "watch-voice");
        Screens.show(Robolectric.buildActivity(KeyboardActivity.class).setup().get(), "watch-numpad");
    }
}
