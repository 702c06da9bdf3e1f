package net.velnetor;

import android.app.Application;

/**
 * Application subclass that adds nothing to the platform default.
 */
public class VelneTorApplication extends Application {

}
