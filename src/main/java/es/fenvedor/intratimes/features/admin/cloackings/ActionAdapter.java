package es.fenvedor.intratimes.features.admin.cloackings;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import es.fenvedor.intratimes.R;
import es.fenvedor.intratimes.model.Action;

import io.realm.OrderedRealmCollection;
import io.realm.RealmRecyclerViewAdapter;

/**
 * RecyclerView adapter for a list of actions.
 */
public class ActionAdapter extends RealmRecyclerViewAdapter<Action, ActionAdapter.ActionViewHolder> {

    /**
     * Build a new adapter instance
     *
     * @param data The data list to adapt
     */
    public ActionAdapter(OrderedRealmCollection<Action> data) {
        super(data, true);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onBindViewHolder(ActionViewHolder viewHolder, int position) {
        if (getData() != null) {
            Action action = getData().get(position);
            if (action.getUser() != null) {
                viewHolder.userName.setText(action.getUser().getName());
            } else {
                viewHolder.userName.setText("");
            }

            // Set the action name and icon
            if (action.getAction() == Action.IN) {
                viewHolder.actionName.setText(R.string.action_button_in);
                viewHolder.actionIcon.setImageResource(R.drawable.ic_arrow_forward_white_24dp);
                viewHolder.actionIcon.clearColorFilter();
                viewHolder.actionIcon.setColorFilter(Color.GREEN);
            } else if (action.getAction() == Action.PAUSE) {
                viewHolder.actionName.setText(R.string.action_button_pause);
                viewHolder.actionIcon.setImageResource(R.drawable.ic_pause_circle_outline_white_24dp);
                viewHolder.actionIcon.clearColorFilter();
            } else if (action.getAction() == Action.RETURN) {
                viewHolder.actionName.setText(R.string.action_button_return);
                viewHolder.actionIcon.setImageResource(R.drawable.ic_play_circle_outline_white_24dp);
                viewHolder.actionIcon.clearColorFilter();
            } else if (action.getAction() == Action.EXIT) {
                viewHolder.actionName.setText(R.string.action_button_exit);
                viewHolder.actionIcon.setImageResource(R.drawable.ic_arrow_back_white_24dp);
                viewHolder.actionIcon.clearColorFilter();
                viewHolder.actionIcon.setColorFilter(Color.RED);
            }

            // Set the project name or hide
            if (action.getProject() != null) {
                viewHolder.projectName.setVisibility(View.VISIBLE);
                viewHolder.projectName.setText(action.getProject().getProjectName());
            } else {
                viewHolder.projectName.setVisibility(View.GONE);
            }

            if (action.isSync()) {
                viewHolder.actionStatus.setImageResource(R.drawable.ic_action_synced);
            } else {
                viewHolder.actionStatus.setImageResource(R.drawable.ic_action_not_synced);
            }

            viewHolder.actionDate.setText(action.getDisplayDate());
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ActionViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_action_item_status, viewGroup, false);
        return new ActionViewHolder(view);
    }

    /**
     * Simple action view holder
     */
    public static class ActionViewHolder extends RecyclerView.ViewHolder {
        public final View rootView;
        public final ImageView actionIcon;
        public final ImageView actionStatus;
        public final TextView userName;
        public final TextView actionName;
        public final TextView projectName;
        public final TextView actionDate;

        public ActionViewHolder(View view) {
            super(view);
            rootView = view;
            actionIcon = view.findViewById(R.id.actionIconIV);
            actionStatus = view.findViewById(R.id.actionStatusIV);
            userName = view.findViewById(R.id.userNameTV);
            actionName = view.findViewById(R.id.actionNameTV);
            projectName = view.findViewById(R.id.projectNameTV);
            actionDate = view.findViewById(R.id.actionDateTV);
        }

        @Override
        public String toString() {
            return super.toString() + " '" + this.projectName.getText() + "'";
        }
    }
}
