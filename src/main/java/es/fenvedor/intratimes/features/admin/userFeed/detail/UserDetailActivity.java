/*
 * Hosts the user detail screen: it sets the toolbar as action bar with an up arrow, reads the user
 * id from the "INTRATIME_USER_ID" extra and places a UserDetailActivityFragment for that id in the
 * frame layout.
 */
package es.fenvedor.intratimes.features.admin.userFeed.detail;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import es.fenvedor.intratimes.R;

public class UserDetailActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_detail);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        Bundle arguments = getIntent().getExtras();
        // Stays null if the intent has no extras; the fragment then reads it as an empty id and
        // loads no user.
        String userId = null;

        if (arguments != null) {
            userId = arguments.getString("INTRATIME_USER_ID");
        }
        // Only on first creation; after recreation the fragment manager restores the fragment, and
        // adding it again would stack a second copy.
        if (savedInstanceState == null) {
            UserDetailActivityFragment fragment = UserDetailActivityFragment.newInstance(userId);
            // Add the fragment to the user detail FrameLayout
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.user_detail_framelayout, fragment)
                    .commit();
        }
    }
}
