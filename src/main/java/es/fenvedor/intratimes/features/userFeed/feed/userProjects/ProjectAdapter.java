/*
 * Binds a live, ordered Realm collection of projects to list rows that show each project's name
 * and report its id when tapped. RealmRecyclerViewAdapter supplies getData() and, when autoUpdate
 * is true, refreshes the rows as the collection changes. onCreateViewHolder inflates a row,
 * onBindViewHolder fills it, and ProjectClickListener carries the id back to the owner.
 */
package es.fenvedor.intratimes.features.userFeed.feed.userProjects;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import es.fenvedor.intratimes.R;
import es.fenvedor.intratimes.model.Project;

import io.realm.OrderedRealmCollection;
import io.realm.RealmRecyclerViewAdapter;

public class ProjectAdapter extends RealmRecyclerViewAdapter<Project, ProjectAdapter.ProjectViewHolder> {

    /**
     * May be null, in which case taps are ignored.
     */
    private final ProjectClickListener listener;

    /**
     * autoUpdate goes straight to RealmRecyclerViewAdapter; UserProjectsDialog passes true, so the
     * rows follow changes to the results.
     */
    public ProjectAdapter(ProjectClickListener listener, OrderedRealmCollection<Project> projects, boolean autoUpdate) {
        super(projects, autoUpdate);
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(final ProjectViewHolder holder, int position) {
        // When getData() returns null, the row is left exactly as inflated, with no text and no click
        // handler.
        if (getData() != null) {
            final Project project = getData().get(position);
            holder.text.setText(project.getProjectName());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null){
                        // The id is read from the Realm object at tap time, not when the row was
                        // bound.
                        listener.onProjectClicked(project.getId());
                    }
                }
            });
        }

    }

    @Override
    public ProjectViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_project, viewGroup, false);
        return new ProjectViewHolder(itemView);
    }

    public interface ProjectClickListener{
        void onProjectClicked(Integer projectId);
    }

    public static class ProjectViewHolder extends RecyclerView.ViewHolder{
        public TextView text;
        /**
         * Shadows the inherited itemView field; both refer to the view passed to the constructor.
         */
        public View itemView;

        public ProjectViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            // The view with id checkboxText in list_item_project must be a CheckedTextView, or
            // this cast throws ClassCastException.
            this.text = (CheckedTextView)itemView.findViewById(R.id.checkboxText);
        }
    }
}
