package net.velnetor.ui;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import net.velnetor.R;

import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class MainAndroidActivityTest {

    @Test
    public void opens() {
        ActivityController<MainAndroidActivity> controller = Robolectric.buildActivity(MainAndroidActivity.class).setup();
        EditText field = (EditText) controller.get().findViewById(R.id.txtAmount);
        assertNotNull(field);
    }
}
