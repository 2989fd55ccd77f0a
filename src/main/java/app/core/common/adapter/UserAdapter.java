/*
 * Shows the Realm-backed users in a RecyclerView and narrows them by name. onCreateViewHolder
 * inflates one user_item cell and keeps its three child views in a UserViewHolder.
 * onBindViewHolder fills that cell from the user at the given position and routes a tap to
 * OnUserClickListener. The Filter from getFilter does no work off the main thread: publishResults
 * asks the user DAO on the stored realm for a new result and passes it to updateData, which
 * replaces the collection the adapter shows. The realm given to the constructor therefore has to
 * stay open for as long as the filter can run.
 */
package app.core.common.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.io.File;

import es.fenvedor.intratimes.R;
import es.fenvedor.intratimes.model.User;
import es.fenvedor.intratimes.model.utils.RealmUtils;

import io.realm.OrderedRealmCollection;
import io.realm.Realm;
import io.realm.RealmRecyclerViewAdapter;

/**
 * Grid of users with name, photo and clocked-in state; a tapped cell reports the user id only.
 * Filtering runs the name search on the given realm, on the thread that owns it.
 */
public class UserAdapter extends RealmRecyclerViewAdapter<User, UserAdapter.UserViewHolder> implements Filterable {

    private final Context context;
    private final OnUserClickListener listener;
    /**
     * Used only by the filter. A Realm instance may only be used on the thread that opened it, and
     * publishResults runs on the main thread, so this realm must belong to that thread.
     */
    private final Realm realm;

    public UserAdapter(Context context, OnUserClickListener listener, OrderedRealmCollection<User> users, boolean autoUpdate, Realm realm) {
        // When autoUpdate is true, the base adapter listens for changes to users and refreshes the
        // list itself.
        super(users, autoUpdate);
        this.context = context;
        this.listener = listener;
        this.realm = realm;
    }

    @Override
    public void onBindViewHolder(final UserViewHolder holder, int position) {
        // getData() is null while the adapter holds no collection; the cell is then left showing
        // whatever it was last bound to.
        if (getData() != null) {
            final User user = getData().get(position);
            holder.name.setText(user.getName());
            // The server photo comes first, then the photo taken on the device, else the placeholder.
            if (!TextUtils.isEmpty(user.getUserImage())) {
                Picasso.get().load(user.getUserImage()).placeholder(R.drawable.user_placeholder).fit().centerCrop().into(holder.photo);
            } else if (!TextUtils.isEmpty(user.getAvatar())) {
                Picasso.get().load(new File(user.getAvatar())).placeholder(R.drawable.user_placeholder).fit().centerCrop().into(holder.photo);
            } else {
                holder.photo.setImageResource(R.drawable.user_placeholder);
            }
            // INVISIBLE rather than GONE keeps the status view's space, so cells line up whether
            // or not the user is clocked in.
            holder.status.setVisibility(User.isClockedIn(user) ? View.VISIBLE : View.INVISIBLE);
            // Holders are reused, so a new listener is set on every bind; the user it captures is
            // the one the cell shows now, not the one it showed before.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onUserClick(user.getId());
                    }
                }
            });
        }
    }

    @Override
    public UserViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView adds the cell itself; passing viewGroup still
        // gives the cell's root its layout params.
        View itemView = LayoutInflater.from(context).inflate(R.layout.user_item, viewGroup, false);
        return new UserViewHolder(itemView);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Nothing is computed here because performFiltering runs on a worker thread, where
                // the realm cannot be used; the empty results are ignored.
                return new FilterResults();
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // A null constraint is passed on as null, not as an empty string. For example,
                // typing "bru" ends here as searchByName("bru"), and the returned result becomes
                // the adapter's new data.
                updateData(RealmUtils.createUserDao(realm).searchByName(constraint != null ? constraint.toString() : null));
            }
        };
    }

    public interface OnUserClickListener {
        void onUserClick(String userId);
    }

    public static class UserViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public ImageView photo;
        public View status;

        public UserViewHolder(View itemView) {
            super(itemView);
            this.name = itemView.findViewById(R.id.name);
            this.photo = itemView.findViewById(R.id.photo);
            this.status = itemView.findViewById(R.id.status);
        }
    }
}
