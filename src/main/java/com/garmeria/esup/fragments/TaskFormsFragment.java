/*
 * Lists the forms attached to a task and opens a separate activity for the form the user picks.
 * onCreate builds an adapter that shows each form's caption. onCreateView restores the cookie,
 * user and optional task info from the fragment arguments into inherited fields, fills the adapter
 * from the task info's form list and wires item clicks. A click chooses a target activity class by
 * form id and launches it with the form id, task info, cookie, compacted user and permissions as
 * extras. If no such activity is found, it logs the error and shows a toast.
 */
package com.garmeria.esup.fragments;

import android.content.ActivityNotFoundException;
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

import com.garmeria.common.HttpUtil;
import com.garmeria.common.Logger;
import com.garmeria.common.ToastEx;
import com.garmeria.esup.R;
import com.garmeria.esupcommon.GsonUtil;
import com.garmeria.esupcommon.Utils;
import com.garmeria.esupcommon.contracts.ClsTaskInfo;
import com.garmeria.esupcommon.contracts.SrvGetTaskPerFormerResult;
import com.garmeria.esupcommon.contracts.User;

import java.util.Locale;

public class TaskFormsFragment extends BaseTaskFragment {
    /**
     * Created once in onCreate and refilled each time the view is created.
     */
    private ArrayAdapter<SrvGetTaskPerFormerResult> formsAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getContext() == null)
            return;

        // Resource id 0 is passed because getView inflates item_form itself.
        formsAdapter = new ArrayAdapter<SrvGetTaskPerFormerResult>(getContext(), 0) {
            @NonNull
            @Override
            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                View v = convertView;

                // A recycled row is reused; only a missing one is inflated.
                if (v == null) {
                    v = LayoutInflater.from(getContext()).inflate(R.layout.item_form, parent, false);
                }

                SrvGetTaskPerFormerResult form = getItem(position);

                if (form != null) {
                    ((TextView)v.findViewById(R.id.caption)).setText(form.getCaption());
                }

                return v;
            }
        };
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle arg = getArguments();

        if (arg == null)
            return null;

        // Cookie and user are required, but unlike the comments screen no task key is read here;
        // task info stays optional.
        if (!arg.containsKey("arg.cookie"))
            throw new NullPointerException("arg.cookie");

        cookie = HttpUtil.deserializeCookie(arg.getString("arg.cookie"));

        if (!arg.containsKey("arg.user"))
            throw new NullPointerException("arg.user");

        user = GsonUtil.createGson().fromJson(arg.getString("arg.user"), User.class);

        if (arg.containsKey("ARG_TASK_INFO"))
            taskInfo = GsonUtil.createGson().fromJson(arg.getString("ARG_TASK_INFO"), ClsTaskInfo.class);

        View rootView = inflater.inflate(R.layout.fragment_task_forms, container, false);

        // The adapter outlives the view, so it is cleared before refilling to avoid listing the
        // same forms twice.
        formsAdapter.clear();
        if (taskInfo != null)
            formsAdapter.addAll(taskInfo.getFormPerformer());

        ListView lvForms = rootView.findViewById(R.id.forms);
        lvForms.setAdapter(formsAdapter);

        lvForms.setOnItemClickListener((parent, view, position, id) -> {
            if (getContext() == null)
                return;

            // The id is lowercased with Locale.US so the comparison below against lowercase ids
            // does not depend on the device locale or on the case toString produced.
            String idForm = ((SrvGetTaskPerFormerResult) parent.getItemAtPosition(position)).getNidForm().toString().toLowerCase(Locale.US);

            // these forms are handled by the sc module
            String moduleActivity;
            if (idForm.equals("77d7602c-2c6b-4ed4-b49f-ef83f3098763") ||
                    idForm.equals("65484385-339d-458a-82fc-353cdc16c4b3") ||
                    idForm.equals("199c1bb1-cafa-4f59-abf2-adc20342a160")) {
                moduleActivity = "com.garmeria.esup.module.sc.activities.MainActivity";
            } else {
                // Every other form id gets an empty class name.
                moduleActivity = "";
            }

            Intent intent = new Intent();
            intent.setClassName(getContext(), moduleActivity);
            intent.putExtra("ARG_FORM_ID", idForm);
            // Extras are passed as strings built with the same Gson and cookie helpers used for
            // the fragment arguments.
            intent.putExtra("ARG_TASK_INFO", GsonUtil.createGson().toJson(taskInfo));
            intent.putExtra("com.garmeria.esup.EXTRA_COOKIE", HttpUtil.serializeCookie(cookie));
            intent.putExtra("com.garmeria.esup.EXTRA_USER", Utils.compactUserInstance(user));
            intent.putExtra("com.garmeria.esup.EXTRA_PERMISSIONS", GsonUtil.createGson().toJson(getPermissions()));

            // The target activity may not exist in the app; the exception is logged and a toast is
            // shown instead of letting the click crash.
            try {
                getContext().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Logger.log(e);
                ToastEx.show(getContext(), "ماژول یافت نشد");
            }
        });

        return rootView;
    }
}
