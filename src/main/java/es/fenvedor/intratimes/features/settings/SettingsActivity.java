/*
 * Hosts the settings screen and places the header list and a detail preference page according to
 * the inflated layout. If the layout has a separate list container, the two sit side by side;
 * otherwise they share one container. Tapping a header goes through onPreferenceStartFragment,
 * which swaps the detail container and adds a back-stack entry only in one-pane mode. The pane
 * mode is saved across recreation. When a configuration change switches between one and two panes,
 * the back stack is cleared and the fragments are rebuilt from scratch.
 */
package es.fenvedor.intratimes.features.settings;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NavUtils;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import es.fenvedor.intratimes.R;

public class SettingsActivity extends AppCompatActivity implements PreferenceFragmentCompat.OnPreferenceStartFragmentCallback {

  /**
   * Pane mode as found at the end of onCreate. It is saved so that the next creation can tell
   * whether the layout changed.
   */
  private boolean isMultiPane;

  private static final String MULTI_PANE_STATE = SettingsActivity.class.getSimpleName() + "state.IsMultiPane";


  private void showSecurityFragment() {

    setTitle(R.string.pref_header_security);
    SecurityFragment fragment = new SecurityFragment();
    getSupportFragmentManager()
            .beginTransaction()
            .replace(R.id.settings_container, fragment)
            .commit();
  }

  private void showHeaders() {

    HeadersFragment fragment = new HeadersFragment();
    getSupportFragmentManager()
            .beginTransaction()
            .replace(isTwoPane() ? R.id.settings_list_container
                    : R.id.settings_container, fragment)
            .commit();
  }

  private void clearBackStack() {

    getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    // Runs the queued pops now, so they complete before the fresh fragments are added.
    getSupportFragmentManager().executePendingTransactions();
  }

  // The two-pane layout has a separate container for the headers list.
  private boolean isTwoPane() {
    return findViewById(R.id.settings_list_container) != null;
  }

  @Override
  public boolean onPreferenceStartFragment(PreferenceFragmentCompat caller, Preference pref) {

    Bundle args = pref.getExtras();
    // Builds the fragment class named by the preference's fragment attribute and hands it the
    // preference's extras as arguments.
    Fragment fragment = getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(), pref.getFragment());
    fragment.setArguments(args);
    fragment.setTargetFragment(caller, 0);

    FragmentTransaction transaction =
            getSupportFragmentManager().beginTransaction().replace(R.id.settings_container, fragment);
    // In two panes the header list stays visible, so detail swaps are not stacked. One pane needs
    // an entry so that back returns to the headers.
    if (!isTwoPane()) {
      transaction.addToBackStack(null);
    }
    transaction.commit();
    setTitle(pref.getTitle().toString());

    return true;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_settings);
    setTitle(R.string.title_activity_settings);

    if (savedInstanceState == null) {
      showHeaders();
      // Two panes open with the security page on the detail side, so that side is not left empty.
      if (isTwoPane()) {
        showSecurityFragment();
      }
    } else {
      boolean multipane = savedInstanceState.getBoolean(MULTI_PANE_STATE);
      // Rebuild the fragments when the layout switched between one and two panes.
      if (isTwoPane() != multipane) {
        clearBackStack();
        showHeaders();
        if (isTwoPane()) {
          showSecurityFragment();
        }
      }
    }

    isMultiPane = isTwoPane();
    getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
      @Override
      public void onBackStackChanged() {
        // An empty back stack means the headers are showing again, so the generic settings title
        // is restored.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
          setTitle(R.string.title_activity_settings);
        }
      }
    });
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {

    if (item.getItemId() == android.R.id.home) {
      // With nothing stacked, up leaves settings for the parent activity; otherwise it steps back
      // one page.
      if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
        NavUtils.navigateUpFromSameTask(this);
      } else {
        getSupportFragmentManager().popBackStack();
      }
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    outState.putBoolean(MULTI_PANE_STATE, isMultiPane);
    super.onSaveInstanceState(outState);
  }
}
