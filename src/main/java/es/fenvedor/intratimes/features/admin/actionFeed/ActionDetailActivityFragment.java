/*
 * Shows the picture stored for one Action, found by a local id. newInstance puts the id in the
 * arguments bundle, and onCreate reads it back. Each onStart opens the default Realm, looks up the
 * Action, decodes the file at its picture path into the bound image view, and closes the Realm.
 */
package es.fenvedor.intratimes.features.admin.actionFeed;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import es.fenvedor.intratimes.model.Action;
import es.fenvedor.intratimes.model.utils.RealmUtils;

import io.realm.Realm;

import es.fenvedor.intratimes.databinding.ActionDetailFragmentBinding;

/**
 * Fragment that shows the picture taken for an Action.
 */
public class ActionDetailActivityFragment extends Fragment {

    /**
     * Local id of the Action
     */
    private String actionId;

    private ActionDetailFragmentBinding binding;

    /**
     * Creates the fragment for the Action with the given local id
     */
    public static ActionDetailActivityFragment newInstance(String actionId) {
        // Create fragment arguments and pass data in
        Bundle bundle = new Bundle();
        // Arguments are restored with the fragment after recreation, so the id travels here rather
        // than in a constructor.
        bundle.putString("LOCAL_ACTION_ID", actionId);
        // Create new fragment instance
        ActionDetailActivityFragment fragment = new ActionDetailActivityFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            actionId = getArguments().getString("LOCAL_ACTION_ID");
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = ActionDetailFragmentBinding.inflate(inflater, container, false);
        return binding.getRootView();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so the fragment holds no views after they are destroyed.
        binding = null;
    }

    @Override
    public void onStart() {
        super.onStart();

        Realm realm = Realm.getDefaultInstance();
        Action action = RealmUtils.createActionDao(realm).findByLocalId(actionId);
        // When the lookup returns null, the image keeps whatever the layout sets.
        if (action != null) {
            if (action.getPicTaken() != null) {
                // The path is read before the Realm is closed below, because a Realm object can
                // only be used while its Realm is open.
                binding.actionPicture.setImageBitmap(BitmapFactory.decodeFile(action.getPicTaken()));
            }
        }
        realm.close();
    }
}
