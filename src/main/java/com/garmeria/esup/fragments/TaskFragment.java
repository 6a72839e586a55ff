/*
 * Shows one workflow task with its header fields, a paged set of child views and three actions:
 * assign, send back and send forward. The action buttons start hidden, and onResume reveals them
 * once it has loaded taskInfo, which every button handler reads. onCreate restores the cookie,
 * user and task from the arguments, and onCreateView builds the view once and wires the buttons.
 * Sending first runs the police checks named in the task info as async requests that share the
 * runBuiltInFuncs list; each check removes its entry when it passes, and the interactive step
 * starts once the list is empty. That step shows either a question dialog or a receiver dialog,
 * and requests chain until the task is created and the fragment is popped.
 */
package com.garmeria.esup.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.garmeria.common.HttpUtil;
import com.garmeria.common.ToastEx;
import com.garmeria.esup.R;
import com.garmeria.esup.adapters.SendToUserAdapter;
import com.garmeria.esup.adapters.TaskPagerAdapter;
import com.garmeria.esup.tasks.AssignTask;
import com.garmeria.esup.tasks.BackTasksLoaderTask;
import com.garmeria.esup.tasks.ChangeTaskExtendedPropAsync;
import com.garmeria.esup.tasks.CheckIsConfirmLastSealedOrderAsync;
import com.garmeria.esup.tasks.CreateTask;
import com.garmeria.esup.tasks.GetInteractiveTask;
import com.garmeria.esup.tasks.GetSealedOperationList_JustSealedAsync;
import com.garmeria.esup.tasks.GetUserTask;
import com.garmeria.esup.tasks.SendBackTask;
import com.garmeria.esup.tasks.SendKartablAsync;
import com.garmeria.esup.tasks.TaskInfoLoaderTask;
import com.garmeria.esupcommon.Constants;
import com.garmeria.esupcommon.GsonUtil;
import com.garmeria.esupcommon.contracts.ClsSendToBack1;
import com.garmeria.esupcommon.contracts.ClsTaskAssignment;
import com.garmeria.esupcommon.contracts.ClsTaskInfo;
import com.garmeria.esupcommon.contracts.InteractiveMessage;
import com.garmeria.esupcommon.contracts.QuestionMessage;
import com.garmeria.esupcommon.contracts.SrvGetNewTaskResult;
import com.garmeria.esupcommon.contracts.StateRunBuiltInFunc;
import com.garmeria.esupcommon.contracts.Task;
import com.garmeria.esupcommon.contracts.User;
import com.garmeria.esupcommon.contracts.WorkflowStateAssignmentDeff;
import com.garmeria.esupcommon.contracts.WorkflowStateDeff;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.cookie.Cookie;

/**
 * The cookie, user, task and taskInfo fields used throughout are inherited; this class only fills
 * and reads them.
 */
public class TaskFragment extends BaseTaskFragment {
    /**
     * Built in onCreateView with the task only; onResume later pushes the loaded task info into it
     * through updateData.
     */
    private TaskPagerAdapter pagerAdapter;

    private View rootView;
    /**
     * Receiver id from the most recent pick in the send dialog's list; it is not cleared when a
     * new dialog opens, so CreateTask gets whatever was picked last, or null if nothing was
     * picked.
     */
    private String assingTo;
    // skips the selection event the spinner fires when it is first shown
    private boolean spinnerShouldWork;
    /**
     * Working copy of the task info's built-in functions for one send click; the check callbacks
     * remove their entries from it as they pass, and an empty list triggers
     * GetInteractiveTaskMethod.
     */
    private ArrayList<StateRunBuiltInFunc> runBuiltInFuncs;


    /**
     * Each argument is optional; a missing key leaves the inherited field as it was, and
     * onCreateView later reads task without a null check.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey("arg.cookie"))
                cookie = HttpUtil.deserializeCookie(args.getString("arg.cookie"));

            if (args.containsKey("arg.user"))
                user = GsonUtil.createGson().fromJson(args.getString("arg.user"), User.class);

            if (args.containsKey("ARG_TASK"))
                task = GsonUtil.createGson().fromJson(args.getString("ARG_TASK"), SrvGetNewTaskResult.class);
        }
    }

    @SuppressLint("StaticFieldLeak")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returning null means the fragment shows no view when it has no container to attach to.
        if (container == null) {
            return null;
        }

        // The inflated view is cached, so recreating the view reuses the same widgets, listeners
        // and revealed buttons instead of building them again.
        if (rootView != null)
            return rootView;

        rootView = inflater.inflate(R.layout.fragment_task, container, false);

        pagerAdapter = new TaskPagerAdapter(getChildFragmentManager(), cookie, user, task);
        ViewPager pager = rootView.findViewById(R.id.pager);
        pager.setAdapter(pagerAdapter);
        // Opens the pager on its second page (index 1) rather than the first.
        pager.setCurrentItem(1);

        String title = task.getWorkflowTitel() + " _ " + task.getTaskTitel();

        ((TextView) rootView.findViewById(R.id.NidWorkItem)).setText(String.valueOf(task.getNidWorkItem()));
        ((TextView) rootView.findViewById(R.id.TaskStartDate)).setText(task.getTaskStartDate());
        ((TextView) rootView.findViewById(R.id.BizCode)).setText(task.getBizCode());
        ((TextView) rootView.findViewById(R.id.WorkflowTitel_TaskTitel)).setText(title);
        ((TextView) rootView.findViewById(R.id.TaskArea)).setText(task.getTaskArea());
        ((TextView) rootView.findViewById(R.id.ProcInitiatorName)).setText(task.getProcInitiatorName());

        // Hidden until onResume finds at least one assignment candidate in the loaded task info.
        rootView.findViewById(R.id.assign).setVisibility(View.GONE);
        rootView.findViewById(R.id.assign).setOnClickListener(v -> {
            if (getContext() == null) return;
            // Assigning is allowed only when the task info lists no built-in functions; with any
            // present, the click only shows a toast.
            if (taskInfo.getRunBuiltInFunc() == null || taskInfo.getRunBuiltInFunc().size() <= 0) {
                final Dialog dialog = new Dialog(getContext());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_assign);

                Spinner spinner = dialog.findViewById(R.id.receivers);
                if (spinner != null) {
                    // Spinner entries are the task info's assignment candidates, each labelled by
                    // its user name instead of the default toString.
                    spinner.setAdapter(new ArrayAdapter<WorkflowStateAssignmentDeff>(getContext(), android.R.layout.simple_list_item_1, taskInfo.getTaskAssignment()) {
                        // Shared by getView and getDropDownView so the closed spinner and its
                        // drop-down show the same text; it relies on simple_list_item_1 being a
                        // single TextView.
                        View renderView(int position, View convertView, ViewGroup parent) {
                            View view = super.getView(position, convertView, parent);
                            WorkflowStateAssignmentDeff item = getItem(position);
                            if (item != null)
                                ((TextView) view).setText(item.getUserName());
                            return view;
                        }

                        @NonNull
                        @Override
                        public View getView(int pos, @Nullable View view, @NonNull ViewGroup parent) {
                            return renderView(pos, view, parent);
                        }

                        @Override
                        public View getDropDownView(int pos, @Nullable View view, @NonNull ViewGroup parent) {
                            return renderView(pos, view, parent);
                        }
                    });
                }

                // With no spinner in the layout the click does nothing; otherwise the selected
                // candidate plus the typed comment become the assignment request.
                dialog.findViewById(R.id.submit).setOnClickListener(v1 -> {
                    if (spinner != null) {
                        EditText edtComments = dialog.findViewById(R.id.comment);
                        WorkflowStateAssignmentDeff selectedItem = (WorkflowStateAssignmentDeff) spinner.getSelectedItem();

                        ClsTaskAssignment assignment = new ClsTaskAssignment();
                        assignment.setComments(edtComments.getText().toString());
                        assignment.setNidTask(task.getNidTask());
                        assignment.setNidUserRole(selectedItem.getNidUser());
                        assignment.setUserName(selectedItem.getUserName());
                        assignment.setUserRoleGroupType(selectedItem.getUserRoleType());

                        // OnResult receives the server's echo of the assignment; a null result or
                        // an empty-UUID task id counts as failure and keeps the dialog open.
                        new AssignTask(getContext(), cookie, assignment) {
                            @Override
                            protected void OnResult(ClsTaskAssignment result) {
                                super.OnResult(result);
                                if (result == null || Constants.EMPTY_UUID.equals(result.getNidTask()))
                                    ToastEx.show(TaskFragment.this.getActivity(), "خطا در ارجاع به گیرنده");
                                else {
                                    ToastEx.show(TaskFragment.this.getContext(), "ارجاع موفق به گیرنده");
                                    dialog.dismiss();
                                    // On success the fragment leaves the back stack, because the
                                    // task no longer belongs to this user.
                                    if (TaskFragment.this.getActivity() != null)
                                        TaskFragment.this.getActivity().getSupportFragmentManager().popBackStackImmediate();
                                }
                            }
                        }.execute();
                    }
                });

                dialog.findViewById(R.id.cancel).setOnClickListener(v1 -> dialog.dismiss());
                dialog.show();
            } else ToastEx.show(getContext(), "توابع اعتبارسنجی یافت نشد");

        });

        // Hidden until onResume finds at least one back state in the loaded task info.
        rootView.findViewById(R.id.back).setVisibility(View.GONE);
        rootView.findViewById(R.id.back).setOnClickListener(v -> {
            // As with assigning, sending back is allowed only when no built-in functions are
            // listed; SendBackDialogTask loads the previous steps and builds its dialog from them.
            if (taskInfo.getRunBuiltInFunc() == null || taskInfo.getRunBuiltInFunc().size() <= 0) {
                new SendBackDialogTask(this, getActivity(), cookie, taskInfo.getDtoTask()).execute();
            } else {
                ToastEx.show(getContext(), "توابع اعتبارسنجی یافت نشده است");
            }
        });

        // Hidden until onResume finds a state type other than EndProc.
        rootView.findViewById(R.id.send).setVisibility(View.GONE);
        rootView.findViewById(R.id.send).setOnClickListener(v -> {
            // Without built-in functions the click goes straight to the interactive step; with
            // them, only the three police names below start a request, and a list holding none of
            // them starts nothing.
            if (taskInfo.getRunBuiltInFunc() != null && taskInfo.getRunBuiltInFunc().size() > 0) {
                runBuiltInFuncs = new ArrayList<>(taskInfo.getRunBuiltInFunc());
                // the kartabl send waits for the sealed checks: the last of them to pass starts it
                boolean sealedChecks = false;
                // CheckSealedList already walks the whole list for every PoliceCheckSealed entry,
                // so it is called once per such entry found here.
                for (StateRunBuiltInFunc func : taskInfo.getRunBuiltInFunc()) {
                    if (func.getFuncName().equals("PoliceCheckSealed")) {
                        CheckSealedList(runBuiltInFuncs);
                        sealedChecks = true;
                    }
                }
                for (StateRunBuiltInFunc func : taskInfo.getRunBuiltInFunc()) {
                    if (func.getFuncName().equals("PoliceChackLastSealedOperation")) {
                        CheckLastSealed(taskInfo, true);
                        sealedChecks = true;
                    }
                }
                // Validation starts here only when no sealed check was started; otherwise the last
                // sealed check to pass calls SendValidation itself.
                for (StateRunBuiltInFunc func : taskInfo.getRunBuiltInFunc()) {
                    if (func.getFuncName().equals("PoliceSendValidation") && !sealedChecks) {
                        SendValidation(taskInfo, true);
                    }
                }
            } else {
                GetInteractiveTaskMethod();
            }

        });
        return rootView;
    }

    /**
     * For each PoliceCheckSealed entry, asks the server about the process's sealed operations; an
     * empty error string means the check passed.
     */
    private void CheckSealedList(@NonNull ArrayList<StateRunBuiltInFunc> stateRunBuilt) {
        for (StateRunBuiltInFunc func : stateRunBuilt) {
            if (func.getFuncName().equals("PoliceCheckSealed")) {
                // The process id comes from the loaded task info's task; the callback runs after
                // this loop has finished.
                new GetSealedOperationList_JustSealedAsync
                        (taskInfo.getDtoTask().getNidProc().toString(), cookie, error -> {
                            if (error.equals("")) {
                                // the last sealed check, started with this one, still to pass
                                boolean hasChackLastSealed = false;
                                // Looks for a last-sealed check still pending in the shared list;
                                // if one is found, that check's callback will start validation
                                // instead of this one.
                                for (StateRunBuiltInFunc pendingFunc : stateRunBuilt) {
                                    if (pendingFunc.getFuncName().equals("PoliceChackLastSealedOperation")) {
                                        hasChackLastSealed = true;
                                    }
                                }
                                // Example: with [CheckSealed, LastSealed, SendValidation], this
                                // removal leaves [LastSealed, SendValidation], and because
                                // LastSealed is still pending nothing more happens here.
                                stateRunBuilt.remove(func);
                                // When this was the last sealed check, validation runs for each
                                // PoliceSendValidation entry in the full task info, not just the
                                // pending list.
                                if (!hasChackLastSealed) {
                                    for (StateRunBuiltInFunc taskFunc : taskInfo.getRunBuiltInFunc()) {
                                        if (taskFunc.getFuncName().equals("PoliceSendValidation")) {
                                            SendValidation(taskInfo, true);
                                        }
                                    }
                                    // Covers a list that held only sealed checks: once the last
                                    // one is removed the interactive step starts directly.
                                    if (stateRunBuilt.size() == 0)
                                        GetInteractiveTaskMethod();
                                }

                            } else {
                                // A failed check shows the server's error and leaves its entry in
                                // the list, so the send cannot continue on this click.
                                ToastEx.show(getContext(), error);
                            }

                        }).execute();
            }
        }
    }

    /**
     * The taskInfo parameter shadows the field; the request uses the field's process id, while the
     * later SendValidation call uses the parameter.
     */
    private void CheckLastSealed(@NonNull ClsTaskInfo taskInfo, boolean removeFunc) {
        if (taskInfo.getRunBuiltInFunc().size() > 0) {
            for (StateRunBuiltInFunc func : taskInfo.getRunBuiltInFunc()) {
                if (func.getFuncName().equals("PoliceChackLastSealedOperation")) {
                    // One confirmation request per PoliceChackLastSealedOperation entry; the
                    // callback gets an error string and a task info.
                    new CheckIsConfirmLastSealedOrderAsync(this.taskInfo.getDtoTask().getNidProc().toString()
                            , cookie, (error, clsTaskInfo) -> {
                        if (error.equals("")) {
                            // A returned task info whose built-in function list is null counts as
                            // failure and shows an error toast.
                            if (clsTaskInfo.getRunBuiltInFunc() != null) {
                                // With removeFunc, this check's own entry is removed; continuing
                                // the example, [LastSealed, SendValidation] becomes
                                // [SendValidation], which is not empty, so the interactive step
                                // waits for validation.
                                if (removeFunc) {
                                    runBuiltInFuncs.remove(func);
                                    if (runBuiltInFuncs.size() == 0)
                                        GetInteractiveTaskMethod();
                                } else {
                                    // Without removeFunc, every pending PoliceCheckSealed entry is
                                    // removed through the iterator, which is what lets validation
                                    // start right away below.
                                    Iterator<StateRunBuiltInFunc> iterator = runBuiltInFuncs.iterator();
                                    while (iterator.hasNext()) {
                                        if (iterator.next().getFuncName().equals("PoliceCheckSealed")) {
                                            iterator.remove();
                                        }
                                    }
                                }
                                boolean hasCheckSealed = false; // the sealed check still to pass
                                for (StateRunBuiltInFunc pendingFunc : runBuiltInFuncs)
                                    hasCheckSealed |= pendingFunc.getFuncName().equals("PoliceCheckSealed");
                                // If a sealed-list check is still pending, its callback starts
                                // validation later; otherwise validation starts now.
                                if (!hasCheckSealed)
                                    SendValidation(taskInfo, removeFunc);
                            } else
                                ToastEx.show(getContext(), "خطا در آخرین دستور پلمب");

                        } else
                            ToastEx.show(getContext(), error);
                    }).execute();
                }
            }
        }
    }

    /**
     * Sends one kartabl request per PoliceSendValidation entry in the given task info, always
     * passing the field taskInfo to the request.
     */
    private void SendValidation(ClsTaskInfo clsTaskInfo, boolean removeFunc) {
        if (clsTaskInfo.getRunBuiltInFunc().size() > 0)
            for (StateRunBuiltInFunc func : clsTaskInfo.getRunBuiltInFunc())
                if (func.getFuncName().equals("PoliceSendValidation")) {
                    // An empty error string means the send was accepted, and kartablValue then
                    // feeds the extended-property update.
                    new SendKartablAsync(taskInfo, cookie, (error, kartablValue) -> {
                        if (error.equals("")) {
                            // The property update is started without waiting for its result;
                            // removing the entry and moving on do not depend on it.
                            new ChangeTaskExtendedPropAsync(kartablValue, cookie).execute();
                            // Finishing the example, removing SendValidation leaves an empty list,
                            // and GetInteractiveTaskMethod starts the interactive step.
                            if (removeFunc) {
                                runBuiltInFuncs.remove(func);
                                if (runBuiltInFuncs.size() == 0)
                                    GetInteractiveTaskMethod();
                            }
                        } else {
                            // On error the entry stays in the list and the interactive step does
                            // not start.
                            ToastEx.show(getContext(), error);
                        }
                    }).execute();
                }
    }

    /**
     * Asks the server for the first interactive message of this task, starting at the task's
     * process bookmark.
     */
    private void GetInteractiveTaskMethod() {
        new GetInteractiveTask(cookie, getContext(), task.getNidTask().toString(),
                task.getProcBookmark(), message -> {
            // The toast reports a failed fetch; showTaskDialog then returns at once for the same
            // null cases.
            if (message == null || message.getMessage() == null) {
                ToastEx.show(getActivity(), "خطا در دریافت مراحل");
            }
            showTaskDialog(message);
        }).execute();
    }

    /**
     * Turns one interactive message into a dialog and calls itself again for each follow-up
     * question, so a chain of answers produces a chain of dialogs.
     */
    private void showTaskDialog(final InteractiveMessage message) {
        if (getContext() == null || message == null || message.getMessage() == null)
            return;

        // Message type 2 is shown as a question with a spinner of answers, type 0 as the receiver
        // picker, and any other type only as an error toast.
        if (message.getMessage().getMessageType() == 2) {
            final Dialog dialog = new Dialog(getContext());
            dialog.setCancelable(false);
            dialog.setTitle("پرسش");
            dialog.setContentView(R.layout.dialog_ask_question);
            ((TextView) dialog.findViewById(R.id.tv_question)).setText(message.getMessage()
                    .getQuestion().getQuestion());
            Spinner spinner = dialog.findViewById(R.id.spinner_ask);
            spinner.setAdapter(new ArrayAdapter<QuestionMessage.AnswerList>(getContext(),
                    R.layout.item_spinner_back, message.getMessage().getQuestion().getAnswerList()) {

                @NonNull
                @Override
                public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                    // The closed spinner view reuses convertView when it has one, while the
                    // drop-down rows below are always inflated fresh.
                    if (convertView == null) {
                        convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_spinner_back, parent, false);
                    }

                    QuestionMessage.AnswerList item = getItem(position);
                    if (item != null) {
                        ((AppCompatTextView) convertView.findViewById(R.id.line1)).setText(item.getAnswer());
                    }
                    return convertView;
                }

                @Override
                public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_spinner_back, parent, false);
                    QuestionMessage.AnswerList item = getItem(position);
                    if (item != null) {
                        ((AppCompatTextView) convertView.findViewById(R.id.line1)).setText(item.getAnswer());
                    }

                    return convertView;
                }
            });

            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The first selection event, fired when the spinner is first shown, only arms
                    // the flag; later selections send the chosen answer with the question's
                    // bookmark to get the next message.
                    if (spinnerShouldWork) {
                        new GetInteractiveTask(cookie, getContext(), task.getNidTask().toString(),
                                message.getMessage().getQuestion().getBookmarkName(),
                                (QuestionMessage.AnswerList) parent.getSelectedItem(), nextMessage -> {
                            if (dialog.isShowing())
                                dialog.dismiss();
                            if (nextMessage == null || nextMessage.getMessage() == null) {
                                ToastEx.show(getActivity(), "خطا در دریافت مراحل");
                            } else {
                                // Reset before opening the next question dialog so its own initial
                                // selection event is skipped too; on the error path the flag stays
                                // set.
                                spinnerShouldWork = false;
                                showTaskDialog(nextMessage);
                            }
                        }).execute();
                    } else spinnerShouldWork = true;
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            dialog.findViewById(R.id.btn_close).setOnClickListener(view1 -> dialog.dismiss());
            dialog.show();

        } else if (message.getMessage().getMessageType() == 0) {
            // Dialog for choosing the receiver of the next step; it can only be closed by its
            // cancel or send button.
            final Dialog dialog = new Dialog(getContext());
            dialog.setCancelable(false);
            dialog.setTitle("پرسش");
            dialog.setCanceledOnTouchOutside(false);
            dialog.setContentView(R.layout.dialog_send_request);
            dialog.show();

            // With no user groups to choose from, the send-to label shows the task creator's name.
            if (message.getMessage().getAssingTaskModel().getSelectUserGroup().size() == 0) {
                ((TextView) dialog.findViewById(R.id.txv_send_to)).setText(task.getCreatedByName());
            }

            RecyclerView recyclerView = dialog.findViewById(R.id.rv_users);
            LinearLayoutManager mLayoutManager =
                    new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, true);
            // The manager is already built with reverseLayout true, so this call sets the same
            // value again.
            mLayoutManager.setReverseLayout(true);
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.hasFixedSize();
            // The adapter's callback reports a picked receiver id and whether it names a group;
            // only individual users are looked up for display.
            SendToUserAdapter adapter = new SendToUserAdapter(message.getMessage()
                    .getAssingTaskModel().getSelectUserGroup(), cookie, (receiverId, isGroup) -> {
                assingTo = receiverId;
                if (!isGroup) {
                    // Fills the name fields and the send-to label from the loaded user, showing a
                    // warning toast when no user comes back.
                    new GetUserTask(cookie, getContext(), receiverId, user -> {
                        if (user == null)
                            ToastEx.show(getContext(), getString(R.string.user_field_warning));
                        else {
                            ((TextView) dialog.findViewById(R.id.tv_name)).setText(user.getFirstName());
                            ((TextView) dialog.findViewById(R.id.txv_last_name)).setText(user.getLastName());
                            ((TextView) dialog.findViewById(R.id.txv_user_name)).setText(user.getUserName());
                            String receiverName = user.getLastName() + " " + user.getUserName();
                            ((TextView) dialog.findViewById(R.id.txv_send_to)).setText(receiverName);
                            // An image is shown only for a non-empty byte array; it is scaled to
                            // the ImageView's current width and height.
                            if (user.getUserImage() != null && user.getUserImage().length > 0) {
                                Bitmap bitmap = BitmapFactory.decodeByteArray(user.getUserImage(),
                                        0, user.getUserImage().length);
                                ImageView imageView = dialog.findViewById(R.id.imv_user);
                                imageView.setImageBitmap(Bitmap.createScaledBitmap(bitmap,
                                        imageView.getWidth(), imageView.getHeight(), false));
                            }
                        }
                    }).execute();
                }
            });
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            ((TextView) dialog.findViewById(R.id.txv_next)).setText(message.getMessage()
                    .getAssingTaskModel().getTaskTitel());
            dialog.findViewById(R.id.btn_cancel).setOnClickListener(view1 -> dialog.dismiss());
            // CreateTask sends the task, the picked receiver and the current message; its result
            // is a JSON object read with has and get.
            dialog.findViewById(R.id.btn_send).setOnClickListener(view1 -> new CreateTask(cookie,
                    getContext(), task, assingTo, message, result -> {
                dialog.dismiss();
                // a refused send comes back as its error, without NidTaskForClose
                boolean sent = result != null && result.has("NidTaskForClose");
                ToastEx.show(getContext(), sent ? result.get("NidTaskForClose")
                        .toString() : "خطا در ارسال");
                // Only a result carrying NidTaskForClose leaves the fragment; on failure the
                // dialog closes but the fragment stays.
                if (sent && getActivity() != null)
                    getActivity().getSupportFragmentManager().popBackStackImmediate();
            }).execute());

        } else ToastEx.show(getContext(), "خطا در دریافت پرسش");
    }

    @SuppressLint("StaticFieldLeak")
    @Override
    public void onResume() {
        super.onResume();

        // Task info is loaded only while it is still null, so a later resume keeps the first
        // successful result, and a null result is retried on the next resume.
        if (taskInfo == null) {
            new TaskInfoLoaderTask(getActivity(), cookie, task) {
                @Override
                protected void OnResult(ClsTaskInfo info) {
                    // Stored even when null, in which case all three buttons stay hidden.
                    TaskFragment.this.taskInfo = info;
                    if (info != null) {
                        if (info.getTaskAssignment().size() > 0) {
                            rootView.findViewById(R.id.assign).setVisibility(View.VISIBLE);
                        }
                        if (info.getBackStates().size() > 0) {
                            rootView.findViewById(R.id.back).setVisibility(View.VISIBLE);
                        }
                        WorkflowStateDeff statesInfo = info.getStatesInfo();
                        // A missing states info also keeps the send button hidden.
                        if (statesInfo != null && !statesInfo.getStateType().equals("EndProc")) {
                            rootView.findViewById(R.id.send).setVisibility(View.VISIBLE);
                        }
                        // Hands the loaded info to the pager so its child pages can show it.
                        pagerAdapter.updateData(info);
                    }
                }
            }.execute();
        }
    }

    /**
     * Static nested task that keeps an explicit fragment reference; it loads the steps a task can
     * be sent back to and builds the send-back dialog from them.
     */
    private static class SendBackDialogTask extends BackTasksLoaderTask {
        final TaskFragment fragment;

        SendBackDialogTask(TaskFragment taskFragment, Context context, Cookie cookie, Task task) {
            super(context, cookie, task);
            this.fragment = taskFragment;
        }

        /**
         * Does nothing when the fragment is no longer attached; a null result and an empty list
         * each get their own toast instead of a dialog.
         */
        protected void OnResult(List<Task> result) {
            if (this.fragment.getContext() != null) {
                View button;
                if (result == null) {
                    ToastEx.show(this.fragment.getContext(), "خطا در دریافت مراحل");
                } else if (result.size() == 0) {
                    ToastEx.show(this.fragment.getContext(), "مرحله ای یافت نشد");
                } else {
                    final Dialog dialog = new Dialog(this.fragment.getContext());
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog_send_back);
                    final Spinner spinner = dialog.findViewById(R.id.states);
                    if (spinner != null) {
                        spinner.setAdapter(new ArrayAdapter<Task>(this.fragment.getContext(), R.layout.item_spinner_back, result) {
                            @NonNull
                            public View getView(int pos, View convertView, @NonNull ViewGroup parent) {
                                // The closed spinner shows the close date, close time and title of
                                // the chosen step.
                                View v = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.item_spinner_back, parent, false);
                                Task state = getItem(pos);
                                if (state != null) {
                                    ((AppCompatTextView) v.findViewById(R.id.line1)).setText((state.getTaskCloseDate() + " " + state.getTaskCloseTime()) + " " + state.getTaskTitel());
                                }
                                return v;
                            }

                            // Drop-down rows also reveal a second line with the user the step was
                            // assigned to.
                            public View getDropDownView(int pos, View convertView, @NonNull ViewGroup parent) {
                                View v = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.item_spinner_back, parent, false);
                                Task task = getItem(pos);
                                if (task != null) {
                                    ((AppCompatTextView) v.findViewById(R.id.line1)).setText((task.getTaskCloseDate() + " " + task.getTaskCloseTime()) + " " + task.getTaskTitel());
                                    v.findViewById(R.id.line2).setVisibility(View.VISIBLE);
                                    ((AppCompatTextView) v.findViewById(R.id.line2)).setText(task.getAssingToUserName());
                                }
                                return v;
                            }
                        });
                    }
                    button = dialog.findViewById(R.id.submit);
                    if (button != null) {
                        // The request carries the typed comment, this task's id, the current
                        // user's GUID and full name, and the chosen step.
                        button.setOnClickListener(v -> {
                            EditText comment = dialog.findViewById(R.id.comment);
                            ClsSendToBack1 back = new ClsSendToBack1();
                            if (comment != null) {
                                back.setComments(comment.getText().toString());
                            }
                            back.setNidTask(fragment.task.getNidTask());
                            back.setNidUser(fragment.user.getGUID());
                            if (spinner != null) {
                                back.setStateToBack((Task) spinner.getSelectedItem());
                            }
                            back.setUserName(fragment.user.getFullName());
                            new SendBackTask(fragment.getActivity(), fragment.cookie, back) {
                                protected void OnResult(ClsSendToBack1 result) {
                                    // As with assigning, a null result or an empty-UUID task id
                                    // counts as failure and keeps the dialog open.
                                    if (result == null || Constants.EMPTY_UUID.equals(result.getNidTask())) {
                                        ToastEx.show(fragment.getActivity(), "خطا در بازگشت به مرحله");
                                        return;
                                    }
                                    ToastEx.show(fragment.getActivity(), "بازگشت موفق به مرحله");
                                    dialog.dismiss();
                                    if (fragment.getActivity() != null) {
                                        // On success the fragment leaves the back stack, as it
                                        // does after assigning.
                                        fragment.getActivity().getSupportFragmentManager().popBackStackImmediate();
                                    }
                                }
                            }.execute();
                        });
                    }
                    button = dialog.findViewById(R.id.cancel);
                    if (button != null) {
                        button.setOnClickListener(v -> dialog.dismiss());
                    }
                    dialog.show();
                }
            }
        }
    }
}
