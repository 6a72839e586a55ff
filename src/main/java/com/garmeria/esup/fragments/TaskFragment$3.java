package com.garmeria.esup.fragments;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.garmeria.common.ToastEx;
import com.garmeria.esup.R;
import com.garmeria.esup.tasks.BackTasksLoaderTask;
import com.garmeria.esup.tasks.SendBackTask;
import com.garmeria.esupcommon.Constants;
import com.garmeria.esupcommon.contracts.ClsSendToBack1;
import com.garmeria.esupcommon.contracts.Task;

import java.util.List;

import org.apache.http.cookie.Cookie;

class TaskFragment$3 extends BackTasksLoaderTask {
    final TaskFragment fragment;

    TaskFragment$3(TaskFragment taskFragment, Context context, Cookie cookie, Task task) {
        super(context, cookie, task);
        this.fragment = taskFragment;
    }

    protected void OnResult(List<Task> result) {
        if (this.fragment.getContext() != null) {
            View submitButton;
            if (result == null) {
                ToastEx.show(this.fragment.getContext(), "خطا در دریافت مراحل");
            } else if (result.size() == 0) {
                ToastEx.show(this.fragment.getContext(), "مرحله ای یافت نشد");
            } else {
                final Dialog dialog = new Dialog(this.fragment.getContext());
                // Window.FEATURE_NO_TITLE
                dialog.requestWindowFeature(1);
                dialog.setContentView(R.layout.dialog_send_back);
                final Spinner spinner = dialog.findViewById(R.id.states);
                if (spinner != null) {
                    spinner.setAdapter(new ArrayAdapter<Task>(this.fragment.getContext(), R.layout.item_spinner_back, result) {
                        @NonNull
                        public View getView(int pos, View convertView, @NonNull ViewGroup parent) {
                            View v = LayoutInflater.from(TaskFragment$3.this.fragment.getActivity()).inflate(R.layout.item_spinner_back, parent, false);
                            Task state = (Task) getItem(pos);
                            if (state != null) {
                                ((AppCompatTextView) v.findViewById(R.id.line1)).setText((state.getTaskCloseDate() + " " + state.getTaskCloseTime()) + " " + state.getTaskTitel());
                            }
                            return v;
                        }

                        public View getDropDownView(int pos, View convertView, @NonNull ViewGroup parent) {
                            View v = LayoutInflater.from(TaskFragment$3.this.fragment.getActivity()).inflate(R.layout.item_spinner_back, parent, false);
                            Task task = (Task) getItem(pos);
                            if (task != null) {
                                ((AppCompatTextView) v.findViewById(R.id.line1)).setText((task.getTaskCloseDate() + " " + task.getTaskCloseTime()) + " " + task.getTaskTitel());
                                v.findViewById(R.id.line2).setVisibility(0);
                                ((AppCompatTextView) v.findViewById(R.id.line2)).setText(task.getAssingToUserName());
                            }
                            return v;
                        }
                    });
                }
                submitButton = dialog.findViewById(R.id.submit);
                if (submitButton != null) {
                    submitButton.setOnClickListener(v -> {
                        EditText comment = (EditText) dialog.findViewById(R.id.comment);
                        ClsSendToBack1 back = new ClsSendToBack1();
                        if (comment != null) {
                            back.setComments(comment.getText().toString());
                        }
                        back.setNidTask(TaskFragment$3.this.fragment.task.getNidTask());
                        back.setNidUser(TaskFragment$3.this.fragment.user.getGUID());
                        if (spinner != null) {
                            back.setStateToBack((Task) spinner.getSelectedItem());
                        }
                        back.setUserName(TaskFragment$3.this.fragment.user.getFullName());
                        new SendBackTask(TaskFragment$3.this.fragment.getActivity(), TaskFragment$3.this.fragment.cookie, back) {
                            protected void OnResult(ClsSendToBack1 result) {
                                if (result == null || Constants.EMPTY_UUID.equals(result.getNidTask())) {
                                    ToastEx.show(TaskFragment$3.this.fragment.getActivity(), "خطا در بازگشت به مرحله");
                                    return;
                                }
                                ToastEx.show(TaskFragment$3.this.fragment.getActivity(), "بازگشت موفق به مرحله");
                                dialog.dismiss();
                                if (TaskFragment$3.this.fragment.getActivity() != null) {
                                    TaskFragment$3.this.fragment.getActivity().getSupportFragmentManager().popBackStackImmediate();
                                }
                            }
                        }.execute(new Void[0]);
                    });
                }
                submitButton = dialog.findViewById(R.id.cancel);
                if (submitButton != null) {
                    submitButton.setOnClickListener(v -> dialog.dismiss());
                }
                dialog.show();
            }
        }
    }
}
