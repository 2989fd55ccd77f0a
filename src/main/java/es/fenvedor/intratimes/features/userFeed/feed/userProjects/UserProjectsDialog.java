/*
 * Opens a realm, finds a user by the id in its arguments, and shows that user's projects sorted by
 * name in a dialog. newInstance packs the user id and action type into arguments, and
 * onCreateDialog opens the realm, loads the user and inflates the view. onResume then fills the
 * list. A tap goes through onProjectClicked to the host activity, which onAttach requires to
 * implement UserProjectsDialogListener. The realm stays open from onCreateDialog until
 * onDestroyView, which also drops the binding.
 */
package es.fenvedor.intratimes.features.userFeed.feed.userProjects;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DividerItemDecoration;

import es.fenvedor.intratimes.databinding.UserProjectsDialogBinding;
import es.fenvedor.intratimes.model.Action;
import es.fenvedor.intratimes.model.Project;
import es.fenvedor.intratimes.model.User;
import es.fenvedor.intratimes.model.utils.RealmUtils;

import io.realm.Realm;
import io.realm.RealmResults;

/**
 * Shows a user's projects and passes the chosen one, with the user and action type, to the host.
 */
public class UserProjectsDialog extends DialogFragment implements ProjectAdapter.ProjectClickListener {

    /**
     * Owned by this dialog: opened in onCreateDialog and closed in onDestroyView. The user and the
     * listed results both come from it, so they are read only between those two calls.
     */
    private Realm realm;
    private UserProjectsDialogListener listener;
    private User user;
    private int actionType;
    private UserProjectsDialogBinding binding;

    /**
     * Both ids travel in the Bundle; onCreateDialog reads them back under these same keys.
     */
    public static UserProjectsDialog newInstance(String userId, int actionType){
        UserProjectsDialog dialog = new UserProjectsDialog();
        Bundle bundle = new Bundle();
        bundle.putString("INTRATIME_USER_ID", userId);
        bundle.putInt(Action.ACTION_ID, actionType);
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * Builds a new adapter on each call, so every resume rebinds the list to fresh live results.
     * With no user, the list stays empty and both views keep their inflated visibility.
     */
    private void loadProjects(){
        if(user != null){
            // Sorting uses the Project field name as a string and returns live results ordered
            // ascending by name.
            RealmResults<Project> projects = user.getProjects().sort("projectName");
            ProjectAdapter adapter = new ProjectAdapter(this, projects, true);
            // Keeps a single divider: on the second resume the count is already 1, so no second
            // divider is stacked.
            if (binding.list.getItemDecorationCount() == 0)
                binding.list.addItemDecoration(new DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL));
            binding.list.setAdapter(adapter);
            binding.list.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));

            setLoadingVisible(false);
        }
    }

    /**
     * Shows exactly one of the two views: true makes progress VISIBLE and the form GONE, and false
     * does the reverse.
     */
    private void setLoadingVisible(boolean loading){
        binding.progressView.setVisibility(loading ? View.VISIBLE : View.GONE);
        binding.formView.setVisibility(loading ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try{
            // The host activity, not a parent fragment, receives the selection.
            listener = (UserProjectsDialogListener)context;
        }catch(ClassCastException e){
            throw new ClassCastException(context.toString()
                    + " must implement UserProjectsDialogListener");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
        realm.close();
    }

    @Override
    public void onResume() {
        super.onResume();

        // loadProjects needs both user and binding, which are set in onCreateDialog.
        loadProjects();
    }

    @Override
    public void onProjectClicked(Integer projectId) {
        // The callback runs first, so exceptions from dismiss are only printed and never undo the
        // selection.
        listener.onProjectSelected(user, actionType, projectId);
        try{
            dismiss();
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        realm = Realm.getDefaultInstance();
        // Without arguments, actionType falls back to -1.
        actionType = getArguments() != null ? getArguments().getInt(Action.ACTION_ID) : -1;
        String userId = getArguments().getString("INTRATIME_USER_ID");
        // If no user matches, user stays null and loadProjects does nothing.
        user = RealmUtils.createUserDao(realm).findById(userId);

        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(requireActivity());
        // Inflated without a parent, because the AlertDialog attaches the root view itself through
        // setView.
        binding = UserProjectsDialogBinding.inflate(LayoutInflater.from(getContext()));
        builder.setView(binding.getRootView());

        return builder.create();
    }

    public interface UserProjectsDialogListener{
        void onProjectSelected(User user, int actionType, Integer projectId);
    }
}
