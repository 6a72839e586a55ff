/*
 * Shows a task's workflow comments in a list and lets the user add a new one. onCreate builds the
 * adapter, and onCreateView must run after it because it fills that adapter. onCreateView restores
 * the cookie, user, task and optional task info from the fragment arguments into inherited fields,
 * then lists the comments from the task info. Adding a comment opens a text dialog and posts the
 * text with AddWorkflowCommentTask. On success it reloads the task info with TaskInfoLoaderTask
 * and replaces the list contents; on failure it shows a toast.
 */
package com.garmeria.esup.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garmeria.common.HttpUtil;
import com.garmeria.common.ToastEx;
import com.garmeria.esup.R;
import com.garmeria.esup.tasks.AddWorkflowCommentTask;
import com.garmeria.esup.tasks.TaskInfoLoaderTask;
import com.garmeria.esupcommon.GsonUtil;
import com.garmeria.esupcommon.contracts.ClsTaskInfo;
import com.garmeria.esupcommon.contracts.SrvGetNewTaskResult;
import com.garmeria.esupcommon.contracts.User;
import com.garmeria.esupcommon.contracts.WorkflowInstance_Comment;

public class TaskCommentsFragment extends BaseTaskFragment {
    /**
     * Created once in onCreate and kept across view recreation; it stays null if no context was
     * available at that point.
     */
    ArrayAdapter<WorkflowInstance_Comment> commentsAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getContext() == null)
            return;

        // Resource id 0 is passed because getView inflates item_comment itself instead of using
        // ArrayAdapter's default text binding.
        commentsAdapter = new ArrayAdapter<WorkflowInstance_Comment>(getContext(), 0) {
            @NonNull
            @Override
            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                View v = convertView;

                // A recycled row is reused as is; only a fresh row is inflated, and attachToRoot
                // false leaves attaching it to the ListView.
                if (v == null) {
                    v = LayoutInflater.from(getContext()).inflate(R.layout.item_comment, parent, false);
                }

                WorkflowInstance_Comment comment = getItem(position);

                // A null item leaves the row showing whatever text a recycled view already held.
                if (comment != null) {
                    ((TextView)v.findViewById(R.id.date)).setText(comment.getCommentsDate());
                    ((TextView)v.findViewById(R.id.time)).setText(comment.getCommentsTime());
                    ((TextView)v.findViewById(R.id.user)).setText(comment.getUserName());
                    ((TextView)v.findViewById(R.id.comment)).setText(comment.getComments());
                }

                return v;
            }
        };
    }

    @SuppressLint("StaticFieldLeak")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle arg = getArguments();

        // Without arguments no view is created at all.
        if (arg == null)
            return null;

        // Cookie, user and task are required, and a missing key fails at once with the key name as
        // the message; task info is optional.
        if (!arg.containsKey("arg.cookie"))
            throw new NullPointerException("arg.cookie");

        cookie = HttpUtil.deserializeCookie(arg.getString("arg.cookie"));

        if (!arg.containsKey("arg.user"))
            throw new NullPointerException("arg.user");

        user = GsonUtil.createGson().fromJson(arg.getString("arg.user"), User.class);

        if (!arg.containsKey("ARG_TASK"))
            throw new NullPointerException("ARG_TASK");

        task = GsonUtil.createGson().fromJson(arg.getString("ARG_TASK"), SrvGetNewTaskResult.class);

        if (arg.containsKey("ARG_TASK_INFO"))
            taskInfo = GsonUtil.createGson().fromJson(arg.getString("ARG_TASK_INFO"), ClsTaskInfo.class);

        View rootView = inflater.inflate(R.layout.fragment_task_comments, container, false);

        rootView.findViewById(R.id.add_comment).setOnClickListener(view -> {
            if (getContext() == null)
                return;

            final EditText editText = new EditText(getContext());
            new AlertDialog.Builder(getContext()).setTitle("توضیحات جدید").setView(editText).setPositiveButton("ارسال",
                    (dialog, which) -> {
                        String comment = editText.getText().toString();

                        // The proc id comes from the task parsed from the arguments, so the
                        // comment is attached to that workflow instance.
                        new AddWorkflowCommentTask(getContext(), cookie, comment, task.getNidProc(), user) {
                            @Override
                            protected void OnResult(boolean result) {
                                if (result) {
                                    // reload the task info so the list shows the new comment
                                    new TaskInfoLoaderTask(TaskCommentsFragment.this.getContext(), TaskCommentsFragment.this.cookie, TaskCommentsFragment.this.task) {
                                        @Override
                                        protected void OnResult(ClsTaskInfo taskInfo) {
                                            // The reloaded info replaces the inherited field even
                                            // when null, but the list is rebuilt only for non-null
                                            // info, so a failed reload keeps the old comments
                                            // visible.
                                            TaskCommentsFragment.this.taskInfo = taskInfo;

                                            if (taskInfo != null) {
                                                // Clearing before addAll stops the comments already
                                                // shown from appearing twice.
                                                commentsAdapter.clear();
                                                commentsAdapter.addAll(taskInfo.getComments());
                                                commentsAdapter.notifyDataSetChanged();
                                            }
                                        }
                                    }.execute();
                                } else {
                                    ToastEx.show(TaskCommentsFragment.this.getContext(), "خطا در ثبت توضیحات");
                                }
                            }
                        }.execute();
                    }).setNegativeButton("انصراف", (dialog, which) -> {
            }).show();
        });

        // The adapter outlives the view, so without this clear a recreated view would append the
        // same comments a second time.
        commentsAdapter.clear();
        if (taskInfo != null)
            commentsAdapter.addAll(taskInfo.getComments());

        ListView lvComments = rootView.findViewById(R.id.comments);
        lvComments.setAdapter(commentsAdapter);
        return rootView;
    }
}
