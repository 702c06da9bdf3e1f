/*
 * Builds a settings screen with two actions: one opens the licenses screen, the other opens the
 * app's store listing through an ACTION_VIEW intent and then reports an analytics event.
 */
package net.velnetor.ui.settings;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.analytics.HitBuilders;

import net.velnetor.VelneTorApplication;
import net.velnetor.R;
import net.velnetor.content.AnalyticsConstants;

import roboguice.fragment.RoboFragment;

public class OtherSettingsFragment extends RoboFragment {
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View fragment = inflater.inflate(R.layout.other_settings_fragment, container, false);
    View showLicenseBtn = fragment.findViewById(R.id.show_licenses);
    showLicenseBtn.setOnClickListener(v -> startActivity(new Intent(getActivity(), LicensesActivity.class)));

    View rateApp = fragment.findViewById(R.id.rate_app);
    rateApp.setOnClickListener(view -> {
      // The store link is built from the running package name, so it always points at the listing
      // for whatever package is installed.
      final String appPackageName = getActivity().getPackageName();
      startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
      // The event is sent only after startActivity returns; if no activity can handle the link,
      // startActivity throws and no event is recorded.
      VelneTorApplication.appTracker().send(new HitBuilders.EventBuilder().setCategory(AnalyticsConstants.CATEGORY_UI).setAction(AnalyticsConstants.UI_ACTION_RATE_APP).build());
    });

    return fragment;
  }
}
