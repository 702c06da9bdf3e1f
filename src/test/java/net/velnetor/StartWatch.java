package net.velnetor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import net.velnetor.ui.AddSpendActivity;
import net.velnetor.ui.KeyboardActivity;

/**
 * Starts the watch app's two entries, voice and numpad, in Robolectric as a watch, saves target/watch-voice.png and
 * target/watch-numpad.png and prints their texts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h320dp-watch")
public class StartWatch {

    @Test
    public void start() throws Exception {
        Screens.show(Robolectric.buildActivity(AddSpendActivity.class).setup().get(), "watch-voice");
        Screens.show(Robolectric.buildActivity(KeyboardActivity.class).setup().get(), "watch-numpad");
    }
}
