/*
 * Shows a splash layout and, on each resume, runs an EmptyDatabaseCheckTask. Its onResult callback
 * opens the device setup screen when the database is empty and the users screen otherwise, then
 * finishes the splash so back does not return to it.
 */
package es.fenvedor.intratimes.features.splash;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.camera.EmptyDatabaseCheckTask;
import es.fenvedor.intratimes.R;
import es.fenvedor.intratimes.features.deviceSettings.SetDeviceActivity;
import es.fenvedor.intratimes.features.userFeed.feed.UsersActionActivity;

public class SplashActivity extends AppCompatActivity implements EmptyDatabaseCheckTask.EmptyCheckListener {

  @Override
  protected void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);
    setContentView(R.layout.splash_layout);
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Runs on every resume, not only on first creation.
    new EmptyDatabaseCheckTask(this).execute(new Void[0]);
  }

  @Override
  public void onResult(Boolean isEmpty) {

    Intent intent;
    if (isEmpty) {
      intent = new Intent(this, SetDeviceActivity.class);
    } else {
      intent = new Intent(this, UsersActionActivity.class);
    }
    startActivity(intent);
    finish();
  }
}
