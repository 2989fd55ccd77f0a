/*
 * Shows a list of Action records in a RecyclerView, one row per action with a type icon and label,
 * an optional project name and a display date, and reports row taps to an ActionClickListener.
 * onCreateViewHolder inflates a row and caches its child views in an ActionViewHolder.
 * onBindViewHolder fills those views from the action at the given position. It also stores that
 * action on the holder, so a tap reports whatever the row currently shows.
 */
package es.fenvedor.intratimes.features.admin.userFeed.detail;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import es.fenvedor.intratimes.R;
import es.fenvedor.intratimes.model.Action;

import java.util.List;

public class ActionsAdapter extends RecyclerView.Adapter<ActionsAdapter.ActionViewHolder> {

    /**
     * Kept as passed in, not copied: getItemCount and onBindViewHolder read this same list.
     */
    private final List<Action> actions;
    /**
     * May be null, in which case taps on rows do nothing.
     */
    private final ActionClickListener listener;

    public ActionsAdapter(List<Action> actions, ActionClickListener listener) {
        this.actions = actions;
        this.listener = listener;
    }

    public static class ActionViewHolder extends RecyclerView.ViewHolder {
        public final View root;
        public final ImageView icon;
        public final TextView nameText;
        public final TextView projectText;
        public final TextView dateText;
        /**
         * Replaced on every bind; the click handler reads it at tap time, so a recycled row
         * reports its current action, not an earlier one.
         */
        public Action action;

        public ActionViewHolder(View view) {
            super(view);
            root = view;
            icon = view.findViewById(R.id.actionIconIV);
            nameText = view.findViewById(R.id.actionNameTV);
            projectText = view.findViewById(R.id.projectNameTV);
            dateText = view.findViewById(R.id.actionDateTV);
        }

        @Override
        public String toString() {
            // Appends the shown project name so a logged holder can be told apart.
            return super.toString() + " '" + projectText.getText() + "'";
        }
    }

    @Override
    public void onBindViewHolder(final ActionViewHolder holder, int position) {
        holder.action = actions.get(position);
        // Action types: 0 = in, 2 = pause, 3 = return, 1 = exit
        if (holder.action.getAction() == Action.IN) {
            holder.nameText.setText(R.string.action_button_in);
            holder.icon.setImageResource(R.drawable.ic_arrow_forward_white_24dp);
            holder.icon.setColorFilter(Color.GREEN);
        } else if (holder.action.getAction() == Action.PAUSE) {
            holder.nameText.setText(R.string.action_button_pause);
            holder.icon.setImageResource(R.drawable.ic_pause_circle_outline_white_24dp);
            // Clearing the filter matters because the same row may have been tinted green or red
            // by an earlier bind.
            holder.icon.clearColorFilter();
        } else if (holder.action.getAction() == Action.RETURN) {
            holder.nameText.setText(R.string.action_button_return);
            holder.icon.setImageResource(R.drawable.ic_play_circle_outline_white_24dp);
            holder.icon.clearColorFilter();
        } else if (holder.action.getAction() == Action.EXIT) {
            holder.nameText.setText(R.string.action_button_exit);
            holder.icon.setImageResource(R.drawable.ic_arrow_back_white_24dp);
            holder.icon.setColorFilter(Color.RED);
        }

        // Visibility is set in both branches because a recycled row may have been hidden for an
        // earlier action without a project; GONE also frees the space.
        if (holder.action.getProject() != null) {
            holder.projectText.setVisibility(View.VISIBLE);
            holder.projectText.setText(holder.action.getProject().getProjectName());
        } else {
            holder.projectText.setVisibility(View.GONE);
        }

        holder.dateText.setText(this.actions.get(position).getDisplayDate());

        // A new listener is attached on each bind; it holds the holder, not the position, so it
        // stays correct after the list shifts.
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onActionClick(holder.action);
                }
            }
        });
    }

    @Override
    public ActionViewHolder onCreateViewHolder(ViewGroup container, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the container is
        // passed only so the row gets its layout params.
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.list_action_item, container, false);
        return new ActionViewHolder(view);
    }


    @Override
    public int getItemCount() {
        return actions.size();
    }

    public interface ActionClickListener {
        void onActionClick(Action action);
    }
}
