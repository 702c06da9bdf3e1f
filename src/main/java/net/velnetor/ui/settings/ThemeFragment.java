/*
 * Lets the user pick a theme from views tagged with each theme's id, and checks the view for the
 * current theme when the layout is built. A pick is sent three ways. It is saved in ThemeManager,
 * a ThemeChangedEvent carrying the new and old ids is fired for the host to act on, and the id is
 * written to the wearable data layer on a background task.
 */
package net.velnetor.ui.settings;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;

import com.github.dmitry.zaitsev.wearablesqlite.services.ApiConnectionException;
import com.google.inject.Inject;

import java.io.IOException;

import net.velnetor.R;
import net.velnetor.ui.event.ThemeChangedEvent;
import net.velnetor.ui.settings.ThemeManager.Theme;
import net.velnetor.wearable.DataLayerAdapter;

import roboguice.event.EventManager;
import roboguice.fragment.RoboFragment;

import static net.velnetor.wearable.DataLayerAdapter.closeQuietly;

public class ThemeFragment extends RoboFragment {
  @Inject
  private EventManager eventManager;
  @Inject
  private ThemeManager themeManager;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    View fragment = inflater.inflate(R.layout.theme_fragment, container, false);
    attachClickListeners(fragment);
    // The layout must hold a Checkable view tagged with the current theme's id as a String, or
    // this lookup or cast fails.
    Checkable currentTheme = (Checkable) fragment.findViewWithTag(String.valueOf(themeManager.getCurrentTheme().getId()));
    currentTheme.setChecked(true);
    return fragment;
  }

  private void attachClickListeners(View fragment) {
    // Every Theme value needs a matching tagged view; a missing one yields null and the listener
    // call throws.
    for (final Theme theme : Theme.values()) {
      View themeContainer = fragment.findViewWithTag(String.valueOf(theme.getId()));
      themeContainer.setOnClickListener(view -> {
          ((Checkable) view).setChecked(true);
          switchTheme(theme);
        }
      );
    }
  }

  private void switchTheme(Theme theme) {
    // The old theme is read before the new one is saved so the event can carry both ids.
    ThemeManager.Theme previousTheme = themeManager.getCurrentTheme();
    themeManager.setCurrentTheme(theme);
    eventManager.fire(new ThemeChangedEvent(theme.getId(), previousTheme.getId()));
    // The application context is passed so the background task holds no reference to the activity,
    // which the event may restart.
    new SyncThemeTask(getActivity().getApplicationContext(), theme.getId()).execute();
  }

  private static class SyncThemeTask extends AsyncTask<Void, Void, Void> {
    private final Context context;
    private final int themeId;

    private SyncThemeTask(Context context, int themeId) {
      this.context = context;
      this.themeId = themeId;
    }

    @Override
    protected Void doInBackground(Void... params) {
      // The adapter starts as null so closeQuietly in finally gets null when create throws.
      DataLayerAdapter adapter = null;
      try {
        adapter = DataLayerAdapter.create(context);
        adapter.putInt("/theme", themeId);
      } catch (ApiConnectionException | IOException e) {
        // Connection and write failures are only printed; the theme change on the phone stands
        // either way.
        e.printStackTrace();
      } finally {
        closeQuietly(adapter);
      }
      return null;
    }
  }
}
