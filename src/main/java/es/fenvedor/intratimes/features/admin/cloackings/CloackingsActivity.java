package es.fenvedor.intratimes.features.admin.cloackings;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.data.Result;
import app.data.ResultCallback;
import app.data.SyncManager;
import app.main.core.databinding.ActivityCloackingsBinding;

import es.fenvedor.intratimes.R;
import es.fenvedor.intratimes.model.Action;
import es.fenvedor.intratimes.model.utils.RealmUtils;

import io.realm.Realm;
import io.realm.RealmResults;

public class CloackingsActivity extends AppCompatActivity {

    private ProgressDialog progressDialog;
    private ActivityCloackingsBinding binding;
    private Realm realm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivityCloackingsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRootView());
        setSupportActionBar(binding.toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        realm = Realm.getDefaultInstance();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.cloackings_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        if (realm != null) {
            realm.close();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_sync) {
            progressDialog = new ProgressDialog(this, R.style.ProgressDialogTheme);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage(getString(R.string.sync_dialog_message));
            progressDialog.show();

            SyncManager.getInstance().uploadAsync(this, new ResultCallback<Object>() {
                @Override
                public void onResult(Result<Object> result) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                }
            });
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        // Show the stored actions
        RealmResults<Action> actions = loadActions();
        binding.content.list.setLayoutManager(new LinearLayoutManager(this));
        binding.content.list.setAdapter(new ActionAdapter(actions));
        super.onStart();
    }

    // Load the stored actions
    private RealmResults<Action> loadActions() {
        return RealmUtils.createActionDao(realm).findAllByDateDesc();
    }

}
