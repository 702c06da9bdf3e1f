package net.velnetor.ui.settings;

import android.os.Bundle;

import net.velnetor.R;

import roboguice.activity.RoboActivity;

/**
 * Lists the libraries the app uses with their licences.
 */
public class LicensesActivity extends RoboActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(new ThemeManager(this).getCurrentTheme().getThemeResource());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_licenses);
    }
}
