/*
 * Displays one change session decoded from JSON arguments, showing its layer, acting user and
 * status, with a grid of its workflow logs sorted by id. Accept reads the last log's next action,
 * a string of the form ConfirmN. It either sends a log for the following confirmation stage or,
 * once the stage count in KeyStyle is passed, saves the versioning change for the session. Decline
 * sends a Reject log instead. Both paths show a progress dialog and end in stateChanged, which
 * calls Callbacks.onRefresh on success and logs and shows a toast on failure.
 */
package com.garmeria.map.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garmeria.common.BaseServiceHelper;
import com.garmeria.common.Logger;
import com.garmeria.common.ToastEx;
import com.garmeria.esupcommon.fragments.BaseFragment;
import com.garmeria.esupcommon.views.DataGridAdapter;
import com.garmeria.esupcommon.views.DataGridColumn;
import com.garmeria.esupcommon.views.DataGridView;
import com.garmeria.map.MapServiceHelper;
import com.garmeria.map.R;
import com.garmeria.map.contract.KeyStyle;
import com.garmeria.map.contract.MapService_SessionWorkflowLog;
import com.garmeria.map.contract.MapService_SrvGetSessionResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class ChangeFragment extends BaseFragment {

	public static final String ARG_CHANGE = "arg.change";
	public static final String ARG_LOGS = "arg.logs";
	public static final String ARG_KEY_STYLE = "arg.key.style";

	// Vars ----------------------------------------------------------------------------------------
	protected View root;
	protected MapService_SrvGetSessionResult change;
	protected List<MapService_SessionWorkflowLog> logs;
	protected KeyStyle keyStyle;
	protected Callbacks callbacks;

	// Overrides -----------------------------------------------------------------------------------

	@Nullable
	@Override
	public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Without arguments no view is built and the fragment shows nothing.
		if (getArguments() == null)
			return null;

		Gson gson = new Gson();
		this.change = gson.fromJson(getArguments().getString(ARG_CHANGE),
				MapService_SrvGetSessionResult.class);
		this.logs = gson.fromJson(getArguments().getString(ARG_LOGS),
				new TypeToken<List<MapService_SessionWorkflowLog>>() {
				}.getType());
		this.keyStyle = gson.fromJson(getArguments().getString(ARG_KEY_STYLE),
				KeyStyle.class);

		// Sorting by ascending id puts the log with the largest id last, and onAccept and
		// onDecline read that log as the current stage. The logs argument must decode to a
		// non-null list.
		Collections.sort(logs, (MapService_SessionWorkflowLog left, MapService_SessionWorkflowLog right) -> (Integer.compare(left.getId(), right.getId())));

		root = inflater.inflate(R.layout.fragment_map_change, container, false);

		TextView name = root.findViewById(R.id.name);
		name.setText(String.format(Locale.US, "%s (%d)",
				change.getLayerCaption(), change.getNidLayer()));

		TextView userName = root.findViewById(R.id.user);
		userName.setText(change.getActionUserName());

		TextView state = root.findViewById(R.id.state);
		state.setText(String.format(Locale.US, "%s (%s)",
				change.getStatusCaption(), change.getStatus()));

		ArrayList<DataGridColumn> columns = new ArrayList<>(Arrays.asList(
				new DataGridColumn("UserName", "کاربر", 120),
				new DataGridColumn("StrTime", "ساعت", 60),
				new DataGridColumn("StrDate", "تاریخ", 80),
				new DataGridColumn("ActionTitel", "مرحله", 80),
				new DataGridColumn("DeleteCount", "حذف", 50),
				new DataGridColumn("UpdateCount", "ویرایش", 50),
				new DataGridColumn("AddCount", "درج", 50),
				new DataGridColumn("Id", "شناسه", 60)
		));
		DataGridAdapter adapter = new DataGridAdapter<>(getContext(), getCookie(), MapService_SessionWorkflowLog.class, columns);
		adapter.addItems(logs);

		DataGridView dataGrid = root.findViewById(R.id.grid);
		dataGrid.setAdapter(adapter);

		root.findViewById(R.id.accept).setOnClickListener(view -> onAccept());
		root.findViewById(R.id.decline).setOnClickListener(view -> onDecline());

		return root;
	}

	// Event Handlers ------------------------------------------------------------------------------
	protected void onAccept() {
		// Requires at least one log.
		MapService_SessionWorkflowLog lastLog = logs.get(logs.size() - 1);
		String nextAction = getNextAction(lastLog.getNextAction());
		String nextActionCaption = getNextActionCaption(lastLog.getNextAction());
		final ProgressDialog progressDialog = ProgressDialog.show(getContext(), "",
				getString(R.string.prompt_change_state), true, false);
		// An empty nextAction means the last confirmation stage is done, so the session is saved
		// instead of advanced. For example, with ConfirmCount 3 and a last next action of
		// Confirm2, nextAction is Confirm3 and a new log is sent. With Confirm3, stage 4 exceeds
		// 3, so the save call runs instead.
		if (!TextUtils.isEmpty(nextAction)) {
			MapService_SessionWorkflowLog wLog = new MapService_SessionWorkflowLog();
			wLog.setNidSession(lastLog.getNidSession());
			wLog.setNidUser(getUser().getGUID().toString());
			wLog.setUserName(getUser().getFullName());
			wLog.setComments("");
			// The new log takes the previous log's pending action and caption as its own, and gets
			// the stage after that as its next action.
			wLog.setAction(lastLog.getNextAction());
			wLog.setSideFollow(lastLog.getSideFollow());
			wLog.setActionTitel(lastLog.getNextActionCaption());
			wLog.setNextAction(nextAction);
			wLog.setNextActionCaption(nextActionCaption);
			// Each sent log gets a fresh random id.
			wLog.setNidLog(UUID.randomUUID());
			MapServiceHelper.MapService_SessionChangeStateAsync(change.getNidSession(), wLog,
					stateChanged(progressDialog));
		} else {
			MapServiceHelper.GetMapService_SaveVersiningChangeAsync(change.getNidSession(),
					stateChanged(progressDialog));
		}
	}

	/**
	 * Takes the digits after Confirm: Confirm2 splits into an empty part and 2, giving 2. An
	 * action without Confirm leaves a single part, so reading parts[1] throws; a non-numeric
	 * suffix makes Integer.valueOf throw NumberFormatException.
	 */
	public static int getStage(@NonNull String action) {
		String[] parts = action.split("Confirm");
		return Integer.valueOf(parts[1]);
	}

	public String getNextAction(@NonNull String action) {
		int stage = getStage(action) + 1;
		// For example, Confirm1 with ConfirmCount 2 returns Confirm2, while with ConfirmCount 1 it
		// returns null.
		if (keyStyle == null || keyStyle.getConfirmCount() == null || stage > keyStyle.getConfirmCount())
			return null;
		return "Confirm" + stage;
	}

	@NonNull
	public String getNextActionCaption(@NonNull String action) {
		// The stage after the given action picks the ordinal word; only stages 1 to 5 have one.
		int stage = getStage(action) + 1;
		return "تاییدیه مرحله " +
				(stage == 1 ? "اول" :
						(stage == 2 ? "دوم" :
								(stage == 3 ? "سوم" :
										(stage == 4 ? "چهارم" :
												(stage == 5 ? "پنجم" :
														null)))));
	}

	protected void onDecline() {
		// the session leaves the confirmation steps: its state becomes Reject
		MapService_SessionWorkflowLog lastLog = logs.get(logs.size() - 1);
		// Unlike onAccept, decline ignores the next action, so it can be sent at any stage, and
		// the new log has no next action set.
		final ProgressDialog progressDialog = ProgressDialog.show(getContext(), "",
				getString(R.string.prompt_change_state), true, false);
		MapService_SessionWorkflowLog wLog = new MapService_SessionWorkflowLog();
		wLog.setNidSession(lastLog.getNidSession());
		wLog.setNidUser(getUser().getGUID().toString());
		wLog.setUserName(getUser().getFullName());
		wLog.setComments("");
		wLog.setAction("Reject");
		wLog.setSideFollow(lastLog.getSideFollow());
		wLog.setActionTitel("رد تغییرات");
		wLog.setNidLog(UUID.randomUUID());
		MapServiceHelper.MapService_SessionChangeStateAsync(change.getNidSession(), wLog,
				stateChanged(progressDialog));
	}

	/** Ends the change of state: closes the progress, refreshes the list or tells the failure. */
	private <T> BaseServiceHelper.Callback<T> stateChanged(ProgressDialog progressDialog) {
		return new BaseServiceHelper.Callback<T>() {
			@Override
			public void onResponse(T response) {
				progressDialog.dismiss();
				if (callbacks != null) {
					callbacks.onRefresh();
				}
			}

			@Override
			public void onFailure(Throwable t) {
				progressDialog.dismiss();
				Logger.log(t);
				ToastEx.show(getContext(), R.string.error_change_state);
			}
		};
	}

	// Setters & Getters ---------------------------------------------------------------------------
	public void setCallbacks(Callbacks callbacks) {
		// Set this before the user acts; without callbacks a successful change only closes the
		// dialog and the screen is not refreshed.
		this.callbacks = callbacks;
	}

	// Interfaces ----------------------------------------------------------------------------------
	public interface Callbacks {
		void onRefresh();
	}
}
