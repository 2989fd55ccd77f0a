package es.fenvedor.intratimes.features.admin;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.core.app.ActivityCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;

import es.fenvedor.intratimes.R;
import es.fenvedor.intratimes.features.admin.cloackings.CloackingsActivity;
import es.fenvedor.intratimes.features.admin.userFeed.create.UserCreateEditActivity;
import es.fenvedor.intratimes.features.reports.ReportsActivity;
import es.fenvedor.intratimes.features.settings.SettingsActivity;
import es.fenvedor.intratimes.features.userAbout.AboutActivity;

import shared.app.core.databinding.ActivityAdminBinding;
import d.a.a.g.permission.PermissionUtils;

/**
 * Main Activity for Administrators.
 * Contains a list of users and a menu with some options:
 * <ul>
 * <li>Users</li>
 * <li>Reports</li>
 * <li>Clockings</li>
 * <li>Settings</li>
 * <li>About</li>
 * </ul>
 */
public class AdminActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    private ActivityAdminBinding binding;
    private UsersFragment usersFragment;

    /**
     * Check if the required permissions for the application have been granted.
     * Otherwise, it requests them, first showing a snackbar with a rationale when needed.
     */
    private void requestPermission() {
        // Check if the permissions for the application have been granted
        if (!PermissionUtils.hasPermissions(this, PermissionUtils.ALL_PERMISSIONS)) {
            // Provide an additional rationale to the user. This would happen if the user denied the
            // permission request before.
            if (PermissionUtils.shouldShowRationale(this, PermissionUtils.ALL_PERMISSIONS)) {
                // The snackbar is anchored to the app bar and uses LENGTH_INDEFINITE, so the
                // rationale stays on screen until the user acts on it instead of timing out.
                Snackbar snackbar =
                        Snackbar.make(binding.appBar.anchorView, R.string.permissions_rational_message,
                                Snackbar.LENGTH_INDEFINITE);

                // Request the permissions when the snackbar action is clicked.
                snackbar.setAction(R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // This uses the same request code, 1234, as the direct request below, so
                        // any result handler sees both requests the same way.
                        ActivityCompat
                                .requestPermissions(AdminActivity.this, PermissionUtils.ALL_PERMISSIONS,
                                        1234);
                    }
                });
                snackbar.setActionTextColor(getResources().getColor(R.color.colorAccent));
                snackbar.show();
            } else {
                // Request the permissions.
                ActivityCompat.requestPermissions(this, PermissionUtils.ALL_PERMISSIONS,
                        1234);
            }
        }
    }

    /**
     * If the Activity is created from a Search Intent, we filter the users list
     *
     * @param intent The Activity Intent
     */
    private void handleSearchIntent(Intent intent) {
        // Only search intents filter the list. Any other intent delivered here is ignored.
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            // getStringExtra returns null when the query extra is absent, and the value is passed
            // on unchanged.
            String query = intent.getStringExtra(SearchManager.QUERY);
            // The fragment may not exist yet when the intent arrives. In that case the query is
            // dropped, not kept for later.
            if (usersFragment != null && usersFragment.isAdded()) {
                usersFragment.filterUsers(query);
            }
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Every branch falls through to the drawer handling and returns true, so the tapped item
        // is always shown as selected.
        if (id == R.id.nav_employees) {
            // The employees list is already shown
        } else if (id == R.id.nav_reports) {
            Intent intent = new Intent(this, ReportsActivity.class);
            // If the target already runs in this task, the activities above it are finished and
            // that instance comes to the front instead of a second copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else if (id == R.id.nav_clockings) {
            Intent intent = new Intent(this, CloackingsActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else if (id == R.id.nav_settings_menu) {
            Intent intent = new Intent(this, SettingsActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else if (id == R.id.nav_about_menu) {
            Intent intent = new Intent(this, AboutActivity.class);
            // About is started without CLEAR_TOP. The ABOUT_TYPE extra tells it which variant to
            // show.
            intent.putExtra("ABOUT_TYPE", "ADMIN_ABOUT");
            startActivity(intent);
        }

        // findViewById returns null when the layout has no such view, which is why the drawer is
        // checked before use.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer != null) {
            drawer.closeDrawer(GravityCompat.START);
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // An open drawer takes the first back press. Back leaves the screen only once the drawer
        // is closed.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer != null) {
            if (drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.closeDrawer(GravityCompat.START);
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // ViewBinding
        binding = ActivityAdminBinding.inflate(getLayoutInflater());
        // The binding must be set here, before onStart runs requestPermission, because the
        // rationale snackbar anchors to binding.appBar.
        setContentView(binding.getRoot());
        // The same toolbar is passed to the drawer toggle below, which draws its drawer button on
        // it.
        setSupportActionBar(binding.appBar.toolbar);

        // Adding a user opens the create/edit screen with no extras.
        FloatingActionButton fab = findViewById(R.id.fab_add_person);
        if (fab != null) {
            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(AdminActivity.this,
                            UserCreateEditActivity.class);
                    AdminActivity.this.startActivity(intent);
                }
            });
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The toggle is always built, but it is only attached as a listener when a drawer view was
        // found.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, binding.appBar.toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        if (drawer != null) {
            drawer.addDrawerListener(toggle);
        }
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        if (navigationView != null) {
            navigationView.setNavigationItemSelectedListener(this);
        }

        // setup the first Fragment if it doesn't exist
        usersFragment = (UsersFragment) getSupportFragmentManager().findFragmentById(R.id.users_admin_fragment_content);
        // The lookup finds a fragment the fragment manager restored after recreation. Adding one
        // only when none is found keeps a single copy in the container.
        if (usersFragment == null) {
            usersFragment = new UsersFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.users_admin_fragment_content, usersFragment).commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.users, menu);

        // Associate searchable configuration with the SearchView
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) menu.findItem(R.id.search).getActionView();
        // MAX_VALUE lets the expanded search field use the full toolbar width instead of the
        // default cap.
        searchView.setMaxWidth(Integer.MAX_VALUE);
        searchView.setSearchableInfo(
                searchManager.getSearchableInfo(getComponentName()));
        // The first callback filters the list with its text and reports it as handled. The second
        // returns false, which leaves the default behaviour in place.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String s) {
                if (usersFragment != null && usersFragment.isAdded()) {
                    usersFragment.filterUsers(s);
                }
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }
        });

        return true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent delivered to the running instance is checked here for a search query, so
        // the list is filtered without recreating the screen.
        handleSearchIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        // This runs on every start, so the permission check repeats each time the screen returns
        // until all permissions are granted.
        super.onStart();

        // Checks if the required permissions for the application have been granted
        requestPermission();
    }
}
