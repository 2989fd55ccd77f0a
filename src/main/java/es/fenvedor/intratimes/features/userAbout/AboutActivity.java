package es.fenvedor.intratimes.features.userAbout;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NavUtils;
import androidx.core.app.TaskStackBuilder;
import androidx.core.content.ContextCompat;

import mehdi.sakout.aboutpage.AboutPage;
import mehdi.sakout.aboutpage.Element;

import es.fenvedor.intratimes.R;
import es.fenvedor.intratimes.features.admin.AdminActivity;
import es.fenvedor.intratimes.features.userFeed.feed.UsersActionActivity;
import es.fenvedor.intratimes.model.Device;
import es.fenvedor.intratimes.model.utils.RealmUtils;

import io.realm.Realm;

import java.util.Calendar;

public class AboutActivity extends AppCompatActivity {

  /**
   * Opened at the start of onCreate and closed in onDestroy; here it is only used to read the
   * first stored device.
   */
  private Realm realm;
  /**
   * Stays null when the intent has no extras. Every check tests TextUtils.isEmpty first, so both
   * null and empty select the user variant.
   */
  private String aboutType;

  /**
   * Fills the copy_right format with the year read from Calendar at call time, so the shown year
   * follows the device clock.
   */
  Element createCopyrightItem() {
    Element copyRightElement = new Element();
    copyRightElement
            .setTitle(String.format(getString(R.string.copy_right),
                    Calendar.getInstance()
                            .get(Calendar.YEAR)));
    copyRightElement.setIconDrawable(R.drawable.about_icon_copy_right);
    copyRightElement.setIconTint(R.color.about_item_icon_color);
    copyRightElement.setGravity(Gravity.CENTER);

    return copyRightElement;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {

    realm = Realm.getDefaultInstance();
    // findFirst gives null when no device is stored, and the tablet line below then shows NO
    // DEVICE.
    Device deviceApp = RealmUtils.createDeviceDao(realm).findFirst();

    final Bundle bundle = getIntent().getExtras();
    if (bundle != null) {
      aboutType = bundle.getString("ABOUT_TYPE");
    }
    // The theme has to be set before super.onCreate.
    if (!TextUtils.isEmpty(aboutType) && aboutType.equals("ADMIN_ABOUT")) {
      setTheme(R.style.AdminTheme);
    } else {
      setTheme(R.style.AppTheme);
    }

    super.onCreate(savedInstanceState);

    if (getSupportActionBar() != null) {
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    View aboutPage;
    if (TextUtils.isEmpty(aboutType) || !aboutType.equals("ADMIN_ABOUT")) {
      String intratimesVersion = "1.2.6.93";
      aboutPage = new AboutPage(this)
              .isRTL(false)
              .setImage(R.drawable.app_logo)
              .setDescription(getString(R.string.about_page_description))
              .addItem(new Element().setTitle(String.format(
                      getString(R.string.version_code),
                      intratimesVersion
              )))
              .addItem(new Element().setTitle(String.format(
                      getString(R.string.tablet_id),
                      deviceApp != null ? deviceApp.getDeviceId() : "NO DEVICE"
              )))
              .addItem(createCopyrightItem())
              .create();

      setContentView(aboutPage);
    } else {
      String intratimesVersion = "1.2.6.93";
      aboutPage = new AboutPage(this)
              .isRTL(false)
              .setImage(R.drawable.app_logo)
              .setDescription(getString(R.string.about_page_description))
              .addItem(new Element().setTitle(String.format(
                      getString(R.string.version_code),
                      intratimesVersion
              )))
              .addItem(new Element().setTitle(String.format(
                      getString(R.string.tablet_id),
                      deviceApp != null ? deviceApp.getDeviceId() : "NO DEVICE"
              )))
              .addGroup(getString(R.string.connect_with_us))
              .addEmail(getString(R.string.contact_email))
              .addWebsite(getString(R.string.contact_website))
              .addFacebook(getString(R.string.contact_facebook))
              .addTwitter(getString(R.string.contact_twitter))
              .addYoutube(getString(R.string.contact_youtube))
              .addPlayStore(getString(R.string.contact_play_store))
              .addItem(createCopyrightItem())
              .create();

      setContentView(aboutPage);
    }
    setContentView(aboutPage);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Guards against onCreate having failed before the Realm instance was assigned.
    if (realm != null) {
      realm.close();
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      final Intent upIntent;
      if (!TextUtils.isEmpty(aboutType) && aboutType.equals("ADMIN_ABOUT")) {
        upIntent = new Intent(this, AdminActivity.class);
      } else {
        upIntent = new Intent(this, UsersActionActivity.class);
      }
      // True when this screen runs in a task other than the app's own. In that case the parent's
      // stack is rebuilt in a new task rather than simply navigating up.
      if (NavUtils.shouldUpRecreateTask(this, upIntent)) {
        TaskStackBuilder.create(this)
                .addNextIntentWithParentStack(upIntent)
                .startActivities();
      } else {
        NavUtils.navigateUpTo(this, upIntent);
      }
      return true;
    }
    return super.onOptionsItemSelected(item);
  }
}
