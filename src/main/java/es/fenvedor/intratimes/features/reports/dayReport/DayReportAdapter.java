package es.fenvedor.intratimes.features.reports.dayReport;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import es.fenvedor.intratimes.R;
import es.fenvedor.intratimes.model.User;

import java.util.Date;
import java.util.List;

/**
 * Adapter to show the list of users with clock in/out actions.
 */
public class DayReportAdapter extends RecyclerView.Adapter<DayReportAdapter.RowHolder> {

    /**
     * The list is stored without copying. Changing it later requires notifying the adapter.
     */
    final private List<User> users;

    final private Date startDate;

    final private Date endDate;

    /**
     * Constructor of the adapter.
     *
     * @param users     List of users to display
     * @param startDate Start date the report.
     * @param endDate   End date of the report.
     */
    public DayReportAdapter(
            final List<User> users,
            final Date startDate,
            final Date endDate
    ) {
        this.users = users;
        this.startDate = startDate;
        this.endDate = endDate;
    }

    /**
     * Fills the six text columns for the user's actions between startDate and endDate.
     */
    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        User user = users.get(position);
        holder.user = user;

        holder.nameView.setText(user.getName());
        holder.startTimeView.setText(user.getFirstEntryTime(startDate, endDate));
        holder.pauseTimeView.setText(user.getFirstExitTime(startDate, endDate));
        holder.returnTimeView.setText(user.getSecondEntryTime(startDate, endDate));
        holder.exitTimeView.setText(user.getLastExitTime(startDate, endDate));
        holder.totalTimeView.setText(user.getWorkedTime(startDate, endDate));

        // Both branches set a background because holders are recycled; setting only one would
        // leave a stale colour. Even positions, starting at 0, use rowitem_selector.
        if ((position % 2) == 0) {
            holder.row.setBackgroundResource(R.drawable.rowitem_selector);
        } else {
            holder.row.setBackgroundResource(R.drawable.rowitem_alternate_selector);
        }

    }

    @Override
    public DayReportAdapter.RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself. Passing the parent
        // still supplies the layout params.
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.item_day_report, parent, false);

        return new DayReportAdapter.RowHolder(view);
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    /**
     * Holder of the DayReport records.
     */
    static class RowHolder extends RecyclerView.ViewHolder {

        /**
         * Row of the record.
         */
        View row;

        /**
         * View with the name of the employee.
         */
        TextView nameView;

        /**
         * View with the start time of the date.
         */
        TextView startTimeView;

        /**
         * View with the pause time of the date.
         */
        TextView pauseTimeView;

        /**
         * View with the return time of the date.
         */
        TextView returnTimeView;

        /**
         * View with the exit time of the date.
         */
        TextView exitTimeView;

        /**
         * View with the total time of the date.
         */
        TextView totalTimeView;

        /**
         * Employee of this record.
         */
        public User user;

        /**
         * Constructor of the class with instances of the controls of the record.
         *
         * @param view View containing the item
         */
        RowHolder(View view) {
            // All six ids must exist in item_day_report; findViewById returns null otherwise.
            super(view);
            row = view;

            nameView = view.findViewById(R.id.rowName);
            startTimeView = view.findViewById(R.id.rowStartTime);
            pauseTimeView = view.findViewById(R.id.rowPauseTime);
            returnTimeView = view.findViewById(R.id.rowReturnTime);
            exitTimeView = view.findViewById(R.id.rowExitTime);
            totalTimeView = view.findViewById(R.id.rowTotalTime);
        }
    }
}
