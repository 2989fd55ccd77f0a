package es.fenvedor.intratimes.features.admin.userFeed.create;

import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import es.fenvedor.intratimes.R;

/**
 * Create or edit a user
 */
public class UserCreateEditActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user_create_edit);
        // Setup toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Show the Up button in the action bar.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Load the user id from intent extras
        String userId = null;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            userId = extras.getString("INTRATIME_USER_ID");
        }

        // Add the fragment to the hosting activity
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.user_create_edit_framelayout, UserCreateEditActivityFragment.newInstance(userId))
                    .commit();
        }

        // Set the screen title
        if (userId != null) {
            setTitle(getString(R.string.title_activity_user_edit));
        } else {
            setTitle(getString(R.string.title_activity_user_create_edit));
        }

    }

    @Override
    protected void onStart() {
        // Do not show the input method automatically
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        super.onStart();
    }

}
