/*
 * Hosts the settings screens under the chosen theme and replays a theme switch as an animated
 * action bar. When a ThemeChangedEvent arrives, the activity saves the new theme and rebuilds the
 * task stack as main screen then settings, passing the old theme as an extra. The new settings
 * instance finds that extra in onCreate and animates the action bar from the old primary color to
 * the new one. The nested drawable does the drawing while an ObjectAnimator drives its
 * paintProgress from 0 to 1.
 */
package net.velnetor.ui.settings;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.TaskStackBuilder;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Property;

import com.google.inject.Inject;

import net.velnetor.R;
import net.velnetor.content.Constants;
import net.velnetor.ui.MainAndroidActivity;
import net.velnetor.ui.event.ThemeChangedEvent;

import roboguice.activity.RoboActionBarActivity;
import roboguice.event.Observes;

public class SettingsActivity extends RoboActionBarActivity {
  private static final String EXTRA_PREVIOUS_THEME = "EXTRA_PREVIOUS_THEME";
  // Delay before triggering animation
  private static final int ANIMATION_START_DELAY = 400;
  @Inject
  private ThemeManager themeManager;
  private Toolbar toolbar;

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    // setTheme has to run before super.onCreate so the layout is inflated with that theme, and the
    // injected field may not be filled yet at this point, so a local manager is built.
    ThemeManager themeManager = new ThemeManager(this);
    ThemeManager.Theme theme = themeManager.getCurrentTheme();
    setTheme(theme.getThemeResource());

    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_settings);
    toolbar = (Toolbar) findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    if (Constants.IS_UP_BUTTON_SUPPORTED) {
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    Intent intent = getIntent();
    // The extra is present only when this instance was launched by restartActivity after a theme
    // change.
    if (intent.hasExtra(EXTRA_PREVIOUS_THEME)) {
      animateActionBar(intent);
    }
  }

  private void handleThemeChanging(@Observes ThemeChangedEvent event) {
    updateTheme(event.themeId, event.previousThemeId);
  }

  private void updateTheme(int themeId, int previousThemeId) {
    ThemeManager.Theme theme = ThemeManager.Theme.getThemeById(themeId);
    // An id that matches no theme is ignored and nothing is saved or restarted.
    if (theme != null) {
      ThemeManager.Theme previousTheme = ThemeManager.Theme.getThemeById(previousThemeId);
      // The theme is saved before the restart so the new activities read it in their onCreate.
      themeManager.setCurrentTheme(theme);
      restartActivity(previousTheme);
    }
  }

  private void restartActivity(ThemeManager.Theme previousTheme) {
    // Rebuilding the stack means Back from the restarted settings screen lands on a fresh main
    // screen that also uses the new theme.
    TaskStackBuilder.create(this)
        .addNextIntent(new Intent(this, MainAndroidActivity.class))
        .addNextIntent(new Intent(this, SettingsActivity.class).putExtra(EXTRA_PREVIOUS_THEME, previousTheme))
        .startActivities();

    // Zero enter and exit animations make the restart look like an in-place change.
    overridePendingTransition(0, 0);
  }

  private void animateActionBar(Intent intent) {
    ThemeManager.Theme currentTheme = themeManager.getCurrentTheme();
    // The enum was stored with putExtra as a Serializable, so it is read back through the raw
    // extras and cast.
    ThemeManager.Theme previousTheme = (ThemeManager.Theme) intent.getExtras().get(EXTRA_PREVIOUS_THEME);

    ActionBar actionBar = getSupportActionBar();
    AnimateColorChangeDrawable animUiDrawable = new AnimateColorChangeDrawable(
        getResources().getColor(previousTheme.getPrimaryColorResource()), getResources().getColor(currentTheme.getPrimaryColorResource()));
    actionBar.setBackgroundDrawable(animUiDrawable);

    // Only the end value 1 is given, so the animator reads the start through the property getter,
    // 0 for a new drawable, and animates up to 1.
    ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(animUiDrawable, AnimateColorChangeDrawable.PAINT_PROGRESS, 1.f);
    objectAnimator.addUpdateListener(animation -> animUiDrawable.invalidateSelf());
    // The action bar keeps the old color for 400 ms before the circle starts growing.
    objectAnimator.setStartDelay(ANIMATION_START_DELAY);
    objectAnimator.start();
  }

  public static class AnimateColorChangeDrawable extends Drawable {
    /**
     * Property.of finds getPaintProgress and setPaintProgress by reflection from the name
     * paintProgress, so renaming those methods breaks the animation.
     */
    public static final Property<AnimateColorChangeDrawable, Float> PAINT_PROGRESS = Property.of(
        AnimateColorChangeDrawable.class, Float.TYPE, "paintProgress");
    private  Paint oldColorPaint = new Paint();
    private Paint newColorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float paintProgress;
    private Rect bounds = new Rect();

    public AnimateColorChangeDrawable(int oldColor, int newColor) {
      oldColorPaint.setColor(oldColor);
      newColorPaint.setColor(newColor);
    }

    @Override
    public void draw(Canvas canvas) {
      // Example: at paintProgress 0.5 on a bar 400 px wide, the old color fills the canvas and a
      // circle of radius 200 at alpha 127 is drawn from the center; at 1 or above, only the new
      // color paint is drawn, with whatever alpha it was last given.
      if (paintProgress < 1) {
        // The reused Rect is filled in place, so each frame avoids allocating one.
        copyBounds(bounds);
        // Draw full size with old color
        canvas.drawPaint(oldColorPaint);
        // Draw small circle with new color
        newColorPaint.setAlpha((int) (255 * paintProgress));
        canvas.drawCircle(bounds.centerX(), bounds.centerY(), bounds.width() * paintProgress, newColorPaint);
      } else {
        // Draw full size with new color
        canvas.drawPaint(newColorPaint);
      }
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
    }

    @Override
    public int getOpacity() {
      // Returning 0 reports PixelFormat.UNKNOWN as the opacity.
      return 0;
    }

    public float getPaintProgress() {
      return paintProgress;
    }

    public void setPaintProgress(float paintProgress) {
      this.paintProgress = paintProgress;
      // Invalidating here makes each animator step schedule a redraw.
      invalidateSelf();
    }
  }
}
