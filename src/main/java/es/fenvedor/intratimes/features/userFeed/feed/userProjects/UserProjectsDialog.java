package es.fenvedor.intratimes.features.userFeed.feed.userProjects;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.d_2;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.g_2;

import es.fenvedor.intratimes.databinding.UserProjectsDialogBinding;
import es.fenvedor.intratimes.model.Action;
import es.fenvedor.intratimes.model.Project;
import es.fenvedor.intratimes.model.User;
import es.fenvedor.intratimes.model.utils.RealmUtils;

import io.realm.j0;
import io.realm.v;

/**
 * Shows a user's projects and passes the chosen one, with the user and action id, to the host.
 */
public class UserProjectsDialog extends d_2 implements ProjectAdapter.ProjectClickListener {

    private v realm;
    private UserProjectsDialogListener listener;
    private User user;
    private int actionId;
    private UserProjectsDialogBinding binding;

    /**
     * Both ids travel in the Bundle; w2 reads them back under these same keys.
     */
    public static UserProjectsDialog newInstance(String userId, int actionId){
        UserProjectsDialog dialog = new UserProjectsDialog();
        Bundle bundle = new Bundle();
        bundle.putString("INTRATIME_USER_ID", userId);
        bundle.putInt(Action.ACTION_ID, actionId);
        dialog.c2(bundle);
        return dialog;
    }

    /**
     * With no user nothing is bound, and the loading state is left as it was.
     */
    private void loadProjects(){
        if(user != null){
            j0<Project> projects = user.getProjects().v("projectName");
            ProjectAdapter adapter = new ProjectAdapter(this, projects, true);
            binding.list.h(new g_2(U1(), 1));
            binding.list.setAdapter(adapter);
            binding.list.setLayoutManager(new LinearLayoutManager(U(), RecyclerView.VERTICAL, false));

            setLoadingVisible(false);
        }
    }

    /**
     * Exactly one of the progress view and the form is visible at a time.
     */
    private void setLoadingVisible(boolean loading){
        binding.progressView.setVisibility(loading ? View.VISIBLE : View.GONE);
        binding.formView.setVisibility(loading ? View.GONE : View.VISIBLE);
    }

    @Override
    public void Q0(Context context) {
        super.Q0(context);

        try{
            listener = (UserProjectsDialogListener)context;
        }catch(ClassCastException e){
            throw new ClassCastException(context.toString()
                    + " must implement UserProjectsDialogListener");
        }
    }

    @Override
    public void Y0() {
        super.Y0();
    }

    @Override
    public void a1() {
        super.a1();
        // binding is null from here on, so loadProjects and setLoadingVisible must not run after
        // this.
        binding = null;
    }

    @Override
    public void q1() {
        super.q1();

        // loadProjects needs both user and binding, which are set in w2.
        loadProjects();
    }

    @Override
    public void onProjectClicked(Integer projectId) {
        // The callback runs first, so exceptions from s2 are only printed and never undo the
        // selection.
        listener.onProjectSelected(user, actionId, projectId);
        try{
            s2();
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public Dialog w2(Bundle savedInstanceState) {
        realm = v.S0();
        // Without arguments, actionId falls back to -1.
        actionId = S() != null ? S().getInt(Action.ACTION_ID) : -1;
        String userId = S().getString("INTRATIME_USER_ID");
        // user may be null here; loadProjects checks for that before use.
        user = RealmUtils.createUserDao(realm).findUser(userId);

        androidx.appcompat.app.d_2.a_2 builder = new androidx.appcompat.app.d_2.a_2(T1());
        binding = UserProjectsDialogBinding.inflate(LayoutInflater.from(U()));
        View view = binding.getRoot();
        builder.s(view);

        return builder.a();
    }

    public interface UserProjectsDialogListener{
        void onProjectSelected(User user, int actionId, Integer projectId);
    }
}
