package net.velnetor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import net.velnetor.ui.MainAndroidActivity;

/**
 * Starts the handheld app's launcher screen in Robolectric, saves target/handheld.png and prints its texts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartHandheld {

    @Test
    public void start() throws Exception {
        Screens.show(Robolectric.buildActivity(MainAndroidActivity.class).setup().get(), "handheld");
    }
}
