package es.fenvedor.intratimes.features.admin.actionFeed;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NavUtils;
import androidx.core.app.TaskStackBuilder;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import es.fenvedor.intratimes.R;
import es.fenvedor.intratimes.features.admin.userFeed.detail.UserDetailActivity;
import es.fenvedor.intratimes.model.Action;
import es.fenvedor.intratimes.model.utils.RealmUtils;

import io.realm.Realm;

/**
 * An activity representing a single Action detail screen, with the
 * position of the Action on a map.
 */
public class ActionDetailActivity extends AppCompatActivity implements OnMapReadyCallback {

    private String userId;
    private Action action;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_action_detail);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Show the Up button in the action bar.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // This stays null when the intent carries no action id. The detail fragment is then
        // created with a null id and no marker is placed.
        String actionId = null;

        // savedInstanceState is non-null when there is fragment state
        // saved from previous configurations of this activity (e.g. when rotating the screen from portrait to landscape).
        // In this case, the fragment will automatically be re-added to its container so we don't need to manually add it.
        //
        // Create the detail fragment and add it to the activity
        // using a fragment transaction.
        Bundle arguments = getIntent().getExtras();
        if (arguments != null) {
            actionId = arguments.getString("LOCAL_ACTION_ID");
            // load the Action for the map
            if (actionId != null) {
                // A short-lived Realm is opened only for this lookup and closed before the map
                // becomes ready.
                Realm realm = Realm.getDefaultInstance();
                action = RealmUtils.createActionDao(realm).findByLocalId(actionId);
                realm.close();
            }

            userId = arguments.getString("INTRATIME_USER_ID");
        }

        if (savedInstanceState == null) {

            SupportMapFragment mapFragment = new SupportMapFragment();
            // The callback is registered before the fragment is added. onMapReady is called once
            // the map is available.
            mapFragment.getMapAsync(this);

            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

            ft.add(R.id.action_detail_map, mapFragment);
            ft.add(R.id.action_detail_framelayout, ActionDetailActivityFragment
                    .newInstance(actionId));
            ft.commit();
        } else {
            // The map fragment restored after recreation needs the callback again
            ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.action_detail_map)).getMapAsync(this);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // This ID represents the Home or Up button. In the case of this
            // activity, the Up button is shown. Use NavUtils to allow users
            // to navigate up one level in the application structure.
            Intent upIntent = new Intent(this, UserDetailActivity.class);
            // This carries the user id received in the intent, so the parent screen opens the same
            // user.
            upIntent.putExtra("INTRATIME_USER_ID", userId);
            if (NavUtils.shouldUpRecreateTask(this, upIntent)) {
                // This activity is NOT part of this app's task, so create a new task
                // when navigating up, with a synthesized back stack.
                TaskStackBuilder.create(this)
                        // Add all of this activity's parents to the back stack
                        .addNextIntentWithParentStack(upIntent)
                        // Navigate up to the closest parent
                        .startActivities();
            } else {
                // This activity is part of this app's task, so simply
                // navigate up to the logical parent activity.
                NavUtils.navigateUpTo(this, upIntent);
            }

            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        if (action != null) {
            // Coordinates are expected as "lat,lng". The length and comma checks reject empty or
            // too-short values before parsing.
            if (!TextUtils.isEmpty(action.getCoordinates())
                    && (action.getCoordinates().length() > 2)
                    && action.getCoordinates().contains(",")) {
                // For example, "40.4,-3.7" splits into latitude 40.4 and longitude -3.7. Any parts
                // after the second one are ignored.
                String[] coordinates = action.getCoordinates().split(",");
                LatLng actionPos = new LatLng(
                        Double.parseDouble(coordinates[0]),
                        Double.parseDouble(coordinates[1]));
                MarkerOptions marker = new MarkerOptions()
                        .position(actionPos)
                        .title(getString(R.string.employee_position));
                googleMap.addMarker(marker);
                // Zoom 15 is a street-level view centred on the marker.
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(actionPos, 15));
            }
        }
    }
}
