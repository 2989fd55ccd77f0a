/*
 * Loads the preference screen defined in the pref_headers XML resource, which the settings
 * activity shows as its header list.
 */
package es.fenvedor.intratimes.features.settings;

import android.os.Bundle;

import es.fenvedor.intratimes.R;

public class HeadersFragment extends androidx.preference.PreferenceFragmentCompat {

  @Override
  public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {

    setPreferencesFromResource(R.xml.pref_headers, rootKey);
  }
}
