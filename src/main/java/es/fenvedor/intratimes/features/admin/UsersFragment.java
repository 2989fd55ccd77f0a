package es.fenvedor.intratimes.features.admin;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import es.fenvedor.intratimes.R;
import es.fenvedor.intratimes.features.admin.userFeed.detail.UserDetailActivity;
import es.fenvedor.intratimes.model.Action;
import es.fenvedor.intratimes.model.User;
import es.fenvedor.intratimes.model.utils.RealmUtils;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmResults;

import app.core.common.adapter.UserAdapter;
import es.fenvedor.intratimes.databinding.UsersListFragmentBinding;
import app.data.Result;
import app.data.ResultCallback;
import app.data.SyncManager;
import d.a.a.g.date.DateFormatUtils;

/**
 * The first Fragment is a Grid of Users that can be filtered with a Search
 */
public class UsersFragment extends Fragment
        implements SwipeRefreshLayout.OnRefreshListener, UserAdapter.OnUserClickListener {

    private UsersListFragmentBinding binding;
    private Realm realm;
    private UserAdapter adapter;
    /**
     * Kept as a field so onDestroyView can still reach these results before the Realm is closed.
     */
    private RealmResults<Action> actions;

    private void refreshAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void loadUsers(boolean diff) {
        // Show a loading
        showLoading();

        // Load the Users from the database
        RealmResults<User> users = RealmUtils.createUserDao(realm).findAllActive();

        // Setup the adapter
        if (!isDetached()) {
            setupAdapter(users);
            hideLoading();
        }
    }

    /**
     * The adapter is built only once. Later calls leave the existing adapter and its data as they
     * are.
     */
    private void setupAdapter(RealmResults<User> users) {
        // Check if the users is loaded
        if (users != null) {
            //  Setup the Adapter
            if (adapter == null) {
                adapter = new UserAdapter(
                        getContext(),
                        this,
                        users,
                        true,
                        realm);

                // The column count is computed once, at first setup, and is not recalculated
                // afterwards.
                int columnNumber = DateFormatUtils.getColumnCount(requireContext());
                binding.list.setLayoutManager(new GridLayoutManager(getContext(), columnNumber));
                binding.list.setAdapter(adapter);
            }
        }
    }

    private void hideLoading() {
        binding.swipeRefresh.setRefreshing(false);
        binding.progressBar.setVisibility(View.GONE);
        binding.errorText.setVisibility(View.GONE);
    }

    /**
     * The swipe indicator is reset because loading is shown by the progress bar, not the swipe
     * spinner.
     */
    private void showLoading() {
        binding.swipeRefresh.setRefreshing(false);
        binding.progressBar.setVisibility(View.VISIBLE);
        binding.errorText.setVisibility(View.GONE);
    }

    @Override
    public void onUserClick(String userId) {
        Intent intent = new Intent(getContext(),
                UserDetailActivity.class);
        // ActionDetailActivity uses this same key when it builds its Up intent to the detail
        // screen.
        intent.putExtra("INTRATIME_USER_ID", userId);
        if (getActivity() != null) {
            getActivity().overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
        }
        startActivity(intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                Bundle savedInstanceState) {
        // The Realm opened here is the one closed in onDestroyView. Every query in between runs on it.
        realm = Realm.getDefaultInstance();
        binding = UsersListFragmentBinding.inflate(inflater, container, false);
        return binding.getRootView();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        binding = null;
        if (realm != null) {
            // Unset when the view goes before the fragment ever started
            if (actions != null) {
                actions.removeAllChangeListeners();
            }
            realm.close();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Load user from database
        loadUsers(false);

        // The previous start's results stop notifying
        if (actions != null) {
            actions.removeAllChangeListeners();
        }
        // We get the actions, which will be updated automatically
        // when changes occur on the Realm
        actions = RealmUtils.createActionDao(realm).findAllByDateDesc();

        // Add a listener that executes when there are changes in actions
        RealmChangeListener<RealmResults<Action>> listener = new RealmChangeListener<RealmResults<Action>>() {
            @Override
            public void onChange(RealmResults<Action> actions) {
                // Change notifications can arrive at any time, so the adapter is redrawn only when
                // both checks pass.
                if (isAdded() && isResumed()) {
                    refreshAdapter();
                }
            }
        };
        actions.addChangeListener(listener);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        // Set the SwipeRefreshLayout callback
        binding.swipeRefresh.setOnRefreshListener(this);
    }

    @Override
    public void onRefresh() {
        // Without a context, no upload is started and the refresh indicator is left untouched.
        if (getContext() != null) {
            SyncManager.getInstance().uploadAsync(getContext(), new ResultCallback<Object>() {
                @Override
                public void onResult(Result<Object> result) {
                    // The indicator is cleared on any result, whether the upload succeeded or
                    // failed, while the view exists.
                    if (binding != null) {
                        hideLoading();
                    }
                }
            });
        }
    }

    public void filterUsers(String query) {
        // Android's Filter runs the filtering asynchronously, so the list updates after this call
        // returns.
        adapter.getFilter().filter(query);
    }
}
