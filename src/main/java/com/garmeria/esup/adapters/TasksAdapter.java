/*
 * Binds task cards for the cartable list and turns taps into TaskCallbacks events. Five fields act
 * as filter toggles: NidWorkItem, WorkflowTitel, TaskTitel, TaskStartDate and ProcRequester. A tap
 * adds or removes that field's name in the shared filters list, and on bind each toggle is colored
 * with CartableFragment's filter colors. Four icons report their view id instead. Tasks arrive in
 * batches through addTasks, and the list stays null until the first call, which isInitialized
 * exposes.
 */
package com.garmeria.esup.adapters;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmeria.esup.R;
import com.garmeria.esup.fragments.CartableFragment;
import com.garmeria.esupcommon.contracts.SrvGetNewTaskResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TasksAdapter extends RecyclerView.Adapter {
    /**
     * Null means no tasks were ever added, which isInitialized reports. An empty list means the
     * tasks were loaded but empty, or were cleared.
     */
    private List<SrvGetNewTaskResult> tasks;
    private TaskCallbacks taskListener;
    /**
     * Names of the task fields currently used as filters. setFilters may replace this list object,
     * and taps then change it in place.
     */
    private List<String> filters = new ArrayList<>();

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_task, parent, false);
        return new TaskViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final TaskViewHolder taskHolder = (TaskViewHolder) holder;
        final SrvGetNewTaskResult task = tasks.get(position);
        taskHolder.NidWorkItem.setText(String.valueOf(task.getNidWorkItem()));
        // The highlight is chosen at bind time from filters. Toggling a filter by tap does not
        // refresh the rows by itself.
        taskHolder.NidWorkItem.setBackgroundColor(filters.contains("NidWorkItem") ? CartableFragment.FILTER_COLOR : CartableFragment.NO_FILTER_COLOR);
        // Listeners are created anew on each bind and capture the holder, not the position. A tap
        // therefore resolves its task by the holder's adapter position at click time.
        taskHolder.NidWorkItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                raiseOnItemClick(holder, "NidWorkItem");
            }
        });
        // Null or empty strings are shown as empty text. StartDate and Starttime get no highlight
        // or click, so they are never filters.
        taskHolder.StartDate.setText(TextUtils.isEmpty(task.getStartDate()) ? "" : task.getStartDate());
        taskHolder.Starttime.setText(TextUtils.isEmpty(task.getStarttime()) ? "" : task.getStarttime());
        taskHolder.WorkflowTitel.setText(TextUtils.isEmpty(task.getWorkflowTitel()) ? "" : task.getWorkflowTitel());
        taskHolder.WorkflowTitel.setBackgroundColor(filters.contains("WorkflowTitel") ? CartableFragment.FILTER_COLOR : CartableFragment.NO_FILTER_COLOR);
        taskHolder.WorkflowTitel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                raiseOnItemClick(holder, "WorkflowTitel");
            }
        });
        taskHolder.TaskTitel.setText(TextUtils.isEmpty(task.getTaskTitel()) ? "" : task.getTaskTitel());
        taskHolder.TaskTitel.setBackgroundColor(filters.contains("TaskTitel") ? CartableFragment.FILTER_COLOR : CartableFragment.NO_FILTER_COLOR);
        taskHolder.TaskTitel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                raiseOnItemClick(holder, "TaskTitel");
            }
        });
        taskHolder.TaskStartDate.setText(TextUtils.isEmpty(task.getTaskStartDate()) ? "" : task.getTaskStartDate());
        taskHolder.TaskStartDate.setBackgroundColor(filters.contains("TaskStartDate") ? CartableFragment.FILTER_COLOR : CartableFragment.NO_FILTER_COLOR);
        taskHolder.TaskStartDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                raiseOnItemClick(holder, "TaskStartDate");
            }
        });
        taskHolder.ProcRequester.setText(TextUtils.isEmpty(task.getProcRequester()) ? "" : task.getProcRequester());
        taskHolder.ProcRequester.setBackgroundColor(filters.contains("ProcRequester") ? CartableFragment.FILTER_COLOR : CartableFragment.NO_FILTER_COLOR);
        taskHolder.ProcRequester.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                raiseOnItemClick(holder, "ProcRequester");
            }
        });
        taskHolder.BizCode.setText(TextUtils.isEmpty(task.getBizCode()) ? "" : task.getBizCode());
        taskHolder.BizCode.setBackgroundColor(filters.contains("BizCode") ? CartableFragment.FILTER_COLOR : CartableFragment.NO_FILTER_COLOR);
        taskHolder.BizCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                raiseOnItemClick(holder, "BizCode");
            }
        });
        taskHolder.task.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Icon taps pass the tapped view's id, such as R.id.map, so one callback can tell
                // the four buttons apart.
                raiseOnButtonClick(holder, R.id.task);
            }
        });
        taskHolder.map.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                raiseOnButtonClick(holder, R.id.map);
            }
        });
        taskHolder.pano.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                raiseOnButtonClick(holder, R.id.pano);
            }
        });
        taskHolder.archive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                raiseOnButtonClick(holder, R.id.archive);
            }
        });
        // Returning true consumes the long press, so the archive click listener does not also fire
        // for it.
        taskHolder.archive.setOnLongClickListener(v -> {
            raiseOnLongButtonClick(holder, R.id.archive);
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return tasks == null ? 0 : tasks.size();
    }

    /**
     * Appends a batch of tasks and announces only the inserted range. With 20 tasks already shown
     * and 10 added, the size becomes 30 and the range starts at 30 minus 10, i.e. 20, with count
     * 10. A null array is ignored, and an empty one inserts nothing.
     */
    public void addTasks(SrvGetNewTaskResult[] tasks) {
        if (tasks != null) {
            if (this.tasks == null)
                this.tasks = new ArrayList<>();
            this.tasks.addAll(Arrays.asList(tasks));
            notifyItemRangeInserted(this.tasks.size() - tasks.length, tasks.length);
        }
    }

    /**
     * Empties the list but keeps it non-null, so isInitialized stays true after a clear.
     */
    public void clearTasks() {
        if (tasks != null)
            tasks.clear();
        notifyDataSetChanged();
    }

    public boolean isInitialized() {
        return tasks != null;
    }

    public void setTaskListener(TaskCallbacks taskListener) {
        this.taskListener = taskListener;
    }

    /**
     * Stores the caller's list itself, not a copy, so later taps toggle entries in that same list.
     * Every row is rebound to update the colors.
     */
    public void setFilters(List<String> filters) {
        this.filters = filters;
        notifyDataSetChanged();
    }

    /**
     * Adds the field name if it is absent and removes it if present, so two taps on the same field
     * undo each other. It then tells the listener the tapped row's task and field name. The filter
     * list changes even when no listener is set.
     */
    private void raiseOnItemClick(RecyclerView.ViewHolder holder, String filter) {
        if (filters.contains(filter))
            filters.remove(filter);
        else
            filters.add(filter);
        if (taskListener != null)
            taskListener.OnItemClick(tasks.get(holder.getAdapterPosition()), filter);
    }

    /**
     * Forwards an icon tap with the row's task; nothing happens without a listener.
     */
    private void raiseOnButtonClick(RecyclerView.ViewHolder holder, int resId) {
        if (taskListener != null)
            taskListener.OnButtonClick(tasks.get(holder.getAdapterPosition()), resId);
    }

    /**
     * Same as raiseOnButtonClick but for a long press, which only the archive icon uses.
     */
    private void raiseOnLongButtonClick(RecyclerView.ViewHolder holder, int resId) {
        if (taskListener != null)
            taskListener.OnLongButtonClick(tasks.get(holder.getAdapterPosition()), resId);
    }

    protected static class TaskViewHolder extends RecyclerView.ViewHolder {
        CardView cv;
        ImageView task;
        ImageView map;
        ImageView pano;
        ImageView archive;
        TextView NidWorkItem;
        TextView TaskStartDate;

        TextView TaskTitel;
        TextView StartDate;
        TextView Starttime;

        TextView WorkflowTitel;
        TextView BizCode;
        TextView ProcRequester;

        TaskViewHolder(View itemView) {
            super(itemView);
            cv = itemView.findViewById(R.id.task_card);
            task = itemView.findViewById(R.id.task);
            map = itemView.findViewById(R.id.map);
            pano = itemView.findViewById(R.id.pano);
            archive = itemView.findViewById(R.id.archive);
            NidWorkItem = itemView.findViewById(R.id.NidWorkItem);
            TaskStartDate = itemView.findViewById(R.id.TaskStartDate);
            TaskTitel = itemView.findViewById(R.id.TaskTitel);
            StartDate = itemView.findViewById(R.id.StartDate);
            Starttime = itemView.findViewById(R.id.Starttime);
            WorkflowTitel = itemView.findViewById(R.id.WorkflowTitel);
            BizCode = itemView.findViewById(R.id.BizCode);
            ProcRequester = itemView.findViewById(R.id.ProcRequester);
        }
    }

    /**
     * OnItemClick receives a field name from the filter toggles; OnButtonClick and
     * OnLongButtonClick receive an icon's view id.
     */
    public interface TaskCallbacks {
        void OnButtonClick(SrvGetNewTaskResult task, int res);

        void OnItemClick(SrvGetNewTaskResult task, String filter);

        void OnLongButtonClick(SrvGetNewTaskResult task, int res);
    }
}
