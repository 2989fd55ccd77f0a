/*
 * Loads the preference screen defined in the pref_security XML resource, which the settings
 * activity shows as the security detail page.
 */
package es.fenvedor.intratimes.features.settings;

import android.os.Bundle;

import es.fenvedor.intratimes.R;

public class SecurityFragment extends androidx.preference.PreferenceFragmentCompat {

  @Override
  public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {

    setPreferencesFromResource(R.xml.pref_security, rootKey);
  }
}
