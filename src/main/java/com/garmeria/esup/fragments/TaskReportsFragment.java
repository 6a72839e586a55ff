/*
 * Shows the reports attached to a task and opens one in ReportActivity when tapped. The adapter is
 * built in onCreate and filled in onCreateView, so onCreate has to run first. onCreateView reads
 * the user, task and task info from JSON strings in the fragment arguments into fields declared in
 * BaseTaskFragment. The click handler then builds the activity's extras from the tapped report and
 * those fields.
 */
package com.garmeria.esup.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garmeria.esup.R;
import com.garmeria.esup.activity.ReportActivity;
import com.garmeria.esupcommon.GsonUtil;
import com.garmeria.esupcommon.contracts.ClsTaskInfo;
import com.garmeria.esupcommon.contracts.SrvGetNewTaskResult;
import com.garmeria.esupcommon.contracts.SrvGetTaskReportPerformerResult;
import com.garmeria.esupcommon.contracts.User;

public class TaskReportsFragment extends BaseTaskFragment {

    private ArrayAdapter<SrvGetTaskReportPerformerResult> reportsAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getContext() != null) {
            // The layout resource is 0 because getView is overridden and inflates item_report
            // itself, so the adapter's default inflation is never used.
            reportsAdapter = new ArrayAdapter<SrvGetTaskReportPerformerResult>(getContext(), 0) {
                @Override
                @NonNull
                public View getView(int position, View v, @NonNull ViewGroup parent) {
                    // A recycled row is reused as is, and only its title text is replaced.
                    if (v == null) {
                        v = LayoutInflater.from(getContext()).inflate(R.layout.item_report, parent, false);
                    }
                    SrvGetTaskReportPerformerResult report = getItem(position);
                    if (report != null) {
                        ((TextView) v.findViewById(R.id.title)).setText(report.getReportTitel());
                    }
                    return v;
                }
            };
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        // Without arguments no view is created and the fragment shows nothing.
        if (args == null) {
            return null;
        }
        // Each key is optional, and a missing key leaves the inherited field with whatever value
        // it already had.
        if (args.containsKey("arg.user")) {
            user = GsonUtil.createGson().fromJson(args.getString("arg.user"), User.class);
        }
        if (args.containsKey("ARG_TASK")) {
            task = GsonUtil.createGson().fromJson(args.getString("ARG_TASK"), SrvGetNewTaskResult.class);
        }
        if (args.containsKey("ARG_TASK_INFO")) {
            taskInfo = GsonUtil.createGson().fromJson(args.getString("ARG_TASK_INFO"), ClsTaskInfo.class);
        }
        View v = inflater.inflate(R.layout.fragment_task_reports, container, false);
        // The adapter outlives the view, so it is cleared first; otherwise recreating the view
        // would append the same reports again.
        reportsAdapter.clear();
        if (taskInfo != null) {
            reportsAdapter.addAll(taskInfo.getReportPerformer());
        }
        ListView lvReports = v.findViewById(R.id.reports);
        lvReports.setAdapter(reportsAdapter);
        lvReports.setOnItemClickListener((parent, view, position, id) -> {
            SrvGetTaskReportPerformerResult report = (SrvGetTaskReportPerformerResult) parent.getItemAtPosition(position);
            Intent intent = new Intent(getContext(), ReportActivity.class);
            intent.putExtra("extra.report.path", report.getReportUrl());
            intent.putExtra("extra.report.domain", report.getReportDomian());
            intent.putExtra("extra.report.param", report.getReportParam());
            intent.putExtra("extra.nid.proc", String.valueOf(task.getNidProc()));
            // A district is sent only when a dash follows at least one character. For example,
            // "12-345" sends "12", while "-345" or "12345" sends no district extra.
            if (task.getBizCode().indexOf('-') > 0) {
                intent.putExtra("extra.district", task.getBizCode().split("-")[0]);
            }
            intent.putExtra("extra.nid.user", user.getGUID().toString());
            // getContext returns null once the fragment is detached, and the activity is then not
            // started.
            if (getContext() != null) {
                getContext().startActivity(intent);
            }
        });
        return v;
    }
}
