/*
 * Shows a form with one name field for a UserPlace passed in as JSON through the fragment
 * arguments. Pressing send copies the typed name onto that place and shows a non-cancelable
 * progress dialog. It then runs AddUserPlaceTask on the thread pool with the fragment's cookie,
 * user and permissions. When the task reports back, the dialog closes. A non-empty result array
 * notifies the registered listener, while a null or empty one shows an error toast.
 */
package com.garmeria.map.fragment;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.garmeria.common.ToastEx;
import com.garmeria.esupcommon.fragments.BaseFragment;
import com.garmeria.esupcommon.tasks.BaseAsyncTask;
import com.garmeria.map.R;
import com.garmeria.map.contract.UserPlace;
import com.garmeria.map.task.AddUserPlaceTask;

public class AddUserPlaceFragment extends BaseFragment {

	public static final String ARG_USER_PLACE = "arg.user.place";

	// Vars ----------------------------------------------------------------------------------------
	protected AddUserPlaceListener addUserPlaceListener;
	protected UserPlace userPlace;

	// Overrides -----------------------------------------------------------------------------------

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Requires arguments holding ARG_USER_PLACE as JSON; the decoded place is kept and mutated
		// again on each send.
		userPlace = new Gson().fromJson(getArguments().getString(ARG_USER_PLACE), UserPlace.class);

		LinearLayout root = (LinearLayout) inflater.inflate(R.layout.fragment_map_user_places_add, container, false);
		final EditText name = root.findViewById(R.id.name);
		root.findViewById(R.id.send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final ProgressDialog progressDialog = ProgressDialog.show(getContext(), "",
						"ارسال اطلاعات", true, false);
				// The name is read at click time, so each press sends whatever the field holds
				// then.
				userPlace.setPlaceName(name.getText().toString());
				new AddUserPlaceTask(
						cookie,
						user,
						getPermissions(),
						userPlace,
						new BaseAsyncTask.Callbacks<UserPlace[]>() {
							@Override
							public void onComplete(UserPlace[] result, int error) {
								progressDialog.dismiss();
								// The error code is not read; success is judged only by a
								// non-empty result array.
								if (result != null && result.length > 0) {
									if (addUserPlaceListener != null)
										addUserPlaceListener.onSuccess();
								} else {
									// The context is checked because the fragment may have
									// detached while the task ran.
									if (getContext() != null)
										ToastEx.show(getContext(), "خطا در ذخیره سازی");
								}
							}
						}).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		});
		return root;
	}

	// Interfaces ----------------------------------------------------------------------------------
	interface AddUserPlaceListener {
		void onSuccess();
	}

	// Setters && Getters --------------------------------------------------------------------------
	public void setAddUserPlaceListener(AddUserPlaceListener addUserPlaceListener) {
		// Optional; without a listener a successful save only closes the dialog.
		this.addUserPlaceListener = addUserPlaceListener;
	}
}
