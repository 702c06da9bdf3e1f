/*
 * Fragment for the initial setup screen. Its layout holds a done button whose click fires
 * InitActivity.DoneInitEvent through the injected EventManager. When its view is destroyed, it
 * removes the theme and currency settings fragments, found by id in the activity's fragment
 * manager.
 */
package net.velnetor.ui.init;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.inject.Inject;

import net.velnetor.R;
import net.velnetor.ui.InitActivity;

import roboguice.event.EventManager;
import roboguice.fragment.RoboFragment;

public class InitSettingsFragment extends RoboFragment {

    @Inject
    private EventManager eventManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.init_settings_fragment, container, false);
        final View done = view.findViewById(R.id.done_init);
        done.setOnClickListener(v -> eventManager.fire(new InitActivity.DoneInitEvent()));
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        final FragmentManager fragmentManager = getActivity().getFragmentManager();
        final Fragment theme = fragmentManager.findFragmentById(R.id.theme_settings);
        final Fragment currency = fragmentManager.findFragmentById(R.id.currency_settings);
        // Removal needs both fragments to be found and resumed; if either is missing or not
        // resumed, both stay in place. commitAllowingStateLoss lets the removal go through even
        // after the activity has saved its state.
        if (theme != null && currency != null && theme.isResumed() && currency.isResumed()) {
            fragmentManager.beginTransaction()
                    .remove(theme)
                    .remove(currency)
                    .commitAllowingStateLoss();
        }
    }
}
